/*
 * Downloads one image on a background thread, then posts a notification on the main thread with
 * that image as the large icon. Its title and text are taken from HTML. Every notification uses
 * the same id, so a newer one replaces the previous one, and a tap opens the article list.
 */
package com.selmenex.andronews.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.selmenex.andronews.R;
import com.selmenex.andronews.activity.ArticlesListActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the new article's image and posts the notification for it.
 */
public class BitmapLoader extends AsyncTask<Void, Void, Bitmap> {

    public static final String CHANNEL_ID = "new_articles";
    public static final int NOTIFICATION_ID = 1;

    private final Context context;
    private final String more_text, title, image_url;

    public BitmapLoader(Context context, String more_text, String title, String image_url) {
        this.context = context;
        this.more_text = more_text;
        this.title = title;
        this.image_url = image_url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(image_url).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 15 s per read. Any failure,
            // including a malformed URL, returns null, and the notification is still posted, only
            // without a picture.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 (API 26); creating a channel whose id already exists
        // keeps that channel, so this call can repeat on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ArticlesListActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
        // screens above an existing list screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all these
        // notifications; FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // fromHtml removes the markup, and trim drops the whitespace, such as trailing line
        // breaks, that paragraphs leave behind.
        String text = Html.fromHtml(more_text).toString().trim();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notifications)
                .setContentTitle(Html.fromHtml(title).toString())
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // setAutoCancel above removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
