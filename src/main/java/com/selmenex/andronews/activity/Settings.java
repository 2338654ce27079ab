/*
 * Settings screen with two lists: three switch rows (notifications, theme, big font) shown through
 * SettingsListAdapter, and one sign-in row shown through SignInListAdapter that starts Google
 * sign-in. onCreate reads the saved theme, stores this activity and its views in static fields,
 * and inflates three divider views. theme() then colours everything and attaches the dividers
 * before the adapters are set. A sign-in result comes back through onActivityResult to
 * handleSignInResult, which copies the account's id, name and email into static profile fields;
 * get_account derives the nickname and account_state from them. The Google API client is connected
 * in onStart and disconnected in onStop.
 */
package com.selmenex.andronews.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.adapter.SettingsListAdapter;
import com.selmenex.andronews.adapter.SignInListAdapter;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.NotificationService;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.mikepenz.materialdrawer.Drawer;

public class Settings extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public Context msgcont = this;
    private Drawer.Result drawerResult = null;
    /**
     * Request code that onActivityResult matches to pick the sign-in result out of other results.
     */
    private static final int RC_SIGN_IN = 9001;
    public static String web_page;
    public static Activity settings_activity;
    public static boolean open_flag;
    public static SettingsListAdapter adapter;
    public static SignInListAdapter adapter_sign;
    /**
     * Filled in onCreate: itemname with the three setting titles, and sign with the single sign-in
     * title.
     */
    public String[] itemname;
    public String[] sign;
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;
    /**
     * imgs, switchers and itemname each have three entries in the same row order: notifications,
     * theme, font.
     */
    public Integer[] imgs = {R.drawable.icon_notifications, R.drawable.icon_theme, R.drawable.icon_font};
    public Integer[] sign_img = {R.drawable.icon_account};
    /**
     * All three rows use the same switch view id.
     */
    public Integer[] switchers = {R.id.settings_switch, R.id.settings_switch, R.id.settings_switch};
    public static ListView list,sign_in;
    public static LinearLayout main_layout;
    public static Toolbar toolbar;
    public static View footer, header, sign_in_footer;
    /**
     * Keeps theme() from adding the dividers to the lists a second time; each new instance resets
     * it in onCreate because its lists are new.
     */
    public static boolean isFooteradded;

    /**
     * Static, so the profile survives this activity; account_state is true only while
     * PROFILE_USER_EMAIL is non-null, as get_account sets it.
     */
    public static boolean account_state=false;
    public static String PROFILE_USER_ID=null;
    public static String PROFILE_DISPLAY_NAME=null;
    public static String PROFILE_USER_EMAIL=null;
    public static String PROFILE_USER_PASS;
    public static String PROFILE_USER_NICK=null;

    static final Integer ACCOUNTS = 0x6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppController.activityisdead = false;
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_RING);
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setContentView(R.layout.settings);
        // Reset before theme() runs below, because this instance's lists have no dividers yet.
        isFooteradded = false;
        NotificationService.isGUIalive = true;

         /*
         * Получаем данные учетной записи по запросу.
         * Запросим адрес электронной почты пользователя.
         */

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The client is connected in onStart and disconnected in onStop.
        mGoogleApiClient = ((AppController) getApplication()).getGoogleApiClient(this,this);

        main_layout = findViewById(R.id.settings_layout);
        // Read before theme() at the end of onCreate, which depends on it.
        xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);
        // theme() reaches this activity through settings_activity, so it must be set first.
        settings_activity = this;
        sign = new String[1];
        sign[0] = getString(R.string.settings_sign_in);
        itemname = new String[3];
        itemname[0] = getString(R.string.settings_notification);
        itemname[1] = getString(R.string.settings_theme);
        itemname[2] = getString(R.string.big_font);
        adapter = new SettingsListAdapter(this, itemname, imgs, switchers);
        sign_in = findViewById(R.id.signin_list);
        adapter_sign = new SignInListAdapter(this, sign, sign_img);
        sign_in.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sign-in list has one row, so position 0 is the sign-in entry.
                if(i==0){
                    // The intent asks for the email through gso; its result returns to
                    // onActivityResult under RC_SIGN_IN.
                    Intent sign_intent = GoogleSignIn.getClient(Settings.this, gso).getSignInIntent();
                    Auth.GoogleSignInApi.getSignInResultFromIntent(sign_intent);
                    startActivityForResult(sign_intent, RC_SIGN_IN);
                }
            }
        });
        list = findViewById(R.id.settings_list);
        toolbar = findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar);
        // One divider view each for the list footer, the list header and the sign-in list footer:
        // a view can stand in one place of one list only.
        footer = getLayoutInflater().inflate(R.layout.view_divider, null);
        header = getLayoutInflater().inflate(R.layout.view_divider, null);
        sign_in_footer = getLayoutInflater().inflate(R.layout.view_divider, null);
        theme();
        // Set after theme() has added the header and footer dividers; on older Android versions a
        // ListView accepts header views only before its adapter is set.
        list.setAdapter(adapter);
        sign_in.setAdapter(adapter_sign);
    }

    /**
     * Обрабатывает результат входа в аккаунт Google
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code get only the default handling from super.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result){
        // On failure nothing is stored; only the article list title and this toolbar's title fall
        // back to the app name if they are null.
        if(!result.isSuccess()){
            if(ArticlesListActivity.title==null){
                ArticlesListActivity.title = getString(R.string.app_name);
            }
            if(getSupportActionBar().getTitle() == null){
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        }
        if(result.isSuccess()){
            // The id, display name and email go into static fields; get_account then turns them
            // into the nickname and account_state.
            GoogleSignInAccount userAccount = result.getSignInAccount();
            PROFILE_USER_ID=userAccount.getId();
            PROFILE_DISPLAY_NAME=userAccount.getDisplayName();
            PROFILE_USER_EMAIL=userAccount.getEmail();
            get_account();
            if(ArticlesListActivity.title==null){
                ArticlesListActivity.title = getString(R.string.app_name);
            }
            if(getSupportActionBar().getTitle() == null){
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
            Toast.makeText(Settings.this,"Вы вошли как : " +PROFILE_USER_EMAIL,Toast.LENGTH_SHORT).show();
        }
        }

    @Override
    protected void onStop() {
        AppController.activityisdead = true;
        // Disconnects before super.onStop, matching the connect in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }
    @Override
    protected void onStart() {
        // Connects before the silent sign-in attempt below.
        mGoogleApiClient.connect();
        super.onStart();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        // When silent sign-in has no result ready, the account state is rebuilt from profile
        // fields stored by an earlier sign-in; a result that is already done is not read here.
        if (!opr.isDone()){
            get_account();
        }
    }

    public static void get_account(){

        if(PROFILE_USER_EMAIL!=null){
            if(PROFILE_DISPLAY_NAME!=null){
                PROFILE_USER_NICK=PROFILE_DISPLAY_NAME;
            }
            if(PROFILE_DISPLAY_NAME==null){
                PROFILE_USER_NICK=PROFILE_USER_EMAIL.split("@")[0];
            }
            account_state=true;
        }
        if(PROFILE_USER_EMAIL==null){
            account_state=false;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only shows a toast; no state is changed.
        Toast.makeText(this,"Не удалось получить доступ в аккаунту",Toast.LENGTH_SHORT).show();
    }

    /**
     * Static. It needs settings_activity, toolbar, main_layout, the three dividers, list and sign_in
     * to be assigned in onCreate first. A null theme changes nothing. Any value other than "light" gives
     * the dark colours.
     */
    public static void theme(){

        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                settings_activity.setTheme(R.style.AppTheme);
                toolbar.setBackgroundColor(settings_activity.getResources().getColor(R.color.toolbar_light));
                toolbar.setTitleTextColor(settings_activity.getResources().getColor(R.color.toolbar_text_color_light));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    settings_activity.getWindow().setStatusBarColor(settings_activity.getResources().getColor(R.color.notification_bar_light));
                }
                main_layout.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_light));
                footer.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_light));
                header.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_light));
                sign_in_footer.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_light));
                // Only the first theme() call per instance attaches the dividers; later calls only
                // recolour them.
                if (!isFooteradded) {
                    list.addFooterView(footer);
                    list.addHeaderView(header);
                    sign_in.addFooterView(sign_in_footer);
                    isFooteradded = true;
                }
                // One drawable serves as the row divider for both lists.
                ColorDrawable divider = new ColorDrawable(settings_activity.getResources().getColor(R.color.divider_light));
                list.setDivider(divider);
                // setDivider takes its height from the drawable, so the one-pixel height has to be
                // set after it.
                list.setDividerHeight(1);
                sign_in.setDivider(divider);
                sign_in.setDividerHeight(1);
                list.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_item_light));
                sign_in.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_item_light));
            } else {
                settings_activity.setTheme(R.style.AppTheme_Dark);
                toolbar.setBackgroundColor(settings_activity.getResources().getColor(R.color.toolbar_dark));
                toolbar.setTitleTextColor(settings_activity.getResources().getColor(R.color.toolbar_text_color_dark));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    settings_activity.getWindow().setStatusBarColor(settings_activity.getResources().getColor(R.color.notification_bar_dark));
                }
                main_layout.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_dark));
                footer.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_dark));
                header.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_dark));
                sign_in_footer.setBackgroundColor(settings_activity.getResources().getColor(R.color.divider_dark));
                if (!isFooteradded) {
                    list.addFooterView(footer);
                    list.addHeaderView(header);
                    sign_in.addFooterView(sign_in_footer);
                    isFooteradded = true;
                }
                ColorDrawable divider = new ColorDrawable(settings_activity.getResources().getColor(R.color.divider_dark));
                list.setDivider(divider);
                list.setDividerHeight(1);
                sign_in.setDivider(divider);
                sign_in.setDividerHeight(1);
                list.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_item_dark));
                sign_in.setBackgroundColor(settings_activity.getResources().getColor(R.color.layout_item_dark));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same key handling as in MainWeb. Back closes with the slide-out animation, the volume keys
     * step the music or system stream within its range, and only they are reported as handled.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The activity is finished with the slide animation, but the method still returns false
        // for this key.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            finish_me();
        }

        if (KeyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    // The +1 is applied only below the maximum; for example, 7 of 7 stays at 7.
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + 1, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                    }
                }
            }
        }

        if (KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    // Never steps below zero.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish_me();
        }
        // Every item is reported as handled, not only home.
        return true;
    }

    @Override
    protected void onPause() {
        // Cleared while paused and set again in onResume, as in MainWeb.
        NotificationService.isGUIalive = false;
        super.onPause();
    }
    @Override
    protected void onResume() {
        NotificationService.isGUIalive = true;
        super.onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    private void finish_me(){
        finish();
        // Called right after finish() so that the bottom slide replaces the default close
        // transition.
        overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_bottom_out);
    }
}
