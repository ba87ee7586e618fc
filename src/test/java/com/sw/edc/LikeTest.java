/*
 * Drives the post detail screen under Robolectric against a local test server to check liking,
 * collecting and the logged-out case. Each test gets a server from TestSupport and may log a user
 * in. It opens a detail screen through PostDetailTest.open, clicks a view and waits for the screen
 * to change. It then checks the icon's resource id, the local database record and, while holding
 * the server's lock, the server's store. The like test also keeps a label list and a second detail
 * screen open, to see which of them the change reaches.
 */
package com.sw.edc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.LabelDetailActivity_;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import edcserver.EdcServer;

import static com.sw.edc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3 of issue 9: like and collect a post from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LikeTest {

    @Test
    public void likeAndUnlikeFollowTheServerAndReachLists() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 2);
        Intent label = LabelDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .withLabelId("1").withLabelName("桌面").getIntent();
        LabelDetailActivity_ list = Robolectric.buildActivity(LabelDetailActivity_.class, label).setup().get();
        // The label list is built and waited on first so that its count view exists; later this
        // same view must show the new count without being reopened.
        waitFor("label list", () -> list.findViewById(R.id.tvLickCount) != null);
        // Post 3's detail screen is opened only to check that liking post 1 leaves its count at 1.
        TextView other = (TextView) PostDetailTest.open("3").findViewById(R.id.tvLick);
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        TextView count = (TextView) detail.findViewById(R.id.tvLick);

        detail.findViewById(R.id.rlLike).performClick();
        // Post 1's count starts at 2, so the wait ends once it reads 3, meaning the like has been
        // counted.
        waitFor("liked", () -> "3".equals(count.getText().toString()));
        assertEquals("1", other.getText().toString());
        assertEquals(R.mipmap.ic_like_selected, resId(detail.findViewById(R.id.ivLike).getBackground()));
        // findLike for post 1 and user 2 returns a record whose type reads "like" here and
        // "cancel" after the second click.
        assertEquals("like", DbHelper.getInstance(detail).findLike("1", 2).getType());
        // Store reads happen inside synchronized (server), as every store access in these tests
        // does.
        synchronized (server) {
            assertTrue(server.store().isLiked(2, "1"));
        }
        TextView listCount = (TextView) list.findViewById(R.id.tvLickCount);
        // The label list, opened before the click, now shows 3 as well.
        assertEquals("3", listCount.getText().toString());

        // A second click on the same row undoes the like: the count returns to 2 and the icon to
        // its default.
        detail.findViewById(R.id.rlLike).performClick();
        waitFor("unliked", () -> "2".equals(count.getText().toString()));
        assertEquals(R.mipmap.ic_like_default, resId(detail.findViewById(R.id.ivLike).getBackground()));
        assertEquals("cancel", DbHelper.getInstance(detail).findLike("1", 2).getType());
        assertEquals("2", listCount.getText().toString());
    }

    @Test
    public void collectAndUncollectFollowTheServer() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 3);
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        // User 3 starts with post 1 collected, so the pressed icon shows before any click, and the
        // first click uncollects.
        assertEquals(R.mipmap.ic_collection_pressed, resId(detail.findViewById(R.id.ivTopbarRightCollect).getBackground()));

        detail.findViewById(R.id.llTopbarRightCollect).performClick();
        // The uncollect is awaited through the latest toast text, not through the icon.
        waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_collection_default, resId(detail.findViewById(R.id.ivTopbarRightCollect).getBackground()));
        // Uncollecting also sets refresh_mine_info to true, which is the flag MineTabTest sets to
        // make the mine tab reload on resume.
        assertEquals(true, PrefsUtil.getValue(detail, "refresh_mine_info", false));
        synchronized (server) {
            // favorite(3, "1") returns null once no favourite links user 3 to post 1.
            assertNull(server.store().favorite(3, "1"));
        }

        detail.findViewById(R.id.llTopbarRightCollect).performClick();
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_collection_pressed, resId(detail.findViewById(R.id.ivTopbarRightCollect).getBackground()));
        synchronized (server) {
            assertTrue(server.store().favorite(3, "1") != null);
        }
    }

    /** Logged out, like, collect and write only ask for a login; nothing reaches the server. */
    @Test
    public void loggedOutUserIsAskedToLogIn() {
        EdcServer server = TestSupport.server();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        // The toast is reset before each click, so that each wait sees a new login prompt rather
        // than the one left by the previous target.
        for (int id : new int[]{R.id.rlLike, R.id.llTopbarRightCollect, R.id.ivWriteBg}) {
            ShadowToast.reset();
            detail.findViewById(id).performClick();
            waitFor("login prompt", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the clicks starts a screen. The like count stays 2, and the server still holds 2
        // likes for post 1 and 3 favourites in all.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tvLick)).getText().toString());
        synchronized (server) {
            assertEquals(2, server.store().likeCount("1"));
            assertEquals(3, server.store().favorites.size());
        }
    }

    /**
     * Reads the resource id a drawable was created from, through Robolectric's shadow, so that
     * icons can be compared with R.mipmap constants.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
