/*
 * Tests the comments screen: two tab pages, each a fragment with a RecyclerView, that open the
 * post a comment belongs to, plus paging on the second page. The first test uses user 1's stock
 * data. The second adds 20 comments by user 1 and loads more. list picks a page by its position in
 * the fragment manager, which the tests take to be tab order.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineCommentDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Test
    public void myCommentsShowBothTabsAndOpenThePost() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        MineCommentDetailActivity_ screen = open();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.STLTabs)).getChildAt(0);
        // The first tab label is checked by its text.
        assertEquals("他人评论", ((TextView) tabs.getChildAt(0)).getText().toString());
        RecyclerView toMe = list(screen, 0);
        RecyclerView mine = list(screen, 1);
        // Stock data gives two rows in each list.
        TestSupport.waitFor("comments", () -> toMe.getChildCount() == 2 && mine.getChildCount() == 2);
        assertEquals("老鲍", ((TextView) toMe.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("小艾", ((TextView) mine.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());

        // Clicking the second tab label moves the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpContent)).getCurrentItem());
        mine.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("edcId"));
    }

    @Test
    public void commentsArePagedAndAShortPageEndsLoading() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        synchronized (server) {
            // Adds comments "500" to "5019" by user 1 on post 1. With the 2 stock ones, that makes
            // 22 in all.
            for (int i = 0; i < 20; i++) {
                Store.Viewpoint v = new Store.Viewpoint();
                v.id = "50" + i;
                v.edcId = "1";
                v.userId = 1;
                v.content = "评论" + i;
                v.createTime = 1800000000000L + i;
                server.store().viewpoints.add(v);
            }
        }
        MineCommentDetailActivity_ screen = open();
        RecyclerView mine = list(screen, 1);
        // The RecyclerView sits directly inside the SwipeToLoadLayout that drives loading.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) ((ViewGroup) mine.getParent());
        TestSupport.waitFor("first page", () -> mine.getAdapter().getItemCount() == 20);
        swipe.setLoadingMore(true);
        // The second page has only 2 rows, so the following load-more request is turned off at
        // once.
        TestSupport.waitFor("second page appended", () -> mine.getAdapter().getItemCount() == 22);
        assertFalse(swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        assertFalse("a short page turns load-more off", swipe.isLoadingMore());
    }

    private static MineCommentDetailActivity_ open() {
        Intent intent = MineCommentDetailActivity_.builder(RuntimeEnvironment.getApplication()).getIntent();
        return Robolectric.buildActivity(MineCommentDetailActivity_.class, intent).setup().get();
    }

    private static RecyclerView list(MineCommentDetailActivity_ screen, int page) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        return (RecyclerView) pages.get(page).getView().findViewById(R.id.swipe_target);
    }
}
