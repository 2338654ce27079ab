/*
 * Exercises the sliding comments panel of the article screen, along with sign-in and sign-out. The
 * helpers chain together: article opens a list row, signIn answers the screen's sign-in request
 * with an account, slideUp expands the panel, and waitForComments waits until json.adapter holds
 * the expected number of groups and is the adapter on the list. The tests then post, answer, edit,
 * delete and copy comments, reading each group and child back as a map from the adapter. All
 * shared state sits in static fields of ArticleActivity, json and Settings, which the tests read
 * after each action.
 */
package com.selmenex.andronews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.selmenex.andronews.activity.ArticleActivity;
import com.selmenex.andronews.activity.ArticlesListActivity;
import com.selmenex.andronews.activity.Settings;
import com.selmenex.andronews.model.json;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** Comments and sign-in. */
public class CommentsTest extends AppTest {

    /** Opens the article at this list row, as in ArticleScreenTest. */
    private static ArticleActivity article(int position) {
        // Each call launches a fresh list first. In these tests row 4 opens an article with two
        // comment groups, and row 3 opens one with none.
        return ArticleScreenTest.openArticle(launch(), position).get();
    }

    /** Slides the comments panel up; the host runs its animation frames. */
    private static void slideUp() {
        ArticleActivity.slLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Each poll calls computeScroll once to move the slide forward, so the condition turns
        // true only once the panel has settled in EXPANDED.
        waitFor(() -> {
            ArticleActivity.slLayout.computeScroll();
            return ArticleActivity.slLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        });
    }

    private static void waitForComments(int groups) {
        // Requiring the list view to hold this same adapter instance ties the group count to what
        // the list shows, not only to the static field.
        waitFor(() -> json.adapter != null && json.adapter.getGroupCount() == groups
                && ArticleActivity.listView.getExpandableListAdapter() == json.adapter);
    }

    private static Map<?, ?> group(int position) {
        // Groups and children come back as maps keyed by text, author, answer and edit, so values
        // are compared as plain objects.
        return (Map<?, ?>) json.adapter.getGroup(position);
    }

    private static Map<?, ?> answer(int group, int position) {
        return (Map<?, ?>) json.adapter.getChild(group, position);
    }

    /** Signs in through the article menu; the sign-in stand-in answers with this account. */
    private static void signIn(ArticleActivity activity, String email, String name) {
        shadowOf(activity).clickMenuItem(R.id.sign_in);
        // The action check confirms that the started intent is the sign-in request before any
        // result is sent back.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // receiveResult passes the reply to the activity's onActivityResult for the request that
        // started it; the email and display-name extras make up the account.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name));
    }

    /** Opens the first article's comments, signed in with this account. */
    private static void commentsAs(String email, String name) {
        // Signing in before the panel slides up means the panel's first load already shows the
        // signed-in state.
        signIn(article(4), email, name);
        slideUp();
        waitForComments(2);
    }

    private static void send(String text) {
        ArticleActivity.write_comment.setText(text);
        ArticleActivity.send.performClick();
    }

    private static View groupView(int position, int viewId) {
        // Builds a group view apart from the list and finds one child view in it, so that view's
        // click handlers can be driven directly.
        return json.adapter.getGroupView(position, true, null, ArticleActivity.listView).findViewById(viewId);
    }

    @Test
    public void slidingUpListsCommentsWithAnswersExpandedAndTheTotal() {
        article(4);
        slideUp();
        waitForComments(2);

        assertEquals("Отличное обновление!", group(0).get("text"));
        assertEquals("Согласна, жесты удобные.", answer(0, 0).get("text"));
        // Group 0 has one answer and group 1 has none, so the total of 3 counts two comments plus
        // one answer.
        assertEquals(0, json.adapter.getChildrenCount(1));
        assertTrue(ArticleActivity.listView.isGroupExpanded(0));
        assertEquals("Комментарии: 3", ArticleActivity.total.getText().toString());
        // Signed out: no answer, and nobody's comment can be edited or deleted.
        assertNull(group(0).get("answer"));
        assertNull(group(0).get("edit"));
        // Finding the signed-out view inside comment_layout shows that the write panel is not
        // shown.
        assertNotNull(ArticleActivity.comment_layout.findViewById(R.id.userid_not_logged));
    }

