/*
 * Drives NotificationService under Robolectric: setup shows ArticlesListActivity, and the test
 * then creates and starts the service that the app asked to start. Each poll advances the main
 * looper by POLL_INTERVAL_MS and lets the requests finish through AppTest's settle and waitFor.
 * The last article id, stored through xml_reader_writer, decides the outcome. With the activity
 * stopped, a stored id older than the newest yields one notification and the stored id moves to
 * 105. A missing id is only stored. Nothing is posted while the activity is in front or while
 * notifications are switched off.
 */
package com.selmenex.andronews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selmenex.andronews.AppTest;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.model.xml_reader_writer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The new-article notification. */
public class NotificationServiceTest extends AppTest {

    private Context app;
    private NotificationManager notifications;
    private ActivityController<ArticlesListActivity> list;

    @Before
    public void startAppAndService() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        list = Robolectric.buildActivity(ArticlesListActivity.class).setup();
        // The host creates the service that the app started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    /** Moves the clock to the next poll and lets its requests finish. */
    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotificationService.POLL_INTERVAL_MS));
        settle();
    }

    private void toBackground() {
        list.pause().stop();
    }

    @Test
    public void aNewArticleInTheBackgroundPostsItsNotification() {
        toBackground();
        // Storing 104 while the newest listed article is 105 makes that article count as new on
        // the next poll.
        xml_reader_writer.xml_writer_last_article_id(app, "104");

        poll();
        // The notification appears only after the poll's request completes, so the test waits for
        // it instead of checking at once.
        waitFor(() -> shadowOf(notifications).size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Анонс конференции разработчиков", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Конференция пройдёт весной.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        assertEquals("105", xml_reader_writer.xml_reader_last_article_id(app));
        // Tapping the notification must reopen the article list, so its saved intent has to name
        // ArticlesListActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticlesListActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theFirstIdIsOnlyStoredAndTheSameIdPostsNothing() {
        toBackground();

        poll();
        // With no id stored, the first poll only records 105. The second poll then sees the same
        // id and posts nothing.
        waitFor(() -> "105".equals(xml_reader_writer.xml_reader_last_article_id(app)));
        poll();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void nothingIsPostedWhileTheAppIsInFront() {
        xml_reader_writer.xml_writer_last_article_id(app, "104");

        // The activity is still resumed here, so the poll posts nothing and leaves the stored 104
        // untouched.
        poll();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("104", xml_reader_writer.xml_reader_last_article_id(app));
    }

    @Test
    public void nothingIsPolledWithNotificationsOff() {
        // notifications_changer_service is a static String flag, and "false" stops polling, so no
        // id is ever stored.
        NotificationService.notifications_changer_service = "false";
        toBackground();

        poll();
        assertNull(xml_reader_writer.xml_reader_last_article_id(app));
    }
}
