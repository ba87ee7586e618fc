/*
 * Tests the favourites list screen for the logged-in user and for another user, passed as the
 * userId extra. It checks the title, which post a row opens, and paging: a full first page of 20,
 * then a short page that ends load-more.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineCollectDetailActivity_;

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
public class MyFavoritesTest {

    @Test
    public void myFavoritesListOpensAPost() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        // open(1) shows the logged-in user's own list under its own title; open(3) below shows
        // another user's list under a different title.
        MineCollectDetailActivity_ list = open(1);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.swipe_target);
        // User 1 has one stock favourite, and it opens post 3.
        TestSupport.waitFor("my favourites", () -> recycler.getChildCount() == 1);
        assertEquals("我的收藏", ((TextView) list.findViewById(R.id.tvTopBarTitle)).getText().toString());
        recycler.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("edcId"));
    }

    @Test
    public void anotherUsersFavoritesArePagedAndAShortPageEndsLoading() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        synchronized (server) {
            // Adds favourites for user 3 on posts 1 to 5 in turn (1 + i % 5). With user 3's stock
            // favourite, that gives 23.
            for (int i = 0; i < 22; i++) {
                Store.Favorite f = new Store.Favorite();
                f.id = "60" + i;
                f.edcId = String.valueOf(1 + i % 5);
                f.userId = 3;
                f.time = 1800000000000L + i;
                server.store().favorites.add(f);
            }
        }
        MineCollectDetailActivity_ list = open(3);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("first page", () -> recycler.getAdapter().getItemCount() == 20);
        assertEquals("TA的收藏", ((TextView) list.findViewById(R.id.tvTopBarTitle)).getText().toString());
        swipe.setLoadingMore(true);
        // The second page has only 3 rows, so the following load-more request is turned off at
        // once.
        TestSupport.waitFor("second page appended", () -> recycler.getAdapter().getItemCount() == 23);
        assertFalse(swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        assertFalse("a short page turns load-more off", swipe.isLoadingMore());
    }

    /**
     * The builder puts the user id into the intent as the userId extra.
     */
    private static MineCollectDetailActivity_ open(int userId) {
        Intent intent = MineCollectDetailActivity_.builder(RuntimeEnvironment.getApplication())
                .setUserId(userId).getIntent();
        return Robolectric.buildActivity(MineCollectDetailActivity_.class, intent).setup().get();
    }
}
