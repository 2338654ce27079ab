/*
 * Robolectric tests of the article screen. Each test launches the list, taps a row, builds
 * ArticleActivity from the intent the tap recorded and waits until the page's WebView has loaded
 * HTML with an article-id meta tag. Checks then read that HTML and the static views of
 * ArticleFragment and ArticleActivity. They also read the portal's visit counter and the intents
 * the screen started. The pager keeps neighbouring pages laid out too, so the helpers find the
 * page in view by comparing each page's position with the pager's scroll.
 */
package com.selmenex.andronews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.selmenex.andronews.activity.ArticleActivity;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.fragment.ArticleFragment;
import com.selmenex.andronews.model.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

/** The article screen. */
public class ArticleScreenTest extends AppTest {

    /** Taps the list's row and starts the screen that the tap asked for. */
    static ActivityController<ArticleActivity> openArticle(ArticlesListActivity list, int position) {
        // row(position) idles the looper first so the list has laid out; the id argument is the
        // position as well.
        ArticlesListActivity.articleslist.performItemClick(row(position), position, position);
        // Robolectric only records the started intent and does not launch it, so the activity is
        // built from it here.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
        waitFor(() -> pageHtml(controller.get()).contains("article-id"));
        return controller;
    }

    /** What Android does with a screen that finished: it leaves the foreground. */
    static void close(ActivityController<ArticleActivity> controller) {
        assertTrue(controller.get().isFinishing());
        // Robolectric does not move a finished activity through these callbacks by itself, so they
        // are driven here to run the screen's leaving code.
        controller.pause().stop().destroy();
    }

