/*
 * Tests the screen that lists likes and favourites: three tab pages, each a fragment whose
 * RecyclerView is found by its swipe_target id, plus paging. The first test reads user 1's stock
 * data and clicks a row in each list to see which post opens. The second seeds 20 likes and 20
 * favourites on post 4 and then loads more on lists 0 and 2. Lists are addressed by their position
 * in the fragment manager, so both tests depend on it listing the pages in tab order.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineDynamicDetailActivity_;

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
public class MyActivityTest {

    @Test
    public void myActivityShowsLikesAndFavouritesAndOpensThePost() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        MineDynamicDetailActivity_ screen = open();
        // The tab labels are the children of STLTabs' first child; the third one is checked by its
        // text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.STLTabs)).getChildAt(0);
        assertEquals("被收藏了", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView likedMine = list(screen, 0);
        RecyclerView iLiked = list(screen, 1);
        RecyclerView favedMine = list(screen, 2);
        // Stock data gives 1, 2 and 1 rows, and the rows are only laid out once loaded, so the
        // test waits on child counts.
        TestSupport.waitFor("activity", () -> likedMine.getChildCount() == 1 && iLiked.getChildCount() == 2
                && favedMine.getChildCount() == 1);
        assertEquals("老鲍", ((TextView) likedMine.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("老鲍", ((TextView) favedMine.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());

        // Each row opens the post it refers to: post 2, post 3 and post 2.
        likedMine.getChildAt(0).performClick();
        assertEquals("2", started(screen).getStringExtra("edcId"));
        iLiked.getChildAt(0).performClick();
        assertEquals("3", started(screen).getStringExtra("edcId"));
        favedMine.getChildAt(0).performClick();
        assertEquals("2", started(screen).getStringExtra("edcId"));
    }

    @Test
    public void likesAndFavouritesArePagedAndAShortPageEndsLoading() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        synchronized (server) {
            Store store = server.store();
            // Adds likes and favourites on post 4 from users 100 to 119. Together with the one
            // stock row each list already has, that makes 21 rows.
            for (int i = 0; i < 20; i++) {
                Store.Like l = new Store.Like();
                l.id = "40" + i;
                l.edcId = "4";
                l.userId = 100 + i;
                l.liked = true;
                l.time = 1800000000000L + i;
                store.likes.add(l);
                Store.Favorite f = new Store.Favorite();
                f.id = "40" + i;
                f.edcId = "4";
                f.userId = 100 + i;
                f.time = l.time;
                store.favorites.add(f);
            }
        }
        MineDynamicDetailActivity_ screen = open();
        // Only lists 0 and 2 are checked, because the seeded rows come from other users and so
        // leave list 1 unchanged.
        for (int page : new int[]{0, 2}) {
            RecyclerView list = list(screen, page);
            SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
            // The first page holds 20 rows, and loading more appends the 21st. That page is short,
            // so a further request is turned off at once.
            TestSupport.waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
            swipe.setLoadingMore(true);
            TestSupport.waitFor("second page appended", () -> list.getAdapter().getItemCount() == 21);
            assertFalse(swipe.isLoadingMore());
            swipe.setLoadingMore(true);
            assertFalse("a short page turns load-more off", swipe.isLoadingMore());
        }
    }

    private static MineDynamicDetailActivity_ open() {
        Intent intent = MineDynamicDetailActivity_.builder(RuntimeEnvironment.getApplication()).getIntent();
        return Robolectric.buildActivity(MineDynamicDetailActivity_.class, intent).setup().get();
    }

    private static RecyclerView list(MineDynamicDetailActivity_ screen, int page) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        return (RecyclerView) pages.get(page).getView().findViewById(R.id.swipe_target);
    }

    private static Intent started(MineDynamicDetailActivity_ screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