    @Test
    public void anArticleWithoutCommentsShowsTheNoCommentsView() {
        article(3);
        slideUp();
        // Without comments there are no groups to wait for, so the wait looks for the no-comments
        // view inside connection_comment.
        waitFor(() -> ArticleActivity.connection_comment.findViewById(R.id.textview_no_comments) != null);
        assertEquals(View.INVISIBLE, ArticleActivity.total.getVisibility());
    }

    @Test
    public void withoutNetworkTheNoConnectionViewRefreshesOnceTheNetworkIsBack() {
        ArticleActivity activity = article(4);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With the active network set to null, getActiveNetworkInfo returns null; the old network
        // is kept so it can be restored later.
        shadowOf(manager).setActiveNetworkInfo(null);
        slideUp();
        View refresh = ArticleActivity.connection_comment.findViewById(R.id.button_no_connection_refresh);
        assertNotNull(refresh);

        // A refresh while still offline leaves the no-connection view in place.
        refresh.performClick();
        assertNotNull(ArticleActivity.connection_comment.findViewById(R.id.button_no_connection_refresh));

        shadowOf(manager).setActiveNetworkInfo(network);
        // The same refresh view is clicked again once the network is back, and the comments then
        // load.
        refresh.performClick();
        waitForComments(2);
    }

    @Test
    public void signingInKeepsTheAccountAndShowsTheWritePanel() {
        ArticleActivity activity = article(4);
        signIn(activity, "olga@mail.example", null);

        assertEquals("olga@mail.example", Settings.PROFILE_USER_EMAIL);
        // No display name was given, so here the nick comes out as the part of the email before
        // the @.
        assertEquals("olga", Settings.PROFILE_USER_NICK);
        slideUp();
        waitForComments(2);
        assertNotNull(ArticleActivity.comment_layout.findViewById(R.id.edit_comment));
        // Once signed in, each group carries an answer label, whereas signed out the same key
        // reads null.
        assertEquals("ответить", group(0).get("answer"));
    }

    @Test
    public void aCancelledSignInLeavesTheUserSignedOut() {
        ArticleActivity activity = article(4);
        shadowOf(activity).clickMenuItem(R.id.sign_in);
        // A cancelled result arrives with no data intent at all.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertNull(Settings.PROFILE_USER_EMAIL);
        slideUp();
        waitForComments(2);
        assertNotNull(ArticleActivity.comment_layout.findViewById(R.id.userid_not_logged));
    }

