/*
 * Tests a post's comment list and the comment composer, including how their results travel back to
 * the screen that opened them. Each test starts the local server through TestSupport, opens post 1
 * with PostDetailTest.open, then reaches the comment list through the detail's comment bar
 * (request code 11) or the composer through the write bar (request code 1). publish drives the
 * composer to completion and returns its result Intent with result code 2; tests hand that Intent
 * to the opening screen with receiveResult, because screens built separately by Robolectric do not
 * pass results to each other. Server state is read and changed inside synchronized(server) blocks,
 * on the server object's own lock.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.CommentDetailActivity_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.PublishCommentActivity_;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import edcserver.EdcServer;
import edcserver.Store;

import static com.sw.edc.PostDetailTest.texts;
import static com.sw.edc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of issue 9: a post's comments, and writing a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CommentsTest {

    /**
     * Post 1 holds three seeded comments: the first two rows are checked newest first, only the
     * second row shows tvAuthor, and the title count reads 3.
     */
    @Test
    public void commentsShowNewestFirstWithAuthorBadge() {
        TestSupport.server();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        CommentDetailActivity_ comments = openComments(detail, 3);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.swipe_target);
        assertEquals(Arrays.asList("卡萝", "桌面好干净"), rowTexts(list, 0, R.id.tvNickname, R.id.tvComment));
        assertEquals(Arrays.asList("老鲍", "回复小艾：红轴很轻，打字舒服"), rowTexts(list, 1, R.id.tvNickname, R.id.tvComment));
        assertFalse(TestSupport.shown(list.getChildAt(0).findViewById(R.id.tvAuthor)));
        assertTrue(TestSupport.shown(list.getChildAt(1).findViewById(R.id.tvAuthor)));
        assertEquals("3", ((TextView) comments.findViewById(R.id.tvTitleComCount)).getText().toString());
    }

    /** A full page turns load-more on; a short page turns it off. */
    @Test
    public void commentsLoadPageByPage() {
        TestSupport.server();
        // PAGE_SIZE is static and shared, so it is put back to 20 in finally. With pages of 2 and
        // three comments, the first page is full and turns load-more on; the second page holds one
        // row, so the next load-more request is refused.
        AppConfig.PAGE_SIZE = 2;
        try {
            EdcDetailActivity_ detail = PostDetailTest.open("1");
            CommentDetailActivity_ comments = openComments(detail, 2);
            SwipeToLoadLayout swipe = (SwipeToLoadLayout) comments.findViewById(R.id.swipeToLoadLayout);
            RecyclerView list = (RecyclerView) comments.findViewById(R.id.swipe_target);
            // Setting loading-more to true fires the layout's load-more listener, which fetches
            // the next page.
            swipe.setLoadingMore(true);
            waitFor("second page", () -> list.getChildCount() == 3);
            assertEquals(Arrays.asList("小艾", "键盘手感怎么样？"), rowTexts(list, 2, R.id.tvNickname, R.id.tvComment));
            swipe.setLoadingMore(true);
            assertFalse(swipe.isLoadingMore());
        } finally {
            AppConfig.PAGE_SIZE = 20;
        }
    }

    @Test
    public void commentWrittenOnDetailIsPostedAndShown() {
        EdcServer server = login();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        detail.findViewById(R.id.ivWriteBg).performClick();
        ShadowActivity.IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, write.requestCode);
        // The text is padded with spaces, and the stored comment is expected trimmed; it lands at
        // index 5, right after the five seeded viewpoints.
        Intent result = publish(write.intent, " 好看 ");
        synchronized (server) {
            Store.Viewpoint v = server.store().viewpoints.get(5);
            // A comment on the post itself carries no atViewpointId.
            assertEquals(Arrays.asList("1", "好看", null), Arrays.asList(v.edcId, v.content, v.atViewpointId));
            assertEquals(1, v.userId);
        }
        // Result code 2 makes the detail put the new comment first and raise its count from 3 to
        // 4.
        shadowOf(detail).receiveResult(write.intent, 2, result);
        waitFor("comment shown", () -> texts(detail.findViewById(R.id.rcyItemComment)).get(0).equals("好看"));
        assertEquals("4", ((TextView) detail.findViewById(R.id.tvComment)).getText().toString());
    }

    @Test
    public void replyIsPostedShownCountedAndHandedBack() {
        EdcServer server = login();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        CommentDetailActivity_ comments = openComments(detail, 3);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.swipe_target);
        // The second row is viewpoint "2" by user 2, so the reply stored at index 5 points at that
        // viewpoint and at user 2.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(comments).getNextStartedActivityForResult();
        Intent result = publish(reply.intent, "谢谢");
        synchronized (server) {
            Store.Viewpoint v = server.store().viewpoints.get(5);
            assertEquals(Arrays.asList("谢谢", "2"), Arrays.asList(v.content, v.atViewpointId));
            assertEquals(2, v.atUid);
        }
        // The reply row shows its text after a "回复" prefix with the replied-to nickname, and the
        // title count goes from 3 to 4.
        shadowOf(comments).receiveResult(reply.intent, 2, result);
        waitFor("reply shown", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("小艾", "回复老鲍：谢谢"), rowTexts(list, 0, R.id.tvNickname, R.id.tvComment));
        assertEquals("4", ((TextView) comments.findViewById(R.id.tvTitleComCount)).getText().toString());

        // Replying to the row just added must target the server's id for it, so that row has to
        // carry the id the server gave the new viewpoint.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult again = shadowOf(comments).getNextStartedActivityForResult();
        publish(again.intent, "补充");
        synchronized (server) {
            assertEquals(server.store().viewpoints.get(5).id, server.store().viewpoints.get(6).atViewpointId);
        }

        // Leaving the list through the top bar sets result code 12; fed to the detail, it makes
        // the new reply the first comment there too.
        comments.findViewById(R.id.rlTopBarLeftMain).performClick();
        assertEquals(12, shadowOf(comments).getResultCode());
        shadowOf(detail).receiveResult(comments.getIntent(), 12, shadowOf(comments).getResultIntent());
        waitFor("reply on detail", () -> texts(detail.findViewById(R.id.rcyItemComment)).get(0).equals("回复老鲍：谢谢"));
    }

    @Test
    public void reloadedRowsShowNoAvatarWhereTheReplierHasNone() {
        EdcServer server = login();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        CommentDetailActivity_ comments = openComments(detail, 3);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.image(list.getChildAt(0).findViewById(R.id.sdvAvatar)).contains("avatar-"));
        synchronized (server) {
            server.store().users.get(1).avatar = "";
        }
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(comments).getNextStartedActivityForResult();
        shadowOf(comments).receiveResult(reply.intent, 2, publish(reply.intent, "谢谢"));
        waitFor("reply shown", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("小艾", "回复老鲍：谢谢"), rowTexts(list, 0, R.id.tvNickname, R.id.tvComment));
        assertFalse(TestSupport.image(list.getChildAt(0).findViewById(R.id.sdvAvatar)).contains("avatar-"));
    }

    /** A logged-out user is asked to log in; an empty comment is refused and nothing is posted. */
    @Test
    public void loggedOutAndEmptyCommentsAreRefused() {
        // Opened without a login: tapping publish only shows the login toast and starts no screen.
        EdcServer server = TestSupport.server();
        Intent open = CommentDetailActivity_.builder(RuntimeEnvironment.getApplication()).edcId("1").getIntent();
        CommentDetailActivity_ comments = Robolectric.buildActivity(CommentDetailActivity_.class, open).setup().get();
        comments.findViewById(R.id.rlPublish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comments).getNextStartedActivity());

        TestSupport.loginAs(server, 1);
        Intent intent = PublishCommentActivity_.intentBuilder(RuntimeEnvironment.getApplication()).edcId("1").getIntent();
        PublishCommentActivity_ publish = Robolectric.buildActivity(PublishCommentActivity_.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.etPublishContent)).setText("   ");
        publish.findViewById(R.id.tvPublishSend).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        synchronized (server) {
            assertEquals(5, server.store().viewpoints.size());
        }
    }

    /**
     * Besides the server-side login, a profile JSON for user 1 is written to prefs under
     * "user_info".
     */
    private static EdcServer login() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        PrefsUtil.putValue(RuntimeEnvironment.getApplication(), "user_info",
                "{\"userId\":1,\"nickname\":\"小艾\",\"jobName\":\"设计师\",\"seniority\":3}");
        return server;
    }

    /** Opens the comments from the detail's comment bar, as the user does, and waits for the first page. */
    private static CommentDetailActivity_ openComments(EdcDetailActivity_ detail, int rows) {
        detail.findViewById(R.id.rlComment).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(11, open.requestCode);
        CommentDetailActivity_ comments = Robolectric.buildActivity(CommentDetailActivity_.class, open.intent).setup().get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.swipe_target);
        waitFor("comments", () -> list.getChildCount() == rows);
        return comments;
    }

    /** Types the text in the publish screen, sends it and returns its result once the server took it. */
    private static Intent publish(Intent intent, String text) {
        PublishCommentActivity_ publish = Robolectric.buildActivity(PublishCommentActivity_.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.etPublishContent)).setText(text);
        publish.findViewById(R.id.tvPublishSend).performClick();
        waitFor("posted", publish::isFinishing);
        assertEquals(2, shadowOf(publish).getResultCode());
        return shadowOf(publish).getResultIntent();
    }

    /**
     * Reads the list's child at the given index, which matches the adapter position only while
     * every row is laid out from the top; the class's 3000dp-high screen keeps all rows laid out.
     */
    private static java.util.List<String> rowTexts(RecyclerView list, int row, int... ids) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) list.getChildAt(row).findViewById(id)).getText().toString());
        }
        return out;
    }
}
