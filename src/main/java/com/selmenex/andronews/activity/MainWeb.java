/*
 * Shows one fixed web page in an embedded browser, picked by the key string that Main.web_page
 * holds when the screen is created. onCreate reads the saved theme into
 * xml_reader_writer.theme_changer and stores this activity and its views in static fields. It then
 * sets up the toolbar, lets theme() colour those views, and lets initView() load the page. The
 * lifecycle callbacks keep the shared flags NotificationService.isGUIalive and
 * AppController.activityisdead in step with whether the screen is visible or stopped. The
 * toolbar's home button and the back key close the activity.
 */
package com.selmenex.andronews.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.Main;
import com.selmenex.andronews.R;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;
import com.mikepenz.materialdrawer.Drawer;

public class MainWeb extends AppCompatActivity {

    private Drawer.Result drawerResult = null;
    /**
     * The views are static so that the static theme() can reach them; they point at the current
     * instance's views until onDestroy lets them go.
     */
    public static LinearLayout main_web_layout;
    public static boolean open_flag;
    public static Toolbar toolbar;
    /**
     * Both end up referring to the same R.id.main_webview view: main_webview is assigned in
     * onCreate and webView in initView.
     */
    public static WebView webView,main_webview;
    public static WebSettings websettings;
    /**
     * Holds a short key, not an address; initView maps it to the page to load.
     */
    public String web_url;
    public static Activity web;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back closes the activity. Volume keys step the music stream while music is playing, and the
     * system stream otherwise, one step per press. They stop at the stream maximum or at zero.
     * Only the volume keys are reported as consumed, so the system does not step a stream too.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The activity is finished here, yet the method still returns false for this key, so the
        // back key is not reported as consumed.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            finish_me();
        }

        if (KeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    // Comparing against the maximum keeps the +1 inside the range; for example, at
                    // 14 of 15 the volume becomes 15, and at 15 of 15 nothing is set.
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    // With no music playing, the system stream is the one stepped.
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        }

        if (KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    // The zero check keeps the -1 from ever asking for a negative volume.
                    if ((AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    if ((AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) - 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        }
        return KeyCode == KeyEvent.KEYCODE_VOLUME_UP || KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Marks the app's UI as alive again; onStop sets activityisdead and onPause clears
        // isGUIalive.
        AppController.activityisdead = false;
        NotificationService.isGUIalive = true;
        setContentView(R.layout.main_web);
        // Must run before theme(), which only reads theme_changer.
        xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);
        main_web_layout = findViewById(R.id.main_web_layout);
        main_webview = findViewById(R.id.main_webview);
        web_url = Main.web_page;
        // theme() reaches this activity through web, so web has to be set before it is called.
        web = this;
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar()
        // non-null for the calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar);
        // Called only after web, toolbar, main_webview and main_web_layout are all assigned,
        // because theme() dereferences each of them.
        theme();

        // initView finds the web view itself and does not use its argument.
        initView(webView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish_me();
        }
        // Every item is reported as handled, not only home.
        return true;
    }

    public static void theme() {

        if (xml_reader_writer.theme_changer != null) {
            // Any other non-null value gives the dark colours; a null value leaves everything as
            // the layout set it.
            if (xml_reader_writer.theme_changer.equals("light")) {

                web.setTheme(R.style.AppTheme);
                toolbar.setBackgroundColor(web.getResources().getColor(R.color.toolbar_light));
                toolbar.setTitleTextColor(web.getResources().getColor(R.color.toolbar_text_color_light));
                // setStatusBarColor exists only from API 21, the first level above KITKAT_WATCH.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    web.getWindow().setStatusBarColor(web.getResources().getColor(R.color.notification_bar_light));
                }
                main_webview.setBackgroundColor(web.getResources().getColor(R.color.layout_light));
                main_web_layout.setBackgroundColor(web.getResources().getColor(R.color.layout_light));

            } else {

                web.setTheme(R.style.AppTheme_Dark);
                toolbar.setBackgroundColor(web.getResources().getColor(R.color.toolbar_dark));
                toolbar.setTitleTextColor(web.getResources().getColor(R.color.toolbar_text_color_dark));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    web.getWindow().setStatusBarColor(web.getResources().getColor(R.color.notification_bar_dark));
                }
                main_webview.setBackgroundColor(web.getResources().getColor(R.color.layout_dark));
                main_web_layout.setBackgroundColor(web.getResources().getColor(R.color.layout_dark));
            }
        }
    }

    private void initView(View view) {
        webView = this.findViewById(R.id.main_webview);
        // Applies to pages that declare no encoding of their own.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setDisplayZoomControls(true);
        // A key with no case loads nothing and leaves the view blank; a null web_url makes the
        // switch on a String throw NullPointerException.
        switch (web_url) {
            case "web":
                webView.loadUrl("http://news.example");
                break;
            case "youtube":
                webView.loadUrl("https://www.youtube.com/channel/example-channel");
                break;
            case "vk":
                webView.loadUrl("https://www.vk.com/example.news");
                break;
            case "instagram":
                webView.loadUrl("https://www.instagram.com/example_user");
                break;
            case "facebook":
                webView.loadUrl("https://goo.gl/example");
                break;
            case "tweeter":
                webView.loadUrl("https://twitter.com/ExampleNews");
                break;
            case "telegram":
                webView.loadUrl("http://www.telegram.me/example_official");
                break;
        }
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }
    @Override
    protected void onPause() {
        // While paused the UI counts as not alive; onResume sets it back.
        NotificationService.isGUIalive = false;
        super.onPause();
    }
    @Override
    protected void onResume() {
        NotificationService.isGUIalive = true;
        super.onResume();
    }
    @Override
    protected void onStart(){
        super.onStart();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // A newer screen may already hold the statics; only this one's are let go.
        if (web == this) {
            web = null;
            toolbar = null;
            main_web_layout = null;
            webView = main_webview = null;
            websettings = null;
        }
    }
    @Override
    protected void onStop(){
        // Reset to false only in onCreate, not in onStart.
        AppController.activityisdead = true;
        super.onStop();
    }
    /**
     * Closes with the default transition, unlike Settings, which adds its own animation.
     */
    private void finish_me(){
        finish();
    }
}
