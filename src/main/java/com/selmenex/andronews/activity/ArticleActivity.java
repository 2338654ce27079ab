/*
 * Shows the articles passed in by the launching intent as swipeable pages, with a comment panel
 * that slides up from the bottom and Google sign-in for posting comments. onCreate stores its
 * views in static fields, builds the pager adapter and calls loadarticle. loadarticle fills the
 * pager from the intent and keeps the shown article's id and URLs in static fields that the share
 * item and the comment requests read. When the panel opens from collapsed, get_account,
 * checkaccount and checkconnectivity run in that order, followed by one of the two comment
 * loaders. checkaccount must come before the loaders and the orientation handlers, because it
 * assigns layout_write_comment, layout_list_comment and inflatedLayout, which they use. The static
 * helpers depend on the fields of the most recently created instance, so they only work after
 * onCreate has run.
 */
package com.selmenex.andronews.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.adapter.ArticleAdapter;
import com.selmenex.andronews.adapter.ExpListAdapter;
import com.selmenex.andronews.fragment.ArticleFragment;
import com.selmenex.andronews.model.Article;
import com.selmenex.andronews.model.LockableViewPager;
import com.selmenex.andronews.model.json;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mikepenz.materialdrawer.Drawer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Activity for one article screen. It implements OnConnectionFailedListener so the GoogleApiClient
 * it receives from the application can report connection failures to onConnectionFailed, which
 * answers with a short toast and nothing else.
 */
