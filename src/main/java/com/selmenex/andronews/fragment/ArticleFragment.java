/*
 * Shows one news article in a WebView below a header of image, date, title, comment count and
 * visitor count, and sends taps on links, videos and images out to other apps or to the download
 * service. onCreate reads the font and theme settings and fills the static CSS size strings.
 * onCreateView then runs initView, which sets the colors and the WebView client, and then either
 * restores saved HTML or calls loadArticle, which shows a loading page and queues a Volley
 * request. Every page built here, whether loading, loaded or failed, has CSS that reads those
 * static size and color strings, so they must be set before any page is built.
 */
package com.selmenex.andronews.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selmenex.andronews.AppController;
import com.selmenex.andronews.R;
import com.selmenex.andronews.activity.ArticleActivity;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.model.Article;
import com.selmenex.andronews.model.xml_reader_writer;
import com.selmenex.andronews.util.ComponentUtils;
import com.selmenex.andronews.util.DataHelper;
import com.selmenex.andronews.util.ExternalUtils;
import com.selmenex.andronews.util.NotificationService;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are made with newInstance so the Article arrives in the arguments bundle that onCreate
 * reads. Many fields are public static, so all instances share one copy. Each initView call
 * overwrites the view references and color strings with those of the fragment created last. Code
 * here also reads and writes static state of ArticleActivity: slLayout, header, reload,
 * this_articleid, currentArticleIndex and pager.
 */
