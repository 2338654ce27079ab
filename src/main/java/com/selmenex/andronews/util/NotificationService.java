package com.selmenex.andronews.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.model.json;

/**
 * Polls the portal for the newest article while notifications are on. json.get_article_inf posts
 * the notification when the app is in the background and the newest id has changed.
 */
public class NotificationService extends Service {

    public static final long POLL_INTERVAL_MS = 5 * 60 * 1000;

    /** True while a screen of the app is in front. */
    public static boolean isGUIalive;
    public static boolean isInBackground;
    /** The app's context, set by AppController when it starts. */
    public static Context serv_cont;
    public static String notifications_changer_service;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            isInBackground = !isGUIalive && AppController.activityisdead;
            if ("true".equals(notifications_changer_service)) {
                new json.get_article_inf().execute();
            }
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(poll, POLL_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
