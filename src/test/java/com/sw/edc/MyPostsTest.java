/*
 * Drives the screen that lists one user's posts against the test server. It checks the title shown
 * for the logged-in user's own list and for another user's list, and that tapping a row opens that
 * post's detail. It also checks that scrolling appends pages until a page comes back short.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MinePublishDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    @Test
    public void myPostsListOpensAPost() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        MinePublishDetailActivity_ list = open(1);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.swipe_target);
        TestSupport.waitFor("my posts", () -> recycler.getChildCount() == 2);
        assertEquals("我的发布", ((TextView) list.findViewById(R.id.tvTopBarTitle)).getText().toString());
        // Position 1 is the second of the two rows expected for user 1. Its click should start the
        // detail screen with that post's id, "2", as the "edcId" extra.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("edcId"));
    }

    @Test
    public void anotherUsersPostsArePagedAndAShortPageEndsLoading() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        // The store is written under the server's lock, as every store access in these tests is.
        // The 23 posts get ids "700" to "7022" and rising create times.
        synchronized (server) {
            for (int i = 0; i < 23; i++) {
                Store.Post p = new Store.Post();
                p.id = "70" + i;
                p.userId = 2;
                p.createTime = 1800000000000L + i;
                server.store().posts.put(p.id, p);
            }
        }
        MinePublishDetailActivity_ list = open(2);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout);
        // Worked count: 23 added posts plus the 2 that the later total of 25 implies user 2
        // already had. The first page holds 20 and the second holds the last 5.
        TestSupport.waitFor("first page", () -> recycler.getAdapter().getItemCount() == 20);
        assertEquals("TA的发布", ((TextView) list.findViewById(R.id.tvTopBarTitle)).getText().toString());
        swipe.setLoadingMore(true);
        TestSupport.waitFor("second page appended", () -> recycler.getAdapter().getItemCount() == 25);
        assertFalse(swipe.isLoadingMore());
        // The second page had 5 items, fewer than 20, so this request is turned down at once and
        // needs no wait.
        swipe.setLoadingMore(true);
        assertFalse("a short page turns load-more off", swipe.isLoadingMore());
    }

    /**
     * Starts the list for the given user through the generated intent builder. setup() runs
     * create, start and resume, so the views exist on return.
     */
    private static MinePublishDetailActivity_ open(int userId) {
        Intent intent = MinePublishDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .putUserId(userId).getIntent();
        return Robolectric.buildActivity(MinePublishDetailActivity_.class, intent).setup().get();
    }
}