public class ArticleFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the Article and onCreate reads it back, so both
     * sides must use this same key.
     */
    public static final String KEY_ARTICLE = "article";
    /**
     * Key for the current articleHtml in the saved-instance bundle. onSaveInstanceState writes it
     * and restoreArticle reads it.
     */
    private static final String KEY_ARTICLE_HTML = "article_html";
    /**
     * Static, so shared by all pages. It is set from the article-id meta tag of each successful
     * reply, and a reply without that tag sets it back to null. While it is null,
     * setUserVisibleHint raises the mark-as-read flag of the page that becomes visible.
     */
    public static Integer articleId;
    // Each page keeps its own article, which it saves, restores and shows.
    public String articleHtml;
    private static final String TAG = ArticleFragment.class.getSimpleName();
    private WebView webView;
    private Article article;
    /**
     * Raised by setUserVisibleHint when this page becomes visible while no article id is known
     * yet. It starts false for each new fragment.
     */
    private boolean articleShouldBeMarkedAsReaded = false;
    /**
     * The Volley image loader comes from the AppController singleton in initView and is handed to
     * the header NetworkImageView so it can fetch the header image.
     */
    public static ImageLoader imageLoader;
    public static NetworkImageView fragment_image;
    /**
     * Header text views. Because they are static, each initView call points them at the views of
     * the newest fragment.
     */
    public static TextView date_fragment, title_fragment, comments_fragment, visitors_fragment;
    public static NestedScrollView scroll;
    /**
     * color_text and color_links hold hex CSS colors. The theme block in initView chooses them,
     * and they are spliced into every generated style sheet. leftTag is a format string with one
     * %s slot, also set in initView.
     */
    public static String color_text, color_links, leftTag;
    public static View layout_line;
    public static Integer webview_height = 0;
    public static Bundle bundle;
    public static HashMap<Integer, Integer> map = new HashMap<Integer,Integer>();

    /**
     * Builds a page whose arguments hold the given Article under KEY_ARTICLE. The Bundle is also
     * kept in the static field bundle, so each later call replaces it.
     */
    public static ArticleFragment newInstance(Article article,Context context) {
        ArticleFragment articleFragment = new ArticleFragment();
        bundle = new Bundle();
        bundle.putParcelable(KEY_ARTICLE, article);
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    /**
     * CSS pixel sizes are kept as strings so they can be concatenated straight into style text
     * followed by px. dimensions fills them from the font setting. In both size sets each
     * heading's line height is its font size plus five, for example h1 is 21 with line height 26
     * in the normal set.
     */
    public static String h1_size,h2_size,h3_size,h4_size,h5_size,h6_size,h_margins,h1_line_height,h2_line_height,h3_line_height,h4_line_height,h5_line_height,h6_line_height,h_p_margins;
    /**
     * text_size and text_height size body text, spans and story links. iframe_img_margins is the
     * vertical margin placed around images and embedded frames.
     */
    public static String text_size,text_height,iframe_img_margins;
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Reads the stored font and theme choices into static fields of xml_reader_writer through
        // NotificationService.serv_cont. This must happen before dimensions below and before the
        // theme branch in initView, because both read these values.
        xml_reader_writer.font_changer=xml_reader_writer.xml_reader_font(NotificationService.serv_cont);
        xml_reader_writer.theme_changer=xml_reader_writer.xml_reader(NotificationService.serv_cont);
        // Must come after font_changer is read, since dimensions picks its size set from that
        // string.
        dimensions(NotificationService.serv_cont);
        // getArguments() is only non-null when the fragment had arguments set, as newInstance
        // does. The Article is needed later in loadArticle for its id and its HTML url.
        article = getArguments().getParcelable(KEY_ARTICLE);

    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters that the root element declares for a
        // container are not applied.
        View view = inflater.inflate(R.layout.article_fragment, null);
        // initView must run before either branch below. It creates webView and sets color_text and
        // color_links, and both the restore path and the load path build HTML and load it into
        // that view.
        initView(view);
        // A saved state means the HTML is already in the bundle, so no network request is made. A
        // fresh view always starts a new download.
        if (savedInstanceState != null) {
            restoreArticle(savedInstanceState);
        } else {
            loadArticle();
        }

        return view;
    }



    /**
     * Holds a Context and offers click, which opens ArticleActivity with the given address under
     * the intent extra key url. It starts the activity through the fragment, so the fragment must
     * be attached when click runs.
     */
    class JsInterface {
        Context context;
            public JsInterface(Context context) {
                this.context = context;
            }

            public void click(String url) {
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
    }
    /**
     * Wires the pull-to-refresh gesture, fills the header from static fields of
     * ArticlesListActivity, applies the theme colors and configures the WebView. It also installs
     * the WebViewClient that handles page finish, link taps and load errors.
     */
    private void initView(View view) {

        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.article_swipe);

        // A pull-to-refresh does nothing for 2000 ms. Then it stops the spinner and asks
        // ArticleActivity to reload the page the pager currently shows.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {


                    public void run() {
                        swipeLayout.setRefreshing(false);

                        // These flags and the index are set before loadarticle is called because
                        // that call comes next. reload makes the next successful reply in
                        // onResponse call markArticleAsReaded, and this_articleid is reset to 0
                        // first.
                        ArticleActivity.reload = true;
                        ArticleActivity.this_articleid = 0;
                        ArticleActivity.currentArticleIndex = ArticleActivity.pager.getCurrentItem();
                        ArticleActivity.loadarticle();

                    }
                }, 2000);
            }
        });

        ComponentUtils.initSwipeColorScheme(swipeLayout);


        // A template with a single %s slot that would wrap content in a left-aligned body.
        leftTag = "<html><body style='text-align:left;'>%s</body></html>";

        scroll = view.findViewById(R.id.scroll_pager);

        fragment_image = view.findViewById(R.id.fragment_image);
        // AppController hands out one shared ImageLoader. setImageUrl below needs it to fetch and
        // cache the header image.
        imageLoader = AppController.getInstance().getImageLoader();


        //////////////////////COMPONENTS/VIEWS//////////////////////////

        date_fragment=view.findViewById(R.id.date_time_fragment);
        title_fragment=view.findViewById(R.id.title_fragment);
        comments_fragment=view.findViewById(R.id.comments_fragment);
        visitors_fragment=view.findViewById(R.id.visitors_fragment);

        // The header shows static fields of ArticlesListActivity, not this fragment's Article. It
        // therefore shows whatever those fields held when this view was built.
        fragment_image.setImageUrl(ArticlesListActivity.article_url, imageLoader);
        date_fragment.setText(ArticlesListActivity.article_date);
        title_fragment.setText(ArticlesListActivity.article_title);
        comments_fragment.setText(ArticlesListActivity.article_comments);
        visitors_fragment.setText(ArticlesListActivity.article_visitors);

        date_fragment.setTypeface(AppController.roboto_regular);
        title_fragment.setTypeface(AppController.roboto_bold);
        comments_fragment.setTypeface(AppController.roboto_regular);
        visitors_fragment.setTypeface(AppController.roboto_regular);


        layout_line=view.findViewById(R.id.layout_line);

        webView = view.findViewById(R.id.article_web_view);
        // Long presses on the WebView now reach onCreateContextMenu, which offers the image
        // download.
        registerForContextMenu(webView);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        final WebSettings webSettings = webView.getSettings();
        // SINGLE_COLUMN makes the WebView reflow content to fit the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript must stay enabled for two reasons: onPageFinished injects javascript: URLs,
        // and loadHtmlToWebView gives every img tag an onclick handler.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Asks the cookie sync manager to write the in-memory cookie store out now, before any
        // page is loaded into this view.
        CookieSyncManager.getInstance().sync();
        // Returning false leaves every touch unconsumed, so the WebView and its parents handle
        // touches as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float m_downX;

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Only the exact string light picks the light palette. Any other non-null value picks the
        // dark one. A null value skips both, so color_text and color_links keep their previous
        // values, which are null on the very first run.
        if (xml_reader_writer.theme_changer!=null) {



                if (xml_reader_writer.theme_changer.equals("light")) {
                    // For the light theme, color_text becomes #696969, and the CSS built later
                    // then contains color:#696969 !Important for headings, spans and the story
                    // block. The view backgrounds use color resources instead.
                    color_text="#696969";
                    color_links="#2196f3";
                    webView.setBackgroundColor(getResources().getColor(R.color.layout_item_light));
                    scroll.setBackgroundColor(getResources().getColor(R.color.layout_item_light));
                    layout_line.setBackgroundColor(getResources().getColor(R.color.article_dividerline_light));
                    date_fragment.setTextColor(getResources().getColor(R.color.article_date_textColor_light));
                    title_fragment.setTextColor(getResources().getColor(R.color.article_title_textColor_light));
                    comments_fragment.setTextColor(getResources().getColor(R.color.article_comments_textColor_light));
                    visitors_fragment.setTextColor(getResources().getColor(R.color.article_visitors_textColor_light));
                }
                else {
                    color_text="#d2d2d5";
                    color_links="#8882fe";
                    webView.setBackgroundColor(getResources().getColor(R.color.layout_item_dark));
                    scroll.setBackgroundColor(getResources().getColor(R.color.layout_item_dark));
                    layout_line.setBackgroundColor(getResources().getColor(R.color.article_dividerline_dark));
                    date_fragment.setTextColor(getResources().getColor(R.color.article_date_textColor_dark));
                    title_fragment.setTextColor(getResources().getColor(R.color.article_title_textColor_dark));
                    comments_fragment.setTextColor(getResources().getColor(R.color.article_comments_textColor_dark));
                    visitors_fragment.setTextColor(getResources().getColor(R.color.article_visitors_textColor_dark));
                }

        }






        // Handles every page loaded into webView: fixes text and link colors after load, routes
        // all tapped URLs outside the WebView, and replaces the page with a failure message when
        // the load fails.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs after each load. The first URL sets the body's inline text color. The
                // second URL both declares colorLinks and calls it. The call works even though it
                // comes before the declaration, because JavaScript hoists function declarations.
                // colorLinks walks every a element and colors those that have a non-empty href.
                webView.loadUrl("javascript:document.body.style.setProperty(\"color\",\"black\");");
                webView.loadUrl("javascript:colorLinks(\"#00FF00\");\n" +
                                "\n" +
                                "function colorLinks(hex)\n" +
                                "{\n" +
                                "    var links = document.getElementsByTagName(\"a\");\n" +
                                "    for(var i=0;i<links.length;i++)\n" +
                                "    {\n" +
                                "        if(links[i].href)\n" +
                                "        {\n" +
                                "            links[i].style.color = hex;  \n" +
                                "        }\n" +
                                "    }  \n" +
                                "};");
                // Returns the outer scroll view to the top after each load, so a reloaded or
                // replaced page opens at its start.
                scroll.smoothScrollTo(0, 0);

            }



            // Always returns true, so the WebView never follows a link itself. Every tapped URL
            // leaves through an Intent. This includes image sources, which the onclick handlers
            // added in loadHtmlToWebView turn into navigations.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The youtube: prefix carries a video id. For example, youtube:abc123 yields
                // abc123 in both branches below.
                if(url.startsWith("youtube:") ){
                    List<ApplicationInfo> packages;
                    boolean youtube_apk_exists=false;
                    PackageManager pm;
                    // Scans the installed packages through the PackageManager of
                    // NotificationService.serv_cont and compares each package name exactly. The
                    // flag never goes back to false, so one match is enough.
                    pm = NotificationService.serv_cont.getPackageManager();
                    packages = pm.getInstalledApplications(0);
                    for (int i = 0; i<packages.size(); i++) {
                        if (packages.get(i).packageName.equals("com.google.android.youtube")) {
                            youtube_apk_exists=true;
                        }
                    }
                    if (youtube_apk_exists==true) {
                        // replaceFirst takes a regular expression, but this prefix contains no
                        // special characters, so it is removed literally.
                        ExternalUtils.openYouTube(url.replaceFirst("youtube:", ""),getActivity());
                    }
                    else {
                        System.out.println("replace "+url);
                        // When the YouTube app is not installed, the id is appended to a fixed web
                        // address and opened by whatever handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + url.replaceFirst("youtube:", ""))));
                    }
                }

                else if (url.startsWith("http://portal.example")){
                    // Opens the address with ACTION_VIEW. If no installed app handles the URI,
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                else {
                    // Every other URL, such as an image source reached by a tap, is opened the
                    // same way.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }


            // The WebViewClient error callback with the int, String, String signature. It logs the
            // code and description, then replaces the page with a failure message.
            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                Log.e(TAG, " WebView error: " + description + " code: " + errorCode);

                // The failure page is loaded directly, not through loadHtmlToWebView. So
                // articleHtml still holds the earlier page, and a later onActivityResult or
                // saved-state restore shows that earlier page again. This copy of the CSS also
                // sets left and right margins to 0% on each rule, and it reads the message text
                // through serv_cont.
                webview.loadData(
                    "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"+
                    "<style>"+
                    "h1 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+" !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h2 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h3 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h4 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+"!Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h5 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h6 {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top:"+h_p_margins+"px  !Important;}\n"+

                    "\t     h1 span {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h2 span {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h3 span  {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"+px !Important; margin-top: "+h_p_margins+"px !Important;}\n"+
                    "\t\t h4 span  {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h5 span  {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+
                    "\t\t h6 span  {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom:"+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n"+

                    "\t\t p {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px !Important;}\n"+
                                "\t\t iframe {margin-left: 0% !Important; margin-right: 0% !Important;  margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n"+
                    "\t\t .video-container {margin-left: 0% !Important; margin-right: 0% !Important;  position:relative  !Important; padding-bottom:56.25%  !Important; padding-top:30px  !Important;  height:0  !Important;overflow:hidden  !Important;}\n"+
                    "\t\t .video-container iframe, .video-container object, .video-container embed {margin-left: 0% !Important; margin-right: 0% !Important; \tposition:absolute !Important;\ttop:0 !Important;\tleft:0 !Important;\twidth:100% !Important;\theight:100% !Important; }\n"+
                    "\t\t span {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+"  !Important; margin-bottom: 0px !Important; margin-top: 0px !Important;}\n"+
                    "        .story {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+" !Important;  margin-bottom: 0px !Important; margin-top: 0px !Important;}\n"+
                    "\t\t.story a {margin-left: 0% !Important; margin-right: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_links+" !Important;}\n" +
                    "         img {margin-left: 0% !Important; margin-right: 0% !Important; max-width: 100% !Important; height:auto !Important; margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n"+

                            "\t\t @font-face {\n" +
                            "\t\t font-family: \"Roboto\";\n" +
                            "\t\t src: url('file:///android_asset/fonts/Roboto-Regular.ttf');\n" +
                            "\t\t }"+
                    "</style><body><div class=\"story\"><p>"+NotificationService.serv_cont.getString(R.string.cant_download_article_exception)+"</p></div></body></html>",
                    "text/html; charset=UTF-8", "UTF-8");

                // Turns off slLayout and shows panel_disabled in the header while the failure page
                // is up. A later successful onResponse or restoreArticle turns them back on.
                ArticleActivity.slLayout.setEnabled(false);
                ArticleActivity.header.setText(R.string.panel_disabled);
            }


        });

        // Starts the scroll view at the top as soon as the view is built, before any page has
        // finished loading.
        scroll.smoothScrollTo(0, 0);



    }

    /**
     * When an activity started from here returns, this syncs cookies again and redraws the current
     * articleHtml. It makes no new request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CookieSyncManager.getInstance().sync();
        loadHtmlToWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the HTML is saved, not the Article. On recreation, restoreArticle shows the saved
        // HTML without a request, and onCreate still reads the Article from the arguments.
        outState.putString(KEY_ARTICLE_HTML, articleHtml);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Because articleId is static, once any page's reply has set it, no later page raises this
        // flag until a reply without the id tag sets articleId back to null.
        if (isVisibleToUser && (articleId == null)) {

            articleShouldBeMarkedAsReaded = true;
        }
    }

    /**
     * Always enables slLayout and sets the to_comments header, whichever page the saved HTML
     * holds: loading, loaded or failed.
     */
    private void restoreArticle(Bundle savedInstanceState) {
        articleHtml = savedInstanceState.getString(KEY_ARTICLE_HTML);
        ArticleActivity.slLayout.setEnabled(true);
        ArticleActivity.header.setText(R.string.to_comments);
        loadHtmlToWebView();
    }

    /**
     * Shows a loading page at once, then queues a Volley request for the article. The reply
     * replaces articleHtml and shows the article. A failure replaces articleHtml with a failure
     * page. Either way, the page ends up on screen through loadHtmlToWebView.
     */
    private void loadArticle() {
        System.out.println("loadarticle");
        // The placeholder has its own style block instead of the ##style## token, so the style
        // replacement in loadHtmlToWebView leaves it untouched. getString is usable here because
        // loadArticle runs from onCreateView, while the fragment is attached.
        articleHtml =
             "<!DOCTYPE html>"+
             "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
             "<style>" +
             "h1 {text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+" !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h2 {text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h3 {text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h4 {text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+"!Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h5 {text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h6 {text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top:"+h_p_margins+"px  !Important;}\n" +

             "\t     h1 span {text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h2 span {text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h3 span  {text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"+px !Important; margin-top: "+h_p_margins+"px !Important;}\n" +
             "\t\t h4 span  {text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h5 span  {text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
             "\t\t h6 span  {text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom:"+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +

             "\t\t p {text-align: left !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px !Important;}\n" +
             "\t\t iframe { margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n" +
             "\t\t .video-container { position:relative  !Important; padding-bottom:56.25%  !Important; padding-top:30px  !Important;  height:0  !Important;overflow:hidden  !Important;}\n" +
             "\t\t .video-container iframe, .video-container object, .video-container embed {\tposition:absolute !Important;\ttop:0 !Important;\tleft:0 !Important;\twidth:100% !Important;\theight:100% !Important; }\n" +
             "\t\t div {max-width: 100% !Important; height:auto !Important;}\n" +
             "\t\t span {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+"  !Important; margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
             "        .story {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+" !Important;  margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
             "\t\t.story a {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_links+" !Important;}\n" +
             "         img {max-width: 100% !Important; height:auto !Important; margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n" +
             "\t\t @font-face {\n" +
                    "\t\t font-family: \"Roboto\";\n" +
                    "\t\t src: url('file:///android_asset/fonts/Roboto-Regular.ttf');\n" +
                    "\t\t }</style><body><div class=\"story\"><p>"+getString(R.string.loading_article)+"</p></div></body></html>";

        // slLayout stays off from here until a successful reply, so it is disabled for the whole
        // time the placeholder or a failure page is shown.
        ArticleActivity.slLayout.setEnabled(false);

        // Shows the placeholder right away. The reply later overwrites articleHtml and calls
        // loadHtmlToWebView again.
        loadHtmlToWebView();

        // Volley delivers this callback on the main thread, so it may touch views and static UI
        // state of ArticleActivity.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // DataHelper.modifyArticleHTML reshapes the raw reply first. The id is then parsed
                // from that result, not from the raw response.
                articleHtml = DataHelper.modifyArticleHTML(response);
                // Updates the static articleId shared by every page. A reply without the meta tag
                // sets it back to null.
                articleId = getArticleId(articleHtml);

                if (articleShouldBeMarkedAsReaded) {
                }

                // On a pull-to-refresh reload, this records ArticleActivity.this_articleid as
                // read. The reload flag is not cleared here.
                if (ArticleActivity.reload == true) {
                    markArticleAsReaded();
                }

                // The article is shown first. Only then are slLayout and the to_comments header
                // restored, so they stay off while loading.
                loadHtmlToWebView();
                ArticleActivity.slLayout.setEnabled(true);
                ArticleActivity.header.setText(R.string.to_comments);
            }
        };
        // Replaces the page with a failure message, logs the error text when there is one, and
        // disables slLayout with the panel_disabled header.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // getMessage can return null, so the text is logged only when present.
                String errorMessage = error.getMessage();

                if (errorMessage != null) {
                    Log.e(TAG, errorMessage);
                }

                // The same layout as the loading placeholder, but with the failure string. The
                // string is read through NotificationService.serv_cont because Fragment.getString
                // throws IllegalStateException once the fragment is detached, and a late reply can
                // arrive after that.
                articleHtml = 
           "<!DOCTYPE html>"+
           "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
           "<style>" +
           "h1 {text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+" !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h2 {text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h3 {text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h4 {text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+"!Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h5 {text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h6 {text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top:"+h_p_margins+"px  !Important;}\n" +

           "\t     h1 span {text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h2 span {text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h3 span  {text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"+px !Important; margin-top: "+h_p_margins+"px !Important;}\n" +
           "\t\t h4 span  {text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h5 span  {text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +
           "\t\t h6 span  {text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-bottom:"+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px  !Important;}\n" +

           "\t\t p {text-align: left !Important; margin-bottom: "+h_p_margins+"px !Important; margin-top: "+h_p_margins+"px !Important;}\n" +
           "\t\t iframe { margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n" +
           "\t\t .video-container { position:relative  !Important; padding-bottom:56.25%  !Important; padding-top:30px  !Important;  height:0  !Important;overflow:hidden  !Important;}\n" +
           "\t\t .video-container iframe, .video-container object, .video-container embed {\tposition:absolute !Important;\ttop:0 !Important;\tleft:0 !Important;\twidth:100% !Important;\theight:100% !Important; }\n" +
           "\t\t div {max-width: 100% !Important; height:auto !Important;}\n" +
           "\t\t span {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+"  !Important; margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
           "        .story {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+" !Important;  margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
           "\t\t.story a {text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_links+" !Important;}\n" +
           "         img {max-width: 100% !Important; height:auto !Important; margin-bottom: "+iframe_img_margins+"px !Important; margin-top: "+iframe_img_margins+"px  !Important;}\n" +
           "\t\t @font-face {\n" +
                  "\t\t font-family: \"Roboto\";\n" +
                  "\t\t src: url('file:///android_asset/fonts/Roboto-Regular.ttf');\n" +
                  "\t\t }</style><body><div class=\"story\"><p>"+NotificationService.serv_cont.getString(R.string.cant_download_article_exception)+"</p></div></body></html>";

                // isAdded reports whether the fragment is still attached to its activity. Only the
                // slLayout call below is inside this check. The header text and the page load run
                // either way.
                if (isAdded()) {
                    ArticleActivity.slLayout.setEnabled(false);
                }
                ArticleActivity.header.setText(R.string.panel_disabled);
                loadHtmlToWebView();
            }
        };

        // Puts the request on AppController's shared Volley queue, with the Article's id and HTML
        // url. Unless the request is cancelled, Volley calls exactly one of the two listeners
        // above.
        AppController.getInstance().addToRequestQueue(DataHelper.getArticleRequest(
            article.getId(), responseListener, errorListener, article.getHTML_url()
        ));
    }

    /**
     * Finds the first article-id meta tag with the attributes in exactly this order and quoting.
     * For example, <meta name="article-id" content="4512" gives 4512. If there is no match, it
     * returns null.
     */
    private Integer getArticleId(String articleHtml) {
        Pattern pattern = Pattern.compile("<meta name=\"article-id\" content=\"([0-9]*)\"");
        Matcher matcher = pattern.matcher(articleHtml);

        // [0-9]* can match an empty content value. new Integer("") then throws
        // NumberFormatException, and so does a number too large for an int.
        return matcher.find() ? new Integer(matcher.group(1)) : null;
    }

    /**
     * Static, and it records ArticleActivity.this_articleid through AppController, not the
     * articleId parsed from the reply.
     */
    public static void markArticleAsReaded() {
        AppController.getInstance().addReadedArticle(ArticleActivity.this_articleid);
    }



   /*
    * h1_size - заголовок h1
    * h2_size - заголовок h2
    * h3_size - заголовок h3
    * h4_size - заголовок h4
    * h5_size - заголовок h5
    * h6_size - заголовок h6
    *
    * text_size - размеры текста
    *
    * iframe_img_margins - отступы от видео и картинок
    * h_margins - отступы от тегов h1-h6
    * h_p_margins - отступы от тегов p
    */


    public void dimensions(Context serv_cont){
        // Reads the font setting from storage a second time just to print it. The branches below
        // use the font_changer value loaded in onCreate.
        System.out.println("font "+xml_reader_writer.xml_reader_font(serv_cont));
        // If font_changer is null, or is neither true nor false, no field is assigned. The fields
        // then keep earlier values, which are null on first use and would be concatenated into the
        // CSS as the text null.
        if (xml_reader_writer.font_changer!=null) {


                    // Normal size set: body text 16 on a 21 line height, headings from h1 at 21/26
                    // down to h6 at 16/21, 5 px around headings and paragraphs, and 26 px around
                    // images and frames.
                    if (xml_reader_writer.font_changer.equals("false")){

                        h_margins = "5";
                        iframe_img_margins = "26";
                        text_size = "16";
                        text_height = "21";
                        h1_size = "21";
                        h1_line_height = "26";
                        h2_size = "20";
                        h2_line_height = "25";
                        h3_size = "19";
                        h3_line_height = "24";
                        h4_size = "18";
                        h4_line_height = "23";
                        h5_size = "17";
                        h5_line_height = "22";
                        h6_size = "16";
                        h6_line_height = "21";
                        h_p_margins = "5";
                    }
                    // Large size set: every normal value plus seven. For example, body text
                    // becomes 23 on a 28 line height, h1 becomes 28/33, heading and paragraph
                    // margins become 12, and image margins become 33.
                    if (xml_reader_writer.font_changer.equals("true")){

                        h_margins = "12";
                        iframe_img_margins = "33";
                        text_size = "23";
                        text_height = "28";
                        h1_size = "28";
                        h1_line_height = "33";
                        h2_size = "27";
                        h2_line_height = "32";
                        h3_size = "26";
                        h3_line_height = "31";
                        h4_size = "25";
                        h4_line_height = "30";
                        h5_size = "24";
                        h5_line_height = "29";
                        h6_size = "23";
                        h6_line_height = "28";
                        h_p_margins = "12";
                    }
        }
    }


    /**
     * Builds the displayed HTML from articleHtml and loads it. Each <iframe> is wrapped in a
     * video-container div, so <iframe src=v></iframe> becomes <div class="video-container"><iframe
     * src=v></iframe></div>. The container's 56.25 percent bottom padding is 9/16 of its width,
     * which gives a 16:9 box that the absolutely positioned frame fills. The ##style## token, if
     * present, is replaced with the CSS built from the size and color statics.
     */
    private void loadHtmlToWebView() {
        // The article itself stays as loaded, so showing it again wraps and adds nothing twice.
        String html = articleHtml.replace("<iframe", "<div class=\"video-container\"><iframe").replace("</iframe>", "</iframe></div>").replace("##style##",
        "body {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important; margin-right: 0px !Important;margin-left: 0px !Important;}\n" +
        "h1 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h2 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important;margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h3 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h4 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+"!Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h5 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important;margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h6 {margin-left: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-top:"+h_margins+"px  !Important;}\n" +


        "h1 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important; margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h2 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important;margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h3 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important; margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h4 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+"!Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h5 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important; margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h6 a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important; margin-top:"+h_margins+"px  !Important;}\n" +

        "\t   h1 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h2 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h3 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px !Important;}\n" +
        "\t\t h4 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h5 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h6 span a {margin-left: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t   h1 span {margin-left: 0% !Important; text-align: left !Important; font-size: "+h1_size+"px !Important; line-height: "+h1_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h2 span {margin-left: 0% !Important; text-align: left !Important; font-size: "+h2_size+"px !Important; line-height: "+h2_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h3 span  {margin-left: 0% !Important; text-align: left !Important; font-size: "+h3_size+"px !Important; line-height: "+h3_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px !Important;}\n" +
        "\t\t h4 span  {margin-left: 0% !Important; text-align: left !Important; font-size: "+h4_size+"px !Important; line-height: "+h4_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h5 span  {margin-left: 0% !Important; text-align: left !Important; font-size: "+h5_size+"px !Important; line-height: "+h5_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +
        "\t\t h6 span  {margin-left: 0% !Important; text-align: left !Important; font-size: "+h6_size+"px !Important; line-height: "+h6_line_height+"px !Important; color:"+color_text+" !Important;  margin-top: "+h_margins+"px  !Important;}\n" +


        "\t\t p {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; text-align: left !Important; margin-top: "+h_p_margins+"px !Important;}\n" +


        "\t\t .video-container {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important;  position:relative  !Important; padding-bottom:56.25%  !Important; padding-top:30px  !Important;  height:0  !Important;overflow:hidden  !Important;}\n" +
        "\t\t .video-container iframe, .video-container object, .video-container embed {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; \tposition:absolute !Important;\ttop:0 !Important;\tleft:0 !Important;\twidth:100% !Important;\theight:100% !Important; }\n" +

        "\t\t span {overflow: hidden !important; background-size: contain !important;margin-left: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+"  !Important; margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
        "\t\t .story {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_text+" !Important;  margin-bottom: 0px !Important; margin-top: 0px !Important;}\n" +
        "\t\t.story a {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_links+" !Important;}\n" +
        "\t\t.story a span {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; text-align: left !Important; font-size: "+text_size+"px !Important; line-height: "+text_height+"px !Important; color:"+color_links+" !Important;}\n" +

        "\t\t img {overflow: hidden !important; background-size: contain !important;max-width; 100% !important; width; auto !important;margin-left: 0% !Important; max-width: 100% !Important; height:auto !Important; margin-bottom: auto !Important; margin-top: auto   !Important;}\n" +
        "\t\t @font-face {\n" +
           "\t\t font-family: \"Roboto\";\n" +
           "\t\t src: url('file:///android_asset/fonts/Roboto-Regular.ttf');\n" +
           "\t\t }");

        // Removes only exact matches, so a justified empty paragraph with other attributes, or a
        // self-closing <br/>, stays. It then gives every img an onclick that navigates to the
        // image's own src. That navigation reaches shouldOverrideUrlLoading, which opens the image
        // outside the app.
        html = html.replace("<p style=\"text-align: justify;\">&nbsp;</p>", "").
                replace("<p style=\"text-align: justify;\"></p>", "").
                replace("<br>", "").
                replace("</br>", "").
                replace("<h1></h1>", "").
                replace("<h2></h2>", "").
                replace("<h3></h3>", "").
                replace("<h4></h4>", "").
                replace("<h5></h5>", "").
                replace("<h6></h6>", "").
                replace("<h1>&nbsp;</h1>", "").
                replace("<h2>&nbsp;</h2>", "").
                replace("<h3>&nbsp;</h3>", "").
                replace("<h4>&nbsp;</h4>", "").
                replace("<h5>&nbsp;</h5>", "").
                replace("<h6>&nbsp;</h6>", "").
                replace("<img", "<img onclick='javascript:window.location=this.src;'");

        // Relative links and image paths in the article resolve against this base address. The
        // null last argument leaves no history URL.
        webView.loadDataWithBaseURL("http://portal.example/",html, "text/html", "UTF-8", null);
    }







    /**
     * Runs on a long press, because initView registered webView for a context menu. It adds a
     * download item only when the pressed element is an image or an image inside a link.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);

        // The hit test describes the element under the last touch. It is captured as final because
        // the click listener reads its extra string later.
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();

        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            contextMenu.setHeaderTitle(R.string.download_image_title);

            contextMenu.add(0, 1, 0, R.string.download_image)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        // The extra string of the hit test is treated as the image address. Only a
                        // URL that URLUtil accepts is downloaded. Otherwise the user only sees the
                        // failure toast.
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Get Resource Link To Download Image
                            String DownloadImageURL = webViewHitTestResult.getExtra();

                            // Check that the image link is a valid URL
                            if (URLUtil.isValidUrl(DownloadImageURL)) {

                                // The download request is built from the image address. The media
                                // scanner is allowed to index the saved file, and the system
                                // notification stays visible after the download completes.
                                DownloadManager.Request mRequestImgToDownload = new DownloadManager.Request(Uri.parse(DownloadImageURL));
                                mRequestImgToDownload.allowScanningByMediaScanner();
                                mRequestImgToDownload.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                // DownloadManager is fetched through NotificationService.serv_cont
                                // and the request is queued. The success toast means the download
                                // was queued, not that it has finished.
                                DownloadManager mManager = (DownloadManager) NotificationService.serv_cont.getSystemService(Context.DOWNLOAD_SERVICE);
                                mManager.enqueue(mRequestImgToDownload);
                                Toast.makeText(NotificationService.serv_cont, R.string.download_success, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(NotificationService.serv_cont, R.string.download_unsuccess, Toast.LENGTH_LONG).show();
                            }

                            // Returning false leaves the click unconsumed, so the normal menu item
                            // handling still runs after this listener.
                            return false;
                        }

                    });
        }

    }




}
