/*
 * Covers the Discover tab of the main screen: its job and user lists, the hot and new post feeds
 * with paging, per-tab caches and likes, and the clicks that open other screens. Tests find views
 * by their shown text with text(), climb with row() to the ancestor that holds the click listener,
 * click it, and check the Intent Robolectric recorded. The static openDiscover is usable from
 * other tests; the instance version also keeps the main screen and the tab's view in fields for
 * the helpers below. addPosts adds posts to the server store under its lock before the tab loads.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.DiscoverOccupationDetailActivity1_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.activities.SearchActivity_;
import com.sw.edc.adapter.DiscoverAdapter;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.db.Like;
import com.sw.edc.fragments.DiscoverFragment;
import com.sw.edc.utils.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-high screen lets the lists lay out many rows, which text() needs because it only
 * matches views that are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoverTest {

    /**
     * Set by openDiscover before any helper that reads them.
     */
    private MainActivity_ main;
    private View root;

    private void openDiscover() {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        root = openDiscover(main);
    }

    /** Opens the Discover tab of the main screen, waits for its jobs and users, and returns its view. */
    static View openDiscover(MainActivity_ main) {
        // Idling the main looper lets the fragment switch finish before the fragments are
        // searched.
        main.findViewById(R.id.llMDiscover).performClick();
        shadowOf(getMainLooper()).idle();
        View root = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                root = f.getView();
            }
        }
        View discover = root;
        // root is reassigned inside the loop, so the lambda needs this effectively final copy.
        TestSupport.waitFor("jobs and users", () -> text(discover, "摄影师") != null && text(discover, "卡萝") != null);
        return root;
    }

    @Test
    public void discoverShowsJobsUsersAndPostsAndOpensThem() {
        TestSupport.server();
        openDiscover();
        TestSupport.waitFor("hot posts", () -> text(root, "周末的书房") != null);

        // Job 3, user 3 and post "5" are the extras the tapped items are expected to pass.
        click(text(root, "摄影师"));
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverOccupationDetailActivity1_.class.getName(), job.getComponent().getClassName());
        assertEquals(3, job.getIntExtra(DiscoverOccupationDetailActivity1_.EXTRA_JOB_ID, -1));

        click(text(root, "卡萝"));
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(MineOtherActivity_.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra(MineOtherActivity_.EXTRA_USER_ID, -1));

        click(text(root, "周末的书房"));
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), post.getComponent().getClassName());
        assertEquals("5", post.getStringExtra(EdcDetailActivity_.EXTRA_EDC_ID));

        root.findViewById(R.id.rlSearch).performClick();
        assertEquals(SearchActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotAndNewListsPageCacheAndFollowLikes() {
        EdcServer server = TestSupport.server();
        // Twenty extra posts plus the seed's five give 25: a full first page of 20, then a short
        // second page of 5.
        addPosts(server, 20);
        TestSupport.loginAs(server, 3);
        openDiscover();
        // A like by user 3 on post 1 in the local database; later the refreshed page has to show
        // it marked.
        DbHelper.getInstance(main).insertLike(new Like(null, 3L, "1", "like", null));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        DiscoverAdapter adapter = (DiscoverAdapter) ((RecyclerView) root.findViewById(R.id.swipe_target)).getAdapter();
        TestSupport.waitFor("first hot page", () -> adapter.getItemCount() == 4 + 20);

        // A like elsewhere is posted on the bus; the list follows it.
        assertEquals("2", likeCount("程序员的桌面，机械键盘是主角"));
        // NamedFlag("1", true) reports a like on post 1, so its count goes from 2 to 3.
        ClientHolder.getBus().post(new NamedFlag("1", true));
        TestSupport.waitFor("like counted", () -> "3".equals(likeCount("程序员的桌面，机械键盘是主角")));

        // A full page allows loading more; the short last page stops it.
        swipe.setLoadingMore(true);
        // The second page brings 5 posts, fewer than a page, so loading more switches off at once.
        TestSupport.waitFor("second hot page", () -> adapter.getItemCount() == 4 + 25);
        assertFalse(swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        assertFalse(swipe.isLoadingMore());

        // "new" is fetched on first switch, newest first; "hot" comes back from its cache.
        click(root.findViewById(R.id.tvNewM));
        // Switching to new shows the newest 20 posts: all extras, whose createTime is later than
        // the seed posts', so the seed post drops out and "extra 19" is on the page.
        TestSupport.waitFor("new page", () -> text(root, "程序员的桌面，机械键盘是主角") == null);
        assertEquals(4 + 20, adapter.getItemCount());
        assertNotNull(text(root, "extra 19"));
        // Hot is shown again from its cache without waiting, still holding both pages.
        click(root.findViewById(R.id.tvHotM));
        assertEquals(4 + 25, adapter.getItemCount());

        // A refresh reloads the first hot page and drops the "new" cache, which is fetched from its start again.
        swipe.setRefreshing(true);
        TestSupport.waitFor("hot refreshed", () -> adapter.getItemCount() == 4 + 20 && !swipe.isRefreshing());
        // The stored user's like (like table) is marked on the refreshed page too.
        assertEquals(main.getColor(R.color.red_ff28),
                ((TextView) row(text(root, "程序员的桌面，机械键盘是主角")).findViewById(R.id.tvLickCount)).getCurrentTextColor());
        // Loading more after the refresh appends the second hot page, not the first again.
        swipe.setLoadingMore(true);
        // The page counter was reset by the refresh, so this load brings page two, making 25 posts
        // again.
        TestSupport.waitFor("second hot page after the refresh", () -> adapter.getItemCount() == 4 + 25);
        click(root.findViewById(R.id.tvNewM));
        TestSupport.waitFor("new refetched", () -> text(root, "程序员的桌面，机械键盘是主角") == null);
        assertEquals(4 + 20, adapter.getItemCount());
        assertNotNull(text(root, "extra 19"));
    }

    @Test
    public void refreshedUsersShowNoAvatarWhereTheUserHasNone() {
        EdcServer server = TestSupport.server();
        openDiscover();
        RecyclerView users = (RecyclerView) root.findViewById(R.id.rcvRanking);
        assertTrue(TestSupport.image(users.getChildAt(0).findViewById(R.id.sdvHead)).contains("avatar-"));
        synchronized (server) {
            for (Store.User user : server.store().users.values()) {
                user.avatar = "";
            }
        }
        ((SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        TestSupport.waitFor("users without avatars",
                () -> users.getChildAt(0) != null
                        && !TestSupport.image(users.getChildAt(0).findViewById(R.id.sdvHead)).contains("avatar-"));
    }

    /** A feed page that arrives after its tab was left only fills that tab's cache. */
    @Test
    public void latePageOfLeftTabKeepsShownList() {
        EdcServer server = TestSupport.server();
        addPosts(server, 20);
        openDiscover();
        DiscoverAdapter adapter = (DiscoverAdapter) ((RecyclerView) root.findViewById(R.id.swipe_target)).getAdapter();
        TestSupport.waitFor("first hot page", () -> adapter.getItemCount() == 4 + 20);
        // Holding the server's lock across both switches keeps the new page from being answered
        // until hot is shown again; runFor then lets that page arrive.
        synchronized (server) {
            click(root.findViewById(R.id.tvNewM));
            click(root.findViewById(R.id.tvHotM));
        }
        TestSupport.runFor(1000); // the late page arrives
        assertNotNull(text(root, "程序员的桌面，机械键盘是主角"));
        click(root.findViewById(R.id.tvNewM));
        TestSupport.waitFor("new page from its cache", () -> text(root, "程序员的桌面，机械键盘是主角") == null);
        assertNotNull(text(root, "extra 19"));
    }

    /**
     * Reads the like count in the row that holds the post's title.
     */
    private String likeCount(String post) {
        return ((TextView) row(text(root, post)).findViewById(R.id.tvLickCount)).getText().toString();
    }

    /** n more posts by user 2 ("extra 0".."extra n-1", newest last) beside the seed's five. */
    private static void addPosts(EdcServer server, int n) {
        // Ids run from "100" to "100"+(n-1), all by user 2, with createTime rising by one
        // millisecond per post.
        synchronized (server) {
            for (int i = 0; i < n; i++) {
                Store.Post post = new Store.Post();
                post.id = String.valueOf(100 + i);
                post.userId = 2;
                post.createTime = System.currentTimeMillis() + i;
                Store.Detail detail = new Store.Detail();
                detail.introduction = "extra " + i;
                post.content.add(detail);
                server.store().posts.put(post.id, post);
            }
        }
    }

    /** The TextView showing exactly this text under root, or null. */
    static TextView text(View root, String text) {
        // Searches depth first in child order and returns the first match; contentEquals compares
        // the CharSequence's characters, and hidden views are skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest view holding a click listener, the one a tap on this view reaches. */
    static View row(View view) {
        // Fails clearly when text() found nothing, rather than with a null dereference while
        // climbing.
        assertNotNull(view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(View view) {
        // Clicks the row that holds the listener, not the TextView itself, as a tap on that text
        // would.
        row(view).performClick();
    }
}