    static String pageHtml(ArticleActivity activity) {
        WebView webView = currentPage(activity).findViewById(R.id.article_web_view);
        // Returns "" before anything has loaded, so the contains checks inside waitFor can run
        // from the start.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    static View currentPage(ArticleActivity activity) {
        for (int i = 0; i < ArticleActivity.pager.getChildCount(); i++) {
            View page = ArticleActivity.pager.getChildAt(i);
            // A page is in view when its left edge minus the pager's horizontal scroll is 0; with
            // 1080-pixel pages at item 2 the scroll is 2160, so the page whose left is 2160
            // matches.
            if (page.getLeft() - ArticleActivity.pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void readingAnArticleShowsItCountsTheVisitAndMarksItRead() {
        ArticlesListActivity list = launch();
        ActivityController<ArticleActivity> controller = openArticle(list, 1);
        ArticleActivity activity = controller.get();

        String html = pageHtml(activity);
        // Row 1 holds id 104 because the list keeps the portal's order; row 2 is 103 and row 3 is
        // 102.
        assertTrue(html.contains("<meta name=\"article-id\" content=\"104\">"));
        assertTrue(html.contains("Пять приложений, которые стоит установить."));
        // The font size the screen writes into the ##style## block of the page.
        assertTrue(html.contains("font-size: 16px"));
        assertEquals("Топ-5 приложений недели", ArticleFragment.title_fragment.getText().toString());
        // The list's date with the two spaces from formatDate replaced by " в ".
        assertEquals("13.12.2026 в 08:30", ArticleFragment.date_fragment.getText().toString());
        // Opening the article must raise the portal's view count for 104.
        assertTrue(portal.views(104) > 560);
        assertTrue(AppController.getInstance().isArticleReaded(104));

        // The back key, as the screen receives it; close then checks that the screen finished.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        close(controller);
        // Only the opened row shows the read mark; row 0 was never opened and stays unmarked.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.text_viewed).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.text_viewed).getVisibility());

        // After the restart the mark can come only from SharedPreferences, so the id must have
        // been written there before this point.
        restart(list);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.text_viewed).getVisibility());
    }

    static ArticleFragment currentFragment(ArticleActivity activity) {
        View page = currentPage(activity);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == page) {
                return (ArticleFragment) fragment;
            }
        }
        throw new AssertionError("no fragment for the page in view");
    }

    @Test
    public void swipingLoadsTheNextArticleCountsItAndMovesShareAndComments() {
        ArticleActivity activity = openArticle(launch(), 1).get();
        // The pager has loaded its neighbour page too.
        waitFor(() -> portal.views(103) == 311);

        // false jumps without the scroll animation.
        ArticleActivity.pager.setCurrentItem(2, false);
        waitFor(() -> pageHtml(activity).contains("content=\"103\""));

        assertTrue(pageHtml(activity).contains("Планшет держит заряд два дня."));
        // Coming into view counts one more visit for 103, on top of the neighbour load: 311
        // becomes 312.
        waitFor(() -> portal.views(103) == 312);
        // The screen's current id follows the page in view, and the shared address below is built
        // from it.
        assertEquals(103, ArticleActivity.this_articleid);
        shadowOf(activity).clickMenuItem(R.id.share_it);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://news.example/articles/103", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refreshFromTheMenuOrByPullingLoadsTheArticleAgain() throws Exception {
        ArticleActivity activity = openArticle(launch(), 1).get();
        int views = portal.views(104);

        shadowOf(activity).clickMenuItem(R.id.refresh);
        waitFor(() -> portal.views(104) > views);
        waitFor(() -> pageHtml(activity).contains("content=\"104\""));
        // Waits for every request of the refresh to finish, so the count read next is not still
        // rising.
        settle();

        int refreshed = portal.views(104);
        SwipeRefreshLayout swipe = currentPage(activity).findViewById(R.id.article_swipe);
        // A pull can't be made by touch here, so the refresh listener is read by reflection from
        // SwipeRefreshLayout's private field mListener and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> portal.views(104) > refreshed);
        waitFor(() -> pageHtml(activity).contains("content=\"104\""));
    }

    @Test
    public void afterARefreshTheArticleKeepsItsIdAndASwipeCountsOneVisit() {
        ArticleActivity activity = openArticle(launch(), 1).get();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        settle();
        // Refreshing must leave the screen's current id at 104.
        assertEquals(104, ArticleActivity.this_articleid);
        int views = portal.views(103);

        ArticleActivity.pager.setCurrentItem(2, false);
        settle();
        // The swipe to 103 must add exactly one visit, even though the page had already been
        // loaded as a neighbour.
        assertEquals(views + 1, portal.views(103));
    }

    @Test
    public void aRotatedPageShowsItsOwnArticleMadeUpOnce() {
        // Index 3 holds id 102, the article with a video.
        ActivityController<ArticleActivity> controller = openArticle(launch(), 3);
        // The neighbour pages have loaded their articles too.
        settle();

        // recreate runs the destroy and create of a configuration change such as a rotation.
        controller.recreate();
        waitFor(() -> pageHtml(controller.get()).contains("article-id"));
        String html = pageHtml(controller.get());
        assertTrue(html.contains("content=\"102\""));
        assertTrue(html.contains("<div class=\"video-container\"><iframe"));
        // A div inside the video container instead of the iframe would mean the page's HTML was
        // reworked a second time.
        assertFalse(html.contains("<div class=\"video-container\"><div"));
    }

    @Test
    public void sharingSendsTheArticlesAddressThroughAChooser() {
        ArticleActivity activity = openArticle(launch(), 1).get();

        shadowOf(activity).clickMenuItem(R.id.share_it);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://news.example/articles/104", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savingAnImageEnqueuesItsDownloadOrRefusesAnInvalidAddress() {
        ArticleActivity activity = openArticle(launch(), 2).get();
        WebView webView = currentPage(activity).findViewById(R.id.article_web_view);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Sets what a long press on the image would report to the context menu.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://portal.example/images/tablet-full.png"));
        saveImage(activity, webView);
        // A valid address enqueues one download and shows the success toast.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());

        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "not a url"));
        saveImage(activity, webView);
        // Still one request: the invalid address enqueues nothing and shows the failure toast
        // instead.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.getString(R.string.download_unsuccess), ShadowToast.getTextOfLatestToast());
    }

    private static void saveImage(ArticleActivity activity, WebView webView) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        currentFragment(activity).onCreateContextMenu(menu, webView, null);
        // Chooses the item with id 1 from the menu the fragment filled, as tapping it would.
        menu.performIdentifierAction(1, 0);
    }

    @Test
    public void linksOpenYouTubeOrTheBrowser() {
        ArticleActivity activity = openArticle(launch(), 3).get();
        WebViewClient client = shadowOf((WebView) currentPage(activity).findViewById(R.id.article_web_view)).getWebViewClient();

        client.shouldOverrideUrlLoading(null, "youtube:abc123XYZ");
        assertEquals(Uri.parse("https://youtu.be/abc123XYZ"), shadowOf(activity).getNextStartedActivity().getData());

        client.shouldOverrideUrlLoading(null, "http://news.example/news/101");
        // Any other link opens in a viewing app at the same address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://news.example/news/101"), browser.getData());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.applicationInfo = new ApplicationInfo();
        youtube.applicationInfo.packageName = youtube.packageName;
        // Once the YouTube package is installed, the same link goes to that app by package, with
        // the id as the scheme-specific part.
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        client.shouldOverrideUrlLoading(null, "youtube:abc123XYZ");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.youtube", app.getPackage());
        assertEquals("abc123XYZ", app.getData().getSchemeSpecificPart());
    }

    @Test
    public void theHomeArrowClosesTheScreenWithItsAnimation() {
        ArticlesListActivity list = launch();
        ActivityController<ArticleActivity> controller = openArticle(list, 0);

        shadowOf(controller.get()).clickMenuItem(android.R.id.home);

        close(controller);
        // The enter animation requested while finishing must be trans_right_in.
        assertEquals(R.anim.trans_right_in, shadowOf(controller.get()).getPendingTransitionEnterAnimationResourceId());
        // Leaving through the home arrow still leaves row 0 marked as read.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.text_viewed).getVisibility());
    }

    @Test
    public void anArticleThePortalLacksShowsTheErrorPageAndDisablesComments() {
        launch();
        ArrayList<Article> missing = new ArrayList<>();
        // The portal has no article 999; the list is launched first so the static views and the
        // app's queue are ready.
        missing.add(new Article(999, "x", new Date(), "", "", "0", "0", "", ""));
        Intent intent = new Intent().putParcelableArrayListExtra("articles_list_ii", missing);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

        waitFor(() -> pageHtml(activity).contains(activity.getString(R.string.cant_download_article_exception)));
        // Loading fails, so the comments panel is disabled and its header says why.
        assertFalse(ArticleActivity.slLayout.isEnabled());
        assertEquals(activity.getString(R.string.panel_disabled), ArticleActivity.header.getText().toString());

        // A screen left before the portal answers takes the refusal without failing; the portal
        // answers only once it has its own lock back.
        synchronized (portal) {
            Robolectric.buildActivity(ArticleActivity.class, intent).setup().pause().stop().destroy();
        }
        // Gives the late answer time to reach the destroyed screen, so any failure there shows up
        // within this test.
        settle();
    }
}
