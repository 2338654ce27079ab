/*
 * Sets up process-wide state when the app process starts, before any screen exists. onCreate makes
 * the settings files and fills the notification and font settings. It then loads four fonts into
 * static fields, reads the saved read-article ids and starts NotificationService. Other code
 * reaches this object through getInstance, which returns null until onCreate has run. The Volley
 * queue and both image loaders are made on first use and share that one queue. addReadedArticle
 * changes only memory, so ids survive a restart only after storeReadedArticles has written them.
 */
package com.selmenex.andronews;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.support.v4.util.LruCache;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;

import java.util.HashSet;
import java.util.Set;

/**
 * The Application: sets up the settings files, fonts, Volley and the store of read articles, and
 * starts NotificationService.
 */
public class AppController extends Application {

    /**
     * SharedPreferences file and key under which the read ids are kept as one string set.
     */
    private static final String READED_PREFS = "readed_articles";
    private static final String READED_KEY = "ids";

    private static AppController mInstance;
    public static AudioManager audioManager;
    /**
     * False from the list screen's onCreate until its onStop; NotificationService combines it with
     * isGUIalive to decide whether the app is in the background.
     */
    public static boolean activityisdead;
    public static Typeface roboto_regular, roboto_bold, roboto_medium, roboto_italic;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader, mImageLoader_full;
    /**
     * Ids kept as decimal strings, for example 104 as "104"; being a set, adding the same id twice
     * keeps one entry.
     */
    private Set<String> readedArticles;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this from here on, so the later steps and the service can reach it.
        mInstance = this;
        NotificationService.serv_cont = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // ArticleFragment syncs cookies through CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        // Runs before the null checks below because it may already have set both values itself.
        xml_reader_writer.create_cache_file(this);
        // create_cache_file sets these two only when it creates their files.
        if (xml_reader_writer.notifications_changer == null) {
            xml_reader_writer.notifications_changer = xml_reader_writer.xml_reader_notifications(this);
        }
        if (xml_reader_writer.font_changer == null) {
            xml_reader_writer.font_changer = xml_reader_writer.xml_reader_font(this);
        }
        // The service keeps its own reference and compares it with "true" on each poll, so a later
        // change to notifications_changer reaches the service only if this field is set again.
        NotificationService.notifications_changer_service = xml_reader_writer.notifications_changer;

        roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        roboto_bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        roboto_medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        roboto_italic = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");

        // A copy is taken because the set returned by getStringSet must not be modified, and this
        // one is added to as articles are read.
        readedArticles = new HashSet<>(getSharedPreferences(READED_PREFS, MODE_PRIVATE)
                .getStringSet(READED_KEY, new HashSet<String>()));

        startService(new Intent(this, NotificationService.class));
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue does not hold a reference to any
            // screen; later calls return the same queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return mImageLoader;
    }

    /**
     * A second loader with its own 8 MiB cache, so full-size images fill this cache and not the
     * thumbnail cache of getImageLoader.
     */
    public ImageLoader getImageLoader_full() {
        if (mImageLoader_full == null) {
            mImageLoader_full = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return mImageLoader_full;
    }

    public boolean isArticleReaded(int articleId) {
        // Ids are compared as strings: 104 is looked up as "104", the form addReadedArticle
        // stores.
        return readedArticles.contains(String.valueOf(articleId));
    }

    public void addReadedArticle(int articleId) {
        readedArticles.add(String.valueOf(articleId));
    }

    /**
     * Writes the read articles, so they are still marked after a restart.
     */
    public void storeReadedArticles() {
        SharedPreferences.Editor editor = getSharedPreferences(READED_PREFS, MODE_PRIVATE).edit();
        // A copy goes to the editor, so later changes to readedArticles don't alter what is
        // written; apply updates the in-memory preferences at once and writes to disk in the
        // background.
        editor.putStringSet(READED_KEY, new HashSet<>(readedArticles));
        editor.apply();
    }

    public GoogleApiClient getGoogleApiClient(Context context, GoogleApiClient.OnConnectionFailedListener listener) {
        // Builds a new client on each call without connecting it; the caller connects and
        // disconnects it.
        return new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(listener)
                .build();
    }

    /**
     * LRU cache of decoded bitmaps keyed by request URL, limited by total bytes rather than by
     * entry count.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            // 8 * 1024 * 1024 = 8,388,608 bytes; a 1000x1000 ARGB_8888 bitmap takes 4,000,000
            // bytes, so about two such images fit before the least recently used is evicted.
            super(8 * 1024 * 1024);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Gives sizes in bytes, the unit of the limit above; without this override each entry
            // would count as 1.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