    @Test
    public void signingInFromSettingsKeepsTheAccount() {
        ArticlesListActivity list = launch();
        shadowOf(list).clickMenuItem(R.id.menuButtonSettings);
        // The intent the list started is built into a real Settings activity so that its own
        // sign-in path can run.
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // Clicking position 0 of the sign_in list starts the sign-in request that is answered
        // below.
        Settings.sign_in.performItemClick(null, 0, 0);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, "olga@mail.example"));

        assertEquals("olga@mail.example", Settings.PROFILE_USER_EMAIL);
        assertEquals("olga", Settings.PROFILE_USER_NICK);
        assertTrue(Settings.account_state);
    }

    @Test
    public void postingStoresTheCommentAndShowsIt() {
        commentsAs("olga@mail.example", "Ольга");

        // Text made only of spaces is refused with a toast. The group count stays at 2 because the
        // next wait expects 3 groups only after the second send.
        send("   ");
        assertEquals("Укажите текст", ShadowToast.getTextOfLatestToast());
        send("Мой первый комментарий");
        waitForComments(3);

        // The new comment is added as group 2, after the two existing ones, and shows the display
        // name as author. The edit label appears only on the signed-in user's own comment, not on
        // group 0.
        assertEquals("Мой первый комментарий", group(2).get("text"));
        assertEquals("Ольга", group(2).get("author"));
        assertEquals("изменить", group(2).get("edit"));
        assertNull(group(0).get("edit"));
    }

    @Test
    public void aRefusalFromThePortalShowsItsMessage() throws Exception {
        commentsAs("ivan@mail.example", "Иван");
        // Edit mode is entered first. The direct request then deletes comment 1 of article 101,
        // which is group 0 here; reading one byte consumes the response so the deletion has gone
        // through before the send.
        groupView(0, R.id.json_edit).performClick();
        // Meanwhile the comment being edited is deleted elsewhere.
        try (InputStream in = new URL("http://portal.example/app.php?v=3&action=delete_comment&article=101&comment_id=1").openStream()) {
            in.read();
        }

        send("Новый текст");
        // The refusal toast shows the portal's raw JSON reply, whose status is false; the list
        // then reloads with a single group.
        waitFor(() -> "{\"status\":false,\"message\":\"Комментарий не найден\"}".equals(ShadowToast.getTextOfLatestToast()));
        waitForComments(1);
    }

    @Test
    public void answeringACommentOrAnAnswerPutsTheAnswerUnderTheComment() {
        commentsAs("olga@mail.example", "Ольга");

        // Answering prefills the text box with the comment's author followed by a comma and a
        // space.
        groupView(1, R.id.json_answer).performClick();
        assertEquals("Пётр, ", ArticleActivity.write_comment.getText().toString());
        send("Пётр, у меня тоже");
        // The answer becomes a child of group 1, so the group count stays at 2.
        waitFor(() -> json.adapter.getGroupCount() == 2 && json.adapter.getChildrenCount(1) == 1);
        assertEquals("Пётр, у меня тоже", answer(1, 0).get("text"));

        // Answering an answer places the new text under the same top-level comment, so group 0 now
        // has two children and the new one is at index 1.
        json.adapter.getChildView(0, 0, true, null, ArticleActivity.listView).findViewById(R.id.json_sub_answer).performClick();
        send("Мария, согласна");
        waitFor(() -> json.adapter.getGroupCount() == 2 && json.adapter.getChildrenCount(0) == 2);
        assertEquals("Мария, согласна", answer(0, 1).get("text"));
    }

    @Test
    public void editingOwnCommentShowsTheNewText() {
        commentsAs("ivan@mail.example", "Иван");
        // Group 1 belongs to another user, so it has no edit label.
        assertNull(group(1).get("edit"));

        groupView(0, R.id.json_edit).performClick();
        // Edit mode prefills the box with the comment's current text, and sending replaces that
        // comment rather than adding one.
        assertEquals("Отличное обновление!", ArticleActivity.write_comment.getText().toString());
        send("Хорошее обновление");
        waitFor(() -> json.adapter.getGroupCount() == 2 && "Хорошее обновление".equals(group(0).get("text")));
    }

    @Test
    public void deletingOwnCommentRemovesIt() {
        commentsAs("ivan@mail.example", "Иван");

        // Deleting group 0 leaves the former group 1 as the only group, at position 0.
        groupView(0, R.id.json_delete).performClick();
        waitForComments(1);
        assertEquals("А батарея стала хуже.", group(0).get("text"));
    }

    @Test
    public void aLongClickCopiesTheCommentsText() {
        article(4);
        slideUp();
        waitForComments(2);

        // A long click on the comment text puts that text on the clipboard, which is read back
        // through ArticleActivity.mContext.
        groupView(0, R.id.json_comment).performLongClick();

        ClipboardManager clipboard = (ClipboardManager) ArticleActivity.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Отличное обновление!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Текст скопирован", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutClearsTheProfileClosesTheScreenAndDropsTheWritePanel() {
        ArticleActivity activity = article(4);
        signIn(activity, "ivan@mail.example", "Иван");

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sign_out, 0);

        assertNull(Settings.PROFILE_USER_EMAIL);
        assertNull(Settings.PROFILE_USER_NICK);
        // Signing out finishes the screen, so a fresh article screen is opened to check the panel
        // and the static account_state flag.
        assertTrue(activity.isFinishing());
        article(4);
        slideUp();
        waitForComments(2);
        assertNotNull(ArticleActivity.comment_layout.findViewById(R.id.userid_not_logged));
        assertFalse(ArticleActivity.account_state);
    }
}
