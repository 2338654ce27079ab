package com.selmenex.andronews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.activity.Settings;
import com.selmenex.andronews.model.xml_reader_writer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

/**
 * Runs the app as Robolectric hosts it, against a fresh portal stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalStub.start();
        // The signed-in profile lives in statics, which outlast a test.
        Settings.PROFILE_USER_ID = Settings.PROFILE_DISPLAY_NAME = Settings.PROFILE_USER_EMAIL = Settings.PROFILE_USER_NICK = null;
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Runs the main looper, its clock stepping with real time, until the condition holds while
     * Volley and AsyncTask work.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lets the requests under way finish, for checks that nothing more happens. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the launcher and waits for the portal's articles. */
    protected static ArticlesListActivity launch() {
        ActivityController<ArticlesListActivity> controller = Robolectric.buildActivity(ArticlesListActivity.class).setup();
        waitFor(() -> ArticlesListActivity.adapter.getCount() > 0);
        return controller.get();
    }

    /** What a restart does: the settings are read again and the Application starts anew. */
    protected static ArticlesListActivity restart(ArticlesListActivity activity) {
        activity.finish();
        xml_reader_writer.theme_changer = xml_reader_writer.style_changer = null;
        xml_reader_writer.notifications_changer = xml_reader_writer.font_changer = null;
        RuntimeEnvironment.getApplication().onCreate();
        return launch();
    }

    /** The row that the list shows at this position, once the list has laid out. */
    protected static View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ArticlesListActivity.articleslist.getChildAt(position);
    }

    /** The texts of the rows the list shows, row by row. */
    protected static List<String> rowTexts(int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        ViewGroup list = ArticlesListActivity.articleslist;
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : ((TextView) text).getText().toString());
        }
        return texts;
    }
}
