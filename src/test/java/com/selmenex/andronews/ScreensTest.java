/*
 * Covers the settings, about and channel screens and the volume keys, each opened from the list
 * menu by open, which clicks the item and builds the activity from the intent it started. The
 * settings test flips the three switches and checks the values written to files, the static fields
 * and toolbar colours they change, and that a restarted list reads them back. The channel test
 * clicks each row and checks the URL its web screen loads, both with a list header and without one
 * once the theme file is gone. The volume tests send key presses straight to onKeyDown and read
 * stream volumes from AppController.audioManager.
 */
package com.selmenex.andronews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmenex.andronews.activity.AboutActivity;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.activity.MainWeb;
import com.selmenex.andronews.activity.Settings;
import com.selmenex.andronews.activity.SwitchPlus;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** Settings, about, our channels and the volume keys. */
public class ScreensTest extends AppTest {

    /** Picks the list menu's item and starts the screen it asked for. */
    private static <T extends Activity> T open(ArticlesListActivity list, int itemId, Class<T> screen) {
        shadowOf(list).clickMenuItem(itemId);
        // clickMenuItem queues the intent; getNextStartedActivity takes it, and setup() runs the
        // new activity through its start-up lifecycle.
        return Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The switch of the settings row; the list's header takes position 0. */
    private static SwitchPlus settingsSwitch(int row) {
        // Idling the main looper lets the list lay out its children before getChildAt; row is
        // shifted by one, so settingsSwitch(0) reads child 1.
        shadowOf(Looper.getMainLooper()).idle();
        return Settings.list.getChildAt(row + 1).findViewById(R.id.settings_switch);
    }

    private static int color(Toolbar toolbar) {
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    @Test
    public void settingsShowStoredValuesWriteChangesAndKeepThemAfterARestart() {
        ArticlesListActivity list = launch();
        Settings settings = open(list, R.id.menuButtonSettings, Settings.class);
        // From the clicks below: switch 0 is notifications (on), switch 1 is the dark theme (on)
        // and switch 2 is the larger font (off).
        assertTrue(settingsSwitch(0).isChecked());
        assertTrue(settingsSwitch(1).isChecked());
        assertFalse(settingsSwitch(2).isChecked());
        // A divider view of its own in each place: list header, list footer, sign-in footer.
        View footer = Settings.list.getAdapter().getView(4, null, Settings.list);
        assertNotSame(Settings.list.getAdapter().getView(0, null, Settings.list), footer);
        assertNotSame(Settings.sign_in.getAdapter().getView(1, null, Settings.sign_in), footer);

        settingsSwitch(0).performClick();
        // A single click writes the value to the settings file and also updates the service's
        // static field.
        assertEquals("false", xml_reader_writer.xml_reader_notifications(settings));
        assertEquals("false", NotificationService.notifications_changer_service);

        settingsSwitch(1).performClick();
        assertEquals("light", xml_reader_writer.xml_reader(settings));
        assertEquals(settings.getResources().getColor(R.color.toolbar_light), color(Settings.toolbar));
        // The light colour is applied to the open Settings toolbar and to the list's static
        // toolbar at once.
        assertEquals(settings.getResources().getColor(R.color.toolbar_light), color(ArticlesListActivity.toolbar));

        settingsSwitch(2).performClick();
        assertEquals("true", xml_reader_writer.xml_reader_font(settings));
        // With the font option on, the article page's HTML carries the 23px font size.
        assertTrue(ArticleScreenTest.pageHtml(ArticleScreenTest.openArticle(list, 0).get()).contains("font-size: 23px"));

        list = restart(list);
        // After the restart the toolbar colour and all three switches come from the stored files,
        // not from the clicks made in this run.
        assertEquals(list.getResources().getColor(R.color.toolbar_light), color(ArticlesListActivity.toolbar));
        open(list, R.id.menuButtonSettings, Settings.class);
        assertFalse(settingsSwitch(0).isChecked());
        assertFalse(settingsSwitch(1).isChecked());
        assertTrue(settingsSwitch(2).isChecked());
    }

    @Test
    public void aboutShowsItsTextsInTheAppsFontsAndThemeColours() {
        AboutActivity about = open(launch(), R.id.menuButtonAbout, AboutActivity.class);

        assertEquals(about.getString(R.string.about_welcome), AboutActivity.welcome.getText().toString());
        assertEquals(AppController.roboto_bold, AboutActivity.welcome.getTypeface());
        assertEquals(AppController.roboto_italic, AboutActivity.developing_descr.getTypeface());
        assertEquals("Вопросы и предложения: пишите на почту", AboutActivity.developing_descr.getText().toString());
        assertEquals(about.getResources().getColor(R.color.about_titlesColor_dark), AboutActivity.welcome.getCurrentTextColor());
        assertEquals(about.getString(R.string.title_about), about.getSupportActionBar().getTitle());
    }

    @Test
    public void ourChannelsOpenEachChannelsPage() {
        ArticlesListActivity list = launch();
        Main main = open(list, R.id.menuButtonMain, Main.class);
        assertEquals(main.getString(R.string.we_are), main.getSupportActionBar().getTitle());
        ListView channels = main.findViewById(R.id.messenegers);
        shadowOf(Looper.getMainLooper()).idle();
        // Nine rows: a header at 0, seven channel rows at 1 to 7 and a footer at 8.
        assertEquals(9, channels.getCount());
        assertEquals(main.getString(R.string.item_web), ((TextView) channels.getChildAt(1).findViewById(R.id.messengers_title)).getText());

        String[] urls = {"http://news.example", "https://www.youtube.com/channel/example-channel", "https://www.vk.com/example.news",
                "http://www.telegram.me/example_official", "https://www.instagram.com/example_user", "https://goo.gl/example",
                "https://twitter.com/ExampleNews"};
        // Row n maps to urls[n - 1]; each click starts a web screen, which is built so the URL it
        // loaded can be read.
        for (int row = 1; row <= 7; row++) {
            channels.performItemClick(null, row, row);
            MainWeb web = Robolectric.buildActivity(MainWeb.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(urls[row - 1], shadowOf((WebView) web.findViewById(R.id.main_webview)).getLastLoadedUrl());
        }
        assertNotSame(channels.getAdapter().getView(0, null, channels), channels.getAdapter().getView(8, null, channels));

        // With no theme stored the list has no header, and the first row is still the web one.
        new File(main.getFilesDir(), "attributes/theme_settings.xml").delete();
        Main plain = open(list, R.id.menuButtonMain, Main.class);
        ((ListView) plain.findViewById(R.id.messenegers)).performItemClick(null, 0, 0);
        MainWeb web = Robolectric.buildActivity(MainWeb.class, shadowOf(plain).getNextStartedActivity()).setup().get();
        assertEquals(urls[0], shadowOf((WebView) web.findViewById(R.id.main_webview)).getLastLoadedUrl());
    }

    @Test
    public void volumeKeysStepTheSystemStreamOnEachScreenThatHandlesThem() {
        ArticlesListActivity list = launch();
        AudioManager audio = AppController.audioManager;
        Main main = open(list, R.id.menuButtonMain, Main.class);
        ((ListView) main.findViewById(R.id.messenegers)).performItemClick(null, 1, 1);
        // The screens are an article, the channel list, a channel's web page and the settings.
        Activity[] screens = {ArticleScreenTest.openArticle(list, 0).get(), main,
                Robolectric.buildActivity(MainWeb.class, shadowOf(main).getNextStartedActivity()).setup().get(),
                open(list, R.id.menuButtonSettings, Settings.class)};
        // The system stream starts at 3; each pass steps it to 4 and back to 3, so every screen
        // starts from the same level.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        for (Activity screen : screens) {
            // Handled here, so the system steps no stream of its own as well.
            assertTrue(screen.toString(), screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
            assertEquals(screen.toString(), 4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
            screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
            assertEquals(screen.toString(), 3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        }
    }

    @Test
    public void volumeKeysStepTheMusicWhilePlayingAndStayWithinRange() {
        Settings settings = open(launch(), R.id.menuButtonSettings, Settings.class);
        AudioManager audio = AppController.audioManager;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // While music plays, the keys step the music stream and leave the system stream at 2.
        shadowOf(audio).setIsMusicActive(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 2, 0);

        settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // Music already at its maximum stays there on volume up.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        shadowOf(audio).setIsMusicActive(false);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
        settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        // With no music playing, volume down at 0 leaves the system stream at 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }
}
