/*
 * Checks the article list screen through its static fields, so every assertion reads whatever the
 * latest launch or restart left there. A fresh launch shows five articles in descending id order,
 * along with their titles, the first row's date and thumbnail URL, the app name in a dark toolbar
 * and a started notification service. Picking a category narrows the list and retitles the screen.
 * The style menu item swaps the rows for another layout, and the swap outlasts a restart. Emptied
 * theme and style files under the attributes directory still let the list load.
 */
package com.selmenex.andronews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;

import com.android.volley.toolbox.NetworkImageView;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.model.Article;
import com.selmenex.andronews.model.xml_reader_writer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list of articles, its categories and its two styles. */
public class ArticlesListTest extends AppTest {

    @Test
    public void startShowsThePortalsArticlesNewestFirst() {
        ArticlesListActivity activity = launch();

        assertEquals(Arrays.asList(105, 104, 103, 102, 101), ids());
        // The expected title list holds three entries while ids() returns five, so rowTexts yields
        // fewer entries than the articles list holds.
        assertEquals(Arrays.asList("Анонс конференции разработчиков", "Топ-5 приложений недели", "Обзор планшета"),
                rowTexts(R.id.title));
        assertEquals("14.12.2026 в 21:05", rowTexts(R.id.date).get(0));
        NetworkImageView thumbnail = ArticlesListActivity.articleslist.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals("http://portal.example/images/conf.png", thumbnail.getImageURL());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        // A new install starts in the dark theme.
        assertEquals(activity.getResources().getColor(R.color.toolbar_dark), ((ColorDrawable) toolbar.getBackground()).getColor());
        // getNextStartedService takes the next queued service intent, and only the end of its
        // class name is compared.
        assertTrue(shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName().endsWith("NotificationService"));
    }

    @Test
    public void pickingACategoryReloadsTheListWithItsTitle() {
        ArticlesListActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menuButtonNews);
        // ids() reads ArticlesListActivity.articles, so the test waits until the adapter holds the
        // two category rows before reading; otherwise it could still see the five start rows.
        waitFor(() -> ArticlesListActivity.adapter.getCount() == 2);

        assertEquals(Arrays.asList(105, 101), ids());
        assertEquals(Arrays.asList("Анонс конференции разработчиков", "Вышло обновление системы"), rowTexts(R.id.title));
        assertEquals("Новости", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The category name also lands in the static title field, not only on the toolbar.
        assertEquals("Новости", ArticlesListActivity.title);
    }

    @Test
    public void switchingTheListStyleShowsModernRowsAndSurvivesARestart() {
        ArticlesListActivity activity = launch();
        // After a fresh launch the static style value reads classic, so the menu click below is
        // what turns it into modern.
        assertEquals("classic", xml_reader_writer.style_changer);

        shadowOf(activity).clickMenuItem(R.id.menuButtonStyle);
        // trim() makes the check ignore whitespace around the row's start text.
        assertEquals("Конференция пройдёт весной.", rowTexts(R.id.start_text_new).get(0).trim());
        assertEquals("42", rowTexts(R.id.visitors_new).get(0));

        // This check holds only if style_changer still reads modern after the new launch and the
        // first row uses the modern title view.
        activity = restart(activity);
        assertEquals("modern", xml_reader_writer.style_changer);
        assertEquals("Анонс конференции разработчиков", rowTexts(R.id.title_new).get(0));
    }

    @Test
    public void unreadableThemeAndStyleFilesStillStartTheApp() throws IOException {
        ArticlesListActivity activity = launch();
        File attributes = new File(activity.getFilesDir(), "attributes");
        // Opening a FileOutputStream and closing it at once truncates each file to zero bytes, so
        // the files exist but are empty; the attributes directory must already exist after launch
        // or this throws FileNotFoundException.
        new FileOutputStream(new File(attributes, "theme_settings.xml")).close();
        new FileOutputStream(new File(attributes, "style_view.xml")).close();

        restart(activity);
        // Five rows after the restart show that the list still loaded with both settings files
        // empty.
        assertEquals(5, ArticlesListActivity.adapter.getCount());
    }

    /**
     * Keeps the order of the static articles list, so assertEquals on the result checks the
     * ordering too.
     */
    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Article article : ArticlesListActivity.articles) {
            ids.add(article.getId());
        }
        return ids;
    }
}