public class ArticleActivity extends AppCompatActivity
        implements
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * check_screen_orientation reloads the pager only while this flag is false.
     * onConfigurationChanged clears it and the check sets it back after the reload. onCreate
     * starts it as true, so the checks that run from the comment code do not reload the pager.
     */
    public static boolean checked_orient;
    /**
     * mContext and mActivity are assigned in onCreate. The static methods reach resources, views
     * and system services through them, so none of those methods may run before onCreate has set
     * them.
     */
    public static Context mContext;
    public static Activity mActivity;
    private Drawer.Result drawerResult = null;
    private ShareActionProvider mShareActionProvider;
    Intent mShareIntent;
    public static Toolbar toolbar;
    public static TextView userid_not_logged;
    /**
     * True while Settings.PROFILE_USER_EMAIL is non-null, as set by get_account. It chooses which
     * comment form checkaccount inflates and which pair of layout weights the orientation handlers
     * apply.
     */
    public static boolean account_state;
    public static TextView current_action;
    public static LinearLayout layout_userid_comment;
    public static LinearLayout layout_edittext;
    public static LinearLayout layout_send_b;
    public static LinearLayout layout_write_comment;
    public static LinearLayout layout_list_comment;
    /**
     * The comment form currently inside comment_layout, either fragment_not_logged or
     * fragment_logged from checkaccount. Every path removes it before adding it again, so
     * comment_layout never holds two copies.
     */
    public static View inflatedLayout;
    private GoogleSignInOptions gso;
    /**
     * Request code shared by all sign-in launches in this class. onActivityResult parses a result
     * only when it carries this code.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Swiping is turned off while the comment panel is open and turned on again once the panel is
     * fully collapsed, so a drag inside the comments does not change the article.
     */
    public static LockableViewPager pager;
    public static ArticleAdapter pagerAdapter;
    public static ArrayList<Map<String, String>> groups_commentsList;
    /**
     * Result of the most recent checkconnectivity call. It starts as true, so any code that reads
     * it before the first check treats the device as online.
     */
    public static boolean connected = true;
    /**
     * Index of the page that loadarticle opens. It comes from the intent extra on create, and from
     * the pager's current item on refresh or after a rotation.
     */
    public static Integer currentArticleIndex;
    public static Integer pager_number;
    /**
     * try_connect is shown only for the short connectivity recheck behind the refresh button.
     * try_load is built with a theme before comment requests but is not shown in this class.
     */
    public static ProgressDialog try_connect;
    public static ProgressDialog try_load;
    public static ImageButton send;
    public static ExpandableListView listView;
    public static LayoutInflater inflater;
    public static LinearLayout.LayoutParams lp;
    public static SlidingUpPanelLayout slLayout;
    /**
     * Looked up with the same view id as the list area, R.id.layout_list_comment. It holds either
     * the comment list layout or the no-connection layout.
     */
    public static LinearLayout connection_comment;
    public static TextView total;
    public static LinearLayout comment_layout;
    public static LinearLayout comment_header;
    public static LinearLayout article_comment;
    public static LinearLayout article_activity;
    public static TextView header;
    public static FragmentManager fm;
    /**
     * Text of the comment being sent. The send handler stores it here before it starts a json
     * task.
     */
    public static String get_text;
    public static AppCompatEditText write_comment;
    /**
     * HTML URL of the article on the page being shown. The share item sends it as the message
     * text.
     */
    public static String html_url_fragment;
    /**
     * The view most recently placed in connection_comment by one of the loaders or by the send
     * handler. The answer and edit paths in the send handler add this same view again.
     */
    public static View onConnectionStateLayout;
    public static ArrayList<Article> articlesList;
    public static boolean response_state;
    /**
     * Id of the article on the page being shown. It stays 0 until loadarticle runs, and refresh
     * resets it to 0 before reloading.
     */
    public static int this_articleid = 0;
    /**
     * Set to true when the page changes and on refresh. Nothing in this class reads it.
     */
    public static boolean reload;
    public static String url_news;
    /**
     * The launch intent, kept so that each call to loadarticle can read the article list extra
     * again.
     */
    public static Intent intent;
    public static View emptycomments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind the volume controller.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_RING);
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // необходимо для поворота экрана
        checked_orient = true;
        // Flags for the rest of the app that a screen is alive. onPause clears isGUIalive and
        // onStop sets activityisdead, and onResume and onStart set them back.
        AppController.activityisdead = false;
        NotificationService.isGUIalive = true;
        // Reads the stored theme name. The value "light" selects the light colours and any other
        // non-null value selects the dark ones. A null value skips every theme-dependent colour
        // change in this class.
        xml_reader_writer.theme_changer = xml_reader_writer.xml_reader(this);
        setContentView(R.layout.activity_article);
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                getApplication().setTheme(R.style.AppTheme);
            } else {
                getApplication().setTheme(R.style.AppTheme_Dark);
            }
        }
        setContentView(R.layout.activity_article);
        pager = findViewById(R.id.article_pager);
        // Default sign-in options plus the e-mail scope. The toolbar sign-in item uses them, while
        // the permission path signs in through mGoogleApiClient instead.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client is obtained from the application object, with this activity passed as its
        // owner and as its failure listener. onStart connects it and onStop disconnects it.
        mGoogleApiClient = ((AppController) getApplication()).getGoogleApiClient(this, this);
        slLayout = findViewById(R.id.slidingpanel);
        connection_comment = findViewById(R.id.layout_list_comment);
        comment_layout = findViewById(R.id.layout_write_comment);
        article_comment = findViewById(R.id.article_comment);
        article_activity = findViewById(R.id.article_activity);
        mContext = this;
        mActivity = this;
        header = findViewById(R.id.comments_header);
        header.setTypeface(AppController.roboto_medium);
        total = findViewById(R.id.comments_total);
        total.setTypeface(AppController.roboto_bold);
        send = findViewById(R.id.postcomment_button);
        // With ADJUST_PAN, opening the keyboard pans the window to keep the focused comment field
        // visible instead of resizing the layout, so the panel's weighted split is not squeezed.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflater = LayoutInflater.from(this);
        // Keeps the panel header and pager swiping in step with how far the comment panel is open.
        // Loading starts only when the panel leaves the collapsed state.
        slLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // The offset equals the anchor point only when the panel rests exactly there. In
                // that case the header switches to the label for going back and pager swiping is
                // blocked. Every other offset shows the label for opening the comments.
                if (v == slLayout.getAnchorPoint()) {
                    header.setText(R.string.from_comments);
                    pager.setSwipeable(false);
                } else {
                    header.setText(R.string.to_comments);
                }
                // An offset of 0 means fully collapsed. The comment views are dropped so the next
                // opening builds them again, and swiping between articles is allowed again.
                if (v == 0.0) {
                    connection_comment.removeAllViews();
                    pager.setSwipeable(true);
                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Leaving the collapsed state loads the panel. The account is resolved first so
                // checkaccount knows which form to build, then the connectivity check picks the
                // loader. The two ifs cannot both run, because nothing between them changes
                // connected.
                if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    pager.setSwipeable(false);
                    get_account();
                    checkaccount();
                    hideSoftKeyboard(ArticleActivity.this);
                    checkconnectivity();
                    if (!connected) {
                        loading_no_connection_comment_fragment();
                    }
                    if (connected) {
                        loading_yes_connection_comment_fragment();
                    }
                }
                // Collapsing or anchoring an expanded panel hides the keyboard and puts the header
                // back to the open-comments label.
                if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    hideSoftKeyboard(ArticleActivity.this);
                    header.setText(R.string.to_comments);
                }
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // заголовок в тулбаре
        getSupportActionBar().setTitle(ArticlesListActivity.title);
        fm = getSupportFragmentManager();
        fm.getFragments().clear();
        fm.popBackStack();
        // создаем адаптер
        pagerAdapter = new ArticleAdapter(fm);
        //получаем интент
        // получаем выбранный индекс статьи , цифру
        intent = mActivity.getIntent();
        // Falls back to the first page when the extra is missing.
        currentArticleIndex = intent.getIntExtra("current_index", 0);
        // загружаем статью
        loadarticle();
        // Only the header can drag the panel, so touches inside the comment list scroll the list
        // rather than moving the panel.
        slLayout.setDragView(header);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        // Starts from the account state stored in Settings. onStart and handleSignInResult later
        // recompute it through get_account.
        account_state = Settings.account_state;
        // Runs last because it colours views that are looked up earlier in onCreate and notifies
        // the adapter that was just built.
        theme();
    }



    /**
     * Colours the toolbar, status bar, comment header and page backgrounds for the stored theme,
     * then notifies the pager adapter so the pager asks it for its data again. With no theme
     * stored it changes nothing. It uses the static views directly, so it must run after onCreate
     * has assigned them.
     */
    public static void theme() {
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                // установка тему
                mActivity.setTheme(R.style.AppTheme);
                toolbar.setBackgroundColor(mActivity.getResources().getColor(R.color.toolbar_light));
                toolbar.setTitleTextColor(mActivity.getResources().getColor(R.color.toolbar_text_color_light));
                // setStatusBarColor is available from API 21, the first level above KITKAT_WATCH.
                // Older devices keep their default status bar.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.notification_bar_light));
                }
                header.setTextColor(mActivity.getResources().getColor(R.color.article_commentsheader_textColor_light));
                header.setBackgroundColor(mActivity.getResources().getColor(R.color.article_commentsheader_background_light));
                total.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_light));
                total.setTextColor(mActivity.getResources().getColor(R.color.comments_total_textColor_light));

                // The total counter is hidden in both themes, even though it is coloured first.
                total.setVisibility(View.INVISIBLE);
                article_comment.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_light));
                article_activity.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_light));
                pagerAdapter.notifyDataSetChanged();
            } else {
                // установка тему
                mActivity.setTheme(R.style.AppTheme_Dark);
                toolbar.setBackgroundColor(mActivity.getResources().getColor(R.color.toolbar_dark));
                toolbar.setTitleTextColor(mActivity.getResources().getColor(R.color.toolbar_text_color_dark));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.notification_bar_dark));
                }
                header.setTextColor(mActivity.getResources().getColor(R.color.article_commentsheader_textColor_dark));
                header.setBackgroundColor(mActivity.getResources().getColor(R.color.article_commentsheader_background_dark));
                total.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_dark));
                total.setTextColor(mActivity.getResources().getColor(R.color.comments_total_textColor_dark));
                total.setVisibility(View.INVISIBLE);
                article_comment.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_dark));
                article_activity.setBackgroundColor(mActivity.getResources().getColor(R.color.layout_item_dark));
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After a rotation, when checked_orient is false, it rebuilds the pager at the page being
     * shown and sets the flag again. It then applies the comment panel weights for the current
     * orientation. An orientation that is neither landscape nor portrait leaves the weights
     * unchanged.
     */
    public static void check_screen_orientation() {
        if (!checked_orient) {
            currentArticleIndex = pager.getCurrentItem();
            loadarticle();
            checked_orient = true;
        }
        if (mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            screen_landscape();
        }
        if (mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("screen_port");
            screen_portrait();
        }
    }

    /**
     * Splits the open comment panel between the form (layout_write_comment) and the list
     * (layout_list_comment) by layout weight, and colours the comment header. Nothing is resized
     * while the panel is collapsed, while offline, or with no stored theme. It relies on
     * checkaccount having assigned both layouts first.
     */
    public static void screen_landscape() {
        comment_header = mActivity.findViewById(R.id.layout_header_comment);
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                comment_header.setBackgroundColor(mContext.getResources().getColor(R.color.article_commentsheader_background_light));
            } else {
                comment_header.setBackgroundColor(mContext.getResources().getColor(R.color.article_commentsheader_background_dark));
            }
            // Signed out with a connection: weights 1.4 for the form area and 0.6 for the list,
            // which sum to 2.0.
            if (account_state == false && connected == true) {
                if (slLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    layout_write_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 1.4f));
                    layout_list_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
                }
            }
            // Signed in with a connection: weights 0.7 for the form area and 1.3 for the list,
            // which also sum to 2.0.
            if (account_state == true && connected == true) {
                if (slLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    layout_write_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
                    layout_list_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 1.3f));
                }
            }
        }
    }

    /**
     * Same work as screen_landscape with the portrait weights. Signed out it uses 1.55 to 0.45 and
     * signed in 1.42 to 0.58, and each pair sums to 2.0 like the landscape pairs. It needs
     * layout_write_comment and layout_list_comment to be assigned by checkaccount.
     */
    public static void screen_portrait() {
        comment_header = mActivity.findViewById(R.id.layout_header_comment);
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                comment_header.setBackgroundColor(mContext.getResources().getColor(R.color.article_commentsheader_background_light));
            } else {
                comment_header.setBackgroundColor(mContext.getResources().getColor(R.color.article_commentsheader_background_dark));
            }
            if (account_state == false && connected == true) {
                if (slLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    layout_write_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 1.55f));
                    layout_list_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 0.45f));
                }
            }
            if (account_state == true && connected == true) {
                if (slLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    layout_write_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 1.42f));
                    layout_list_comment.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.MATCH_PARENT, 0.58f));
                }
            }
        }
    }

    /**
     * Android calls this instead of recreating the activity for configuration changes the activity
     * declares it handles. The flag is cleared first so that check_screen_orientation rebuilds the
     * pager at the current page and then reapplies the panel weights.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        checked_orient = false;
        // если происходит поворот
        // то значение становится false
        // запускаем фмнкцию

        check_screen_orientation();

        super.onConfigurationChanged(newConfig);
    }

    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            slLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first permission of the request. If it is now granted, the panel is
        // collapsed and the sign-in intent of mGoogleApiClient is started, with its result
        // returning to onActivityResult under RC_SIGN_IN.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            slLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }


    // загружаем статью, необходимо отдельной функцией

    public static void loadarticle() {
        // Reads the list from the launch intent on every call, so each reload starts again from
        // the articles passed at launch. currentArticleIndex must be a valid index into that list,
        // or the get calls below throw.
        articlesList = intent.getParcelableArrayListExtra("articles_list_ii");
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.setArticlesList(articlesList, mActivity);
        // Setting the adapter again makes the pager drop its current pages and build new ones from
        // the list that was just set.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentArticleIndex);
        // The listener is attached after setCurrentItem, so the page shown first does not trigger
        // onPageSelected: its id and URLs are set here.
        this_articleid = articlesList.get(currentArticleIndex).getId();
        html_url_fragment = articlesList.get(currentArticleIndex).getHTML_url();
        url_news = "http://news.example/app.php?v=3&action=get_article&article=" + this_articleid;
        // Each call replaces the listener of the call before, so a page change is handled once.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private static final float thresholdOffset = 0.5f;
            private static final int thresholdOffsetPixels = 1;
            private int mLastVisitedPageIndex = 0;
            private boolean checkDirection;
            private boolean scrollStarted;


            @Override
            public void onPageScrolled(int position, float offsetPercent, int offsetPixels) {
            }


            // Runs when a different page becomes current, but not for the page shown at load. It
            // reports a visit through ArticlesListActivity.put_AndroNews_visits, takes the id,
            // share URL and request URL from the new page, and raises reload.
            @Override
            public void onPageSelected(int position) {
                // для того чтобы запомнить на какой позиции сейчас находится пользователь
                mLastVisitedPageIndex = position;
                // получаем ид статьи
                // обновляем статью

                this_articleid = articlesList.get(pager.getCurrentItem()).getId();
                ArticlesListActivity.put_AndroNews_visits("http://news.example/app.php?v=3&action=get_article&article=" + this_articleid);
                System.out.println("article selected" + " " + this_articleid);
                html_url_fragment = articlesList.get(pager.getCurrentItem()).getHTML_url();
                url_news = "http://news.example/app.php?v=3&action=get_article&article=" + this_articleid;
                reload = true;

                // помечаем статью, где мы находимся, как прочитанную,
                // если она загрузилась
                ArticleFragment page = (ArticleFragment) fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
                // The article is marked as read only when its HTML has loaded and is not the text
                // shown when the download failed.
                if (page != null && page.articleHtml != null && !page.articleHtml.equals(mActivity.getString(R.string.cant_download_article_exception))) {
                    ArticleFragment.markArticleAsReaded();
                }

                // скролл вверх каждой новой страницы
                if (ArticleFragment.scroll != null) {
                    ArticleFragment.scroll.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // scrollStarted is set by the first DRAGGING state of a gesture and cleared by the
                // next state change of any kind. The scroll-to-top below runs on every state
                // change.
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true;
                    checkDirection = true;
                } else {
                    scrollStarted = false;
                }
                // скролл вверх каждой новой страницы
                ArticleFragment.scroll.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Sets connected from the active network: true only for Wi-Fi or mobile data, and false with
     * no active network or with any other type. It reflects the type of network, not whether the
     * comment server can be reached.
     */
    public static void checkconnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        if ((ni != null) && ((ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE))) {
            connected = true;
        } else {
            connected = false;
        }
    }

    /**
     * Places the comment list layout in connection_comment, colours the panel for the stored
     * theme, puts the comment form back in comment_layout, reapplies the panel weights and starts
     * json.getcomments_Task. It needs checkaccount to have set layout_write_comment and
     * inflatedLayout, which the panel listener ensures by calling checkaccount first.
     */
    public static void loading_yes_connection_comment_fragment() {
        emptycomments = inflater.inflate(R.layout.fragment_no_comments, null, false);
        TextView textview_no_comments = emptycomments.findViewById(R.id.textview_no_comments);
        textview_no_comments.setTypeface(AppController.roboto_regular);

        connection_comment.removeView(emptycomments);

        // Inflate the layout for this fragment

        onConnectionStateLayout = inflater.inflate(R.layout.fragment_yes_connection_comment, null, false);

        // Adding View to layout
        connection_comment.addView(onConnectionStateLayout);
        connection_comment.setGravity(Gravity.NO_GRAVITY);


        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                textview_no_comments.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_light));
                onConnectionStateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                connection_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                if (account_state == false) {
                    layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_light));
                } else {
                    layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_light));
                }
            } else {
                textview_no_comments.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_dark));
                onConnectionStateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                connection_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                if (account_state == false) {
                    layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_dark));
                } else {
                    layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_dark));
                }
            }
        }
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                // The themed dialog is only created here and is not shown. With no stored theme,
                // try_load keeps whatever dialog it held before.
                try_load = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            } else {
                try_load = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
            }
        }
        // addView throws if the view already has a parent, and removing a view that is not a child
        // does nothing. Removing first therefore lets the same form be added again without error.
        comment_layout.removeView(inflatedLayout);
        comment_layout.addView(inflatedLayout);
        // The form was just added, so the weights for the current orientation and account state
        // are applied to it again.
        check_screen_orientation();
        new json.getcomments_Task().execute();
    }

    /**
     * Empties both panel areas and shows the no-connection layout centred in the list area, with a
     * refresh button. The comment form is removed as well, so nothing can be typed while offline.
     */
    public static void loading_no_connection_comment_fragment() {
        hideSoftKeyboard(mActivity);
        comment_layout.removeAllViews();
        connection_comment.removeAllViews();

        // Inflate the layout for this fragment
        onConnectionStateLayout = inflater.inflate(R.layout.fragment_no_connection_comment, null, false);

        // Adding View to layout
        final Button refresh = onConnectionStateLayout.findViewById(R.id.button_no_connection_refresh);
        final TextView textview_no_connection = onConnectionStateLayout.findViewById(R.id.textview_no_connection);
        textview_no_connection.setTypeface(AppController.roboto_regular);
        refresh.setTypeface(AppController.roboto_regular);
        if (xml_reader_writer.theme_changer != null) {
            if (xml_reader_writer.theme_changer.equals("light")) {
                onConnectionStateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                connection_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                refresh.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                refresh.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_light));
                textview_no_connection.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_light));
            } else {
                onConnectionStateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                connection_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                refresh.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                refresh.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_dark));
                textview_no_connection.setTextColor(mContext.getResources().getColor(R.color.comments_noconnection_no_comments_textColor_dark));
            }
        }

        // Hides the button and message, shows a progress dialog, then checks the network again.
        // Offline, it restores both and dismisses the dialog. Online, it swaps the no-connection
        // layout for the comment list through the online loader. The dialog is dismissed in both
        // cases within the same click.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                textview_no_connection.setVisibility(View.INVISIBLE);

                // Showing progress dialog before sending http request
                try_connect = new ProgressDialog(mContext);
                if (xml_reader_writer.theme_changer != null) {
                    if (xml_reader_writer.theme_changer.equals("light")) {
                        try_connect = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
                    } else {
                        try_connect = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
                    }
                }
                try_connect.setMessage(mContext.getText(R.string.comment_loading_try));
                try_connect.show();

                checkconnectivity();
                if (connected == false) {
                    try_connect.dismiss();
                    v.setVisibility(View.VISIBLE);
                    textview_no_connection.setVisibility(View.VISIBLE);
                    comment_layout.removeView(inflatedLayout);
                }
                if (connected == true) {
                    try_connect.dismiss();
                    // The no-connection layout is taken out before the online loader adds the list
                    // layout, so connection_comment does not end up holding both.
                    connection_comment.removeView(onConnectionStateLayout);

                    if (account_state == false) {
                        if (xml_reader_writer.theme_changer != null) {
                            if (xml_reader_writer.theme_changer.equals("light")) {

                                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                            } else {

                                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_light));
                            }
                        }
                    }
                    if (account_state == true) {
                        if (xml_reader_writer.theme_changer != null) {
                            if (xml_reader_writer.theme_changer.equals("light")) {
                                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));

                            } else {
                                layout_write_comment.setBackgroundColor(mContext.getResources().getColor(R.color.layout_item_dark));
                            }
                        }
                    }
                    // This also starts the comment fetch and runs checkaccount's form back into
                    // comment_layout through the loader.
                    loading_yes_connection_comment_fragment();
                }
            }
        });


        // Adding Layout to Fragment view
        connection_comment.addView(onConnectionStateLayout);
        // The no-connection message is centred, while the online loader sets NO_GRAVITY so the
        // comment list starts at the top.
        connection_comment.setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the comment form in comment_layout for the current account_state: a notice when
     * signed out, or an editor with an action label and a send button when signed in. It also
     * looks up layout_write_comment and layout_list_comment, which the loaders and orientation
     * handlers need, and ends by applying the orientation weights. It is an instance method
     * because it uses this activity's findViewById, getResources and getString.
     */
    public void checkaccount() {

        if (account_state == false) {
            // удаляем фрагмент если он есть
            comment_layout.removeView(inflatedLayout);
            // получаем ссылку
            layout_write_comment = findViewById(R.id.layout_write_comment);
            layout_list_comment = findViewById(R.id.layout_list_comment);
            // Inflate the layout for this fragment
            inflatedLayout = inflater.inflate(R.layout.fragment_not_logged, null, false);
            userid_not_logged = inflatedLayout.findViewById(R.id.userid_not_logged);
            userid_not_logged.setTypeface(AppController.roboto_regular);
            if (xml_reader_writer.theme_changer != null) {
                if (xml_reader_writer.theme_changer.equals("light")) {
                    inflatedLayout.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                    layout_write_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));

                    userid_not_logged.setTextColor(getResources().getColor(R.color.comments_answer_textColor_light));
                } else {
                    inflatedLayout.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                    layout_write_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));

                    userid_not_logged.setTextColor(getResources().getColor(R.color.comments_answer_textColor_dark));
                }
            }
            // помещаем фрагмент в лаяут
            comment_layout.addView(inflatedLayout);
            check_screen_orientation();
        }

        // This if is separate from the one above, but get_account is not called in between, so
        // only one branch runs per call.
        if (account_state == true) {
            // удаляем фрагмент если он есть
            comment_layout.removeView(inflatedLayout);
            // получаем ссылку
            layout_write_comment = findViewById(R.id.layout_write_comment);
            layout_list_comment = findViewById(R.id.layout_list_comment);
            // Inflate the layout for this fragment
            inflatedLayout = inflater.inflate(R.layout.fragment_logged, null, false);
            LinearLayout logged_in = inflatedLayout.findViewById(R.id.fragment_logged);
            // соответствно объявляем для фрагмента

            write_comment = inflatedLayout.findViewById(R.id.edit_comment);


            current_action = inflatedLayout.findViewById(R.id.current_action_header);
            current_action.setTypeface(AppController.roboto_regular);
            write_comment.setTypeface(AppController.roboto_regular);
            // send is reassigned to the button inside the signed-in form, replacing the button
            // that onCreate found in the activity layout.
            send = inflatedLayout.findViewById(R.id.postcomment_button);
            layout_send_b = inflatedLayout.findViewById(R.id.layout_send_b);
            layout_edittext = inflatedLayout.findViewById(R.id.layout_edittext);
            layout_userid_comment = inflatedLayout.findViewById(R.id.layout_userid_comment);

            if (xml_reader_writer.theme_changer != null) {
                if (xml_reader_writer.theme_changer.equals("light")) {
                    layout_write_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                    layout_list_comment.setBackgroundColor(getResources().getColor(R.color.comments_listpanel_background_light));
                    inflatedLayout.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                    layout_edittext.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                    write_comment.setHintTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_light));
                    write_comment.setTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_light));
                    write_comment.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_light));
                    current_action.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_light));
                    current_action.setTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_light));
                    layout_send_b.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_light));
                    send.setImageDrawable(getResources().getDrawable(R.drawable.icon_send));

                    logged_in.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                    layout_userid_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_light));
                } else {
                    layout_write_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                    layout_list_comment.setBackgroundColor(getResources().getColor(R.color.comments_listpanel_background_dark));
                    inflatedLayout.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                    layout_edittext.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                    write_comment.setHintTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_dark));
                    write_comment.setTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_dark));
                    write_comment.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_dark));
                    current_action.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_dark));
                    current_action.setTextColor(getResources().getColor(R.color.comments_answer_edit_textColor_dark));
                    layout_send_b.setBackgroundColor(getResources().getColor(R.color.comments_answer_edit_layoutColor_dark));
                    send.setImageDrawable(getResources().getDrawable(R.drawable.icon_send_dark));

                    logged_in.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                    layout_userid_comment.setBackgroundColor(getResources().getColor(R.color.comments_comments_panel_dark));
                }
            }
            // Tapping the action label clears the editor and switches the mode back to posting a
            // new comment. The send handler reads this label to choose which request to make.
            current_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // стираем старый текст
                    write_comment.setText("");
                    // задаем новый текст
                    current_action.setText(getString(R.string.action_post));
                }
            });
            // Checks the network first and swaps in the no-connection layout when offline. Online,
            // blank text shows a toast. Otherwise the text is stored in get_text, a themed
            // try_load is prepared, and the mode label chooses between posting, answering and
            // editing.
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkconnectivity();
                    if (connected == false) {
                        loading_no_connection_comment_fragment();
                    }
                    if (connected == true) {
                        // Trimmed first, so text made only of spaces or line breaks counts as
                        // empty and sends nothing.
                        if (write_comment.getText().toString().trim().equals("")) {
                            Toast.makeText(ArticleActivity.this, "\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0442\u0435\u043a\u0441\u0442", Toast.LENGTH_SHORT).show();
                        }
                        if (!write_comment.getText().toString().trim().equals("")) {
                            get_text = write_comment.getText().toString();
                            // A reply target that was never set defaults to "0", which the post
                            // path below also forces.
                            if (ExpListAdapter.comment_id == null) {
                                ExpListAdapter.comment_id = "0";
                            }
                            if (xml_reader_writer.theme_changer != null) {
                                if (xml_reader_writer.theme_changer.equals("light")) {
                                    try_load = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);

                                } else {
                                    try_load = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
                                }
                            }


                            // Matched with contains, so the label may carry more text around the
                            // action word. A new post resets comment_id to "0", replaces the list
                            // with a freshly inflated list layout and sends with action_command
                            // set to newMessage.
                            if (current_action.getText().toString().contains(getString(R.string.action_post))) {
                                ExpListAdapter.comment_id = "0";
                                onConnectionStateLayout = inflater.inflate(R.layout.fragment_yes_connection_comment, null, false);
                                connection_comment.removeAllViews();
                                connection_comment.addView(onConnectionStateLayout);
                                connection_comment.setGravity(Gravity.NO_GRAVITY);

                                // Assigned before execute so the task reads the new command when
                                // it runs.
                                json.action_command = "newMessage";
                                new json.postcomments_Task().execute();
                            }

                            // An answer reuses onConnectionStateLayout instead of inflating a new
                            // layout, and it leaves json.action_command at whatever value it
                            // already had.
                            if (current_action.getText().toString().contains(getString(R.string.action_answer))) {
                                connection_comment.removeAllViews();
                                connection_comment.addView(onConnectionStateLayout);
                                connection_comment.setGravity(Gravity.NO_GRAVITY);
                                new json.postcomments_Task().execute();

                            }

                            // An edit also reuses the current list layout, but it runs
                            // editcomments_Task instead of postcomments_Task.
                            if (current_action.getText().toString().contains(getString(R.string.action_edit))) {

                                connection_comment.removeAllViews();
                                connection_comment.addView(onConnectionStateLayout);
                                connection_comment.setGravity(Gravity.NO_GRAVITY);
                                new json.editcomments_Task().execute();
                            }
                        }
                    }

                }
            });
            // помещаем фрагмент в лаяут
            comment_layout.addView(inflatedLayout);
            check_screen_orientation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs finish_me and is still reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish_me();
        }
        // Volume up steps STREAM_MUSIC while music is playing and STREAM_SYSTEM otherwise, one
        // step at a time, and stops at the stream's maximum. For example, with a maximum of 15, a
        // volume of 14 becomes 15 and a volume of 15 stays at 15. FLAG_SHOW_UI shows the system
        // volume panel and FLAG_PLAY_SOUND plays the feedback tone. With no AudioManager in
        // AppController, nothing happens.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    //если стрим плеера
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                } else {
                    //если системный стрим
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != AppController.audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            }
        }
        // Volume down works the same way toward 0: a volume of 1 becomes 0 and a volume of 0 is
        // left alone, so the value never goes negative.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (AppController.audioManager != null) {
                if (AppController.audioManager.isMusicActive()) {
                    //если стрим плеера
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AppController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                } else {
                    //если системный стрим
                    if (AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0) {
                        AppController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, AppController.audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) - 1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            }
        }
        // Only the volume keys are reported as handled, so the system does not step a stream too.
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    /**
     * Clears the fragment manager, notifies the article list's adapter so articles read here show
     * as read, and then finishes. overridePendingTransition has to come right after finish to
     * apply the slide-right animation to this exit. ArticlesListActivity.adapter must be non-null
     * when this runs.
     */
    private void finish_me() {
        if (fm != null) {
            fm.popBackStack();
            fm.getFragments().clear();
        }
        //уведомляем адаптер об обновлении данных
        // чтобы статьи отобраисились как прочтенные
        ArticlesListActivity.adapter.notifyDataSetChanged();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * On every return to the foreground it refreshes the pages and collapses the panel. The next
     * opening then passes through the collapsed state, and the panel listener reloads the
     * comments.
     */
    @Override
    public void onResume() {
        NotificationService.isGUIalive = true;
        super.onResume();
        pagerAdapter.notifyDataSetChanged();
        //закрываем слоу пенель
        slLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * The sign-in, refresh and share menus are inflated into one menu. The share item is also
     * handled in onOptionsItemSelected, which builds its own chooser intent there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sign_in, menu);
        getMenuInflater().inflate(R.menu.refresh, menu);
        getMenuInflater().inflate(R.menu.share_menu, menu);

        //находим элемент с ShareActionProvider ид которого был установлен ранее
        MenuItem item = menu.findItem(R.id.share_it);
        //устанавливаем ему ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // устанавливаем intent
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(mShareIntent);
        }
        return true;
    }

    /**
     * Home finishes the screen the same way as Back. sign_in starts the GoogleSignIn client intent
     * built with gso under RC_SIGN_IN. share_it opens a chooser. Every other item, home and
     * sign_in included, goes to the else branch. It always returns true, so no item is passed on
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish_me();
        }
        if (item.getItemId() == R.id.sign_in)   {
            Intent sign_intent = GoogleSignIn.getClient(this,gso).getSignInIntent();
            startActivityForResult(sign_intent, RC_SIGN_IN);
        }
        if (item.getItemId() == R.id.share_it) {
            // создаем новый интент
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // устанавливаем тип

            sharingIntent.setType("text/plain");
            // ссылка на статью для вывода
            String shareBodyText = html_url_fragment;
            // помещаем информацию в intent
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.news_url));
            // Shares html_url_fragment, which holds the URL of the page shown.
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
            // вызываем интент для вывода выбора зашаривания
            startActivity(Intent.createChooser(sharingIntent, (getString(R.string.share))));
        } else {
            // Refresh works only with the panel collapsed. It keeps the current page and reloads
            // the pages; loadarticle sets this_articleid again from that page.
            if (item.getItemId() == R.id.refresh && slLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                // this_articleid and currentArticleIndex are set before loadarticle because it
                // opens the pager at currentArticleIndex and sets the id from that page.
                this_articleid = 0;
                currentArticleIndex = pager.getCurrentItem();
                loadarticle();
                // реинициализируем, переключем значение reload на true
                reload = true;
                loadarticle();
            }
            // Any item other than share collapses an expanded panel. The refresh check above runs
            // first, so a refresh pressed with the panel expanded only collapses it.
            if (slLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // если итем не нал то выполняем
            if (item.getTitle() != null) {
                if (item.getTitle().equals(getString(R.string.refresh_menu)) && slLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // ставим значение рел куэст в тру
                    reload = true;
                    loadarticle();
                }
                if (item.getTitle().equals(getString(R.string.google_sign_in))) {

                }
                if (item.getTitle().equals(getString(R.string.google_sign_out))) {
                    // revokeAccess runs only after signOut has reported its result. The profile
                    // email and nick are then cleared, so the next get_account sets account_state
                    // to false. The panel is collapsed, the activity finishes and a short toast is
                    // shown.
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                                            new ResultCallback<Status>() {
                                                @Override
                                                public void onResult(Status status) {

                                                    Settings.PROFILE_USER_EMAIL = null;
                                                    Settings.PROFILE_USER_NICK = null;
                                                    slLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                                    finish();
                                                    Toast.makeText(ArticleActivity.this, "\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            });
                }
            }
        }
        return true;
    }

    /**
     * Tells NotificationService that the screen is gone, then asks AppController to store the read
     * articles each time the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        NotificationService.isGUIalive = false;

        super.onPause();
        AppController.getInstance().storeReadedArticles();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the keyboard using the token of the root view's window, and only while the activity
     * has window focus. Without focus the call is skipped.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity != null && activity.hasWindowFocus()) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    /**
     * Asks for the keyboard on write_comment, which exists only after checkaccount has built the
     * signed-in form.
     */
    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(write_comment, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only results that carry RC_SIGN_IN are parsed with the Auth API and passed to
     * handleSignInResult. All other request codes are left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode==RC_SIGN_IN){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On failure the stored profile is left as it is. On success, the account id, display name and
     * email are stored in Settings and get_account derives the nick and sets account_state to
     * true. In both cases a null list title or toolbar title falls back to the app name.
     */
    private void handleSignInResult(GoogleSignInResult result){
        if (!result.isSuccess()){
            if (ArticlesListActivity.title == null) {
                ArticlesListActivity.title = getString(R.string.app_name);
            }
            if (getSupportActionBar().getTitle() == null) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        }
        else if (result.isSuccess()){
            GoogleSignInAccount userAccount = result.getSignInAccount();
            // айди пользовтеля
            Settings.PROFILE_USER_ID=userAccount.getId();
            // отображаемое имя
            Settings.PROFILE_DISPLAY_NAME =userAccount.getDisplayName();
            // почта пользовтеля
            Settings.PROFILE_USER_EMAIL=userAccount.getEmail();
            // получаем никнейм и состояние аккаунта
            get_account();

            if (ArticlesListActivity.title == null) {
                ArticlesListActivity.title = getString(R.string.app_name);
            }
            if (getSupportActionBar().getTitle() == null) {
                getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        }
    }

    /**
     * Marks the activity as gone and disconnects the client that onStart connected, so the two
     * calls stay paired across visible periods.
     */
    @Override
    protected void onStop() {
        AppController.activityisdead = true;
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Connects the client and tries a silent sign-in. If cached credentials give a result at once,
     * it is handled immediately. Otherwise only get_account runs, using the profile already in
     * Settings, and the pending result gets no callback.
     */
    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        NotificationService.isGUIalive = true;
        super.onStart();

        OptionalPendingResult<GoogleSignInResult> opr =
                Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        }
        else  {
            get_account();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f \u0432 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0443", Toast.LENGTH_SHORT).show();
    }

    /**
     * Derives the nick and account_state from the profile in Settings. With an email present, the
     * display name becomes the nick, or, when there is no display name, the part of the email
     * before '@' is used. Without an email, account_state becomes false and the stored nick is
     * left unchanged.
     */
    public static void get_account(){
        if (Settings.PROFILE_USER_EMAIL!=null){
            // если отображаемое имя чето содержит
            if (Settings.PROFILE_DISPLAY_NAME !=null){
                // то присванваем переменной ному имени это
                Settings.PROFILE_USER_NICK =Settings.PROFILE_DISPLAY_NAME;
            }
            // если нет то задаем значение имени
            if (Settings.PROFILE_DISPLAY_NAME ==null){
                // вычленяем название почты до символа @ и задаем это нику
                int atIndex = Settings.PROFILE_USER_EMAIL.indexOf('@');
                // indexOf returns the first '@'. For an '@' at index 5, the nick is the first 5
                // characters. An address without '@' gives -1, and then the whole address becomes
                // the nick.
                Settings.PROFILE_USER_NICK = atIndex >= 0
                        ? Settings.PROFILE_USER_EMAIL.substring(0, atIndex)
                        : Settings.PROFILE_USER_EMAIL;
            }
            // активируем главную ссылку на вод
            account_state = true;
        }
        // Checked after the block above, which never clears the email, so exactly one of the two
        // blocks runs.
        if (Settings.PROFILE_USER_EMAIL==null){

            account_state = false;
        }
    }
}
