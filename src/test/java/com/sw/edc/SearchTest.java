/*
 * Exercises the search screen opened from the Discover tab. A keyword typed into the box is sent
 * when the action text is clicked, and results show on two ViewPager pages: posts at index 0 and
 * users at index 1. The helpers tab, size and firstRow reach into a page fragment's view and its
 * RecyclerView (id swipe_target), so they only work once that page's view exists. addCoders seeds
 * extra users and posts into the server's store while holding the server's monitor. The tests then
 * wait for the adapters to show the server's answers.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.activities.SearchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import edcserver.EdcServer;
import edcserver.Store;

import static com.sw.edc.DiscoverTest.click;
import static com.sw.edc.DiscoverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest {

    /**
     * Set by openSearch or directly by a test. Every helper below reads from it.
     */
    private SearchActivity_ search;

    /** Taps the search box of the Discover tab and opens the screen it starts. */
    private void openSearch() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Reuses DiscoverTest's helper to reach the Discover tab, so the search box is clicked
        // where the user finds it.
        DiscoverTest.openDiscover(main).findViewById(R.id.rlSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity_.class, intent).setup().get();
    }

    private void search(String keyword) {
        ((EditText) search.findViewById(R.id.etSearchKeyword)).setText(keyword);
        search.findViewById(R.id.tvSearchAction).performClick();
    }

    @Test
    public void keywordFindsPostsAndUsersThatOpen() {
        TestSupport.server();
        openSearch();
        search("程序员");
        // Results arrive asynchronously, so the test waits for the post's text before counting
        // rows.
        TestSupport.waitFor("posts found", () -> text(tab(0), "程序员的桌面，机械键盘是主角") != null);
        assertEquals(1, size(0));
        click(text(tab(0), "程序员的桌面，机械键盘是主角"));
        Intent post = shadowOf(search).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), post.getComponent().getClassName());
        // The detail screen gets the post's id as a string extra, here "1", while the user screen
        // below gets an int extra.
        assertEquals("1", post.getStringExtra(EdcDetailActivity_.EXTRA_EDC_ID));

        // The users page is chosen by clicking its tab title, found anywhere in the window.
        click(text(search.getWindow().getDecorView(), "用户"));
        TestSupport.waitFor("users found", () -> text(tab(1), "老鲍") != null);
        assertEquals(1, size(1));
        click(text(tab(1), "老鲍"));
        Intent user = shadowOf(search).getNextStartedActivity();
        assertEquals(MineOtherActivity_.class.getName(), user.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(2, user.getIntExtra(MineOtherActivity_.EXTRA_USER_ID, -1));
    }

    /** A search asked for before the pages are laid out runs once the shown page has its views. */
    @Test
    public void searchAskedBeforePagesAreLaidOutRuns() {
        TestSupport.server();
        org.robolectric.android.controller.ActivityController<SearchActivity_> controller =
                Robolectric.buildActivity(SearchActivity_.class).create();
        search = controller.get();
        search("程序员");
        controller.start().postCreate(null).resume().visible();
        // tab(0) is null-checked because the page's view may not exist yet during the wait.
        TestSupport.waitFor("posts found", () -> tab(0) != null && text(tab(0), "程序员的桌面，机械键盘是主角") != null);
    }

    @Test
    public void emptyKeywordIsRefusedAndResultsPage() {
        EdcServer server = TestSupport.server();
        // With n = 20, addCoders adds 21 matching users and 21 posts, one more than a first page
        // of 20.
        addCoders(server, 20);
        openSearch();

        // A keyword of spaces only counts as empty and is answered with a toast.
        search("  ");
        assertEquals(search.getString(R.string.search_toast_keyword_empty), ShadowToast.getTextOfLatestToast());

        search("coder");
        SwipeToLoadLayout posts = (SwipeToLoadLayout) tab(0).findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("first page of posts", () -> size(0) == 20);
        // Setting the loading-more state asks for the next page. That page holds the 21st item,
        // and the loading state must end once it arrives.
        posts.setLoadingMore(true);
        TestSupport.waitFor("second page of posts", () -> size(0) == 21 && !posts.isLoadingMore());
        // After the short last page, no further page is asked for, so the loading state is dropped
        // at once.
        posts.setLoadingMore(true);
        assertFalse(posts.isLoadingMore());

        click(text(search.getWindow().getDecorView(), "用户"));
        SwipeToLoadLayout users = (SwipeToLoadLayout) tab(1).findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("first page of users", () -> size(1) == 20);
        users.setLoadingMore(true);
        TestSupport.waitFor("second page of users", () -> size(1) == 21 && !users.isLoadingMore());

        // A new keyword replaces the list rather than adding to it: 21 users drop to 0, and the
        // no-data toast is shown.
        search("nobody");
        TestSupport.waitFor("nothing found", () -> size(1) == 0);
        assertEquals(search.getString(R.string.discover_search_no_data), ShadowToast.getTextOfLatestToast());
        // No row from the earlier results may linger after a search that found nothing.
        assertNull(text(tab(1), "coder 0"));
    }

    @Test
    public void keywordReachesServerAsTyped() {
        EdcServer server = TestSupport.server();
        addCoders(server, 2);
        synchronized (server) {
            // Text with +, % and a space checks that the keyword reaches the server unaltered.
            // With n = 2, ids 100 to 102 exist.
            server.store().users.get(101).nickname = "c++ 老手";
            server.store().posts.get("101").content.get(0).introduction = "c++ 入门书";
            server.store().posts.get("102").content.get(0).introduction = "100% 纯棉 T恤";
        }
        openSearch();

        // After the edits above, only post 100 still reads "coder 0 desk", so exactly one row is
        // expected.
        search("coder desk");
        TestSupport.waitFor("post with both words", () -> text(tab(0), "coder 0 desk") != null);
        assertEquals(1, size(0));
        search("100%");
        TestSupport.waitFor("post with 100%", () -> text(tab(0), "100% 纯棉 T恤") != null);
        assertEquals(1, size(0));
        search("c++");
        TestSupport.waitFor("post with c++", () -> text(tab(0), "c++ 入门书") != null);
        assertEquals(1, size(0));

        click(text(search.getWindow().getDecorView(), "用户"));
        TestSupport.waitFor("user with c++", () -> text(tab(1), "c++ 老手") != null);
        assertEquals(1, size(1));
        // A keyword that contains a space still finds the single user whose nickname contains it.
        search("c++ 老手");
        TestSupport.waitFor("user by both words", () -> size(1) == 1 && text(tab(1), "c++ 老手") != null);
    }

    @Test
    public void aNewSearchShowsNoAvatarWhereItsUserHasNone() {
        EdcServer server = TestSupport.server();
        openSearch();
        search("程序员");
        click(text(search.getWindow().getDecorView(), "用户"));
        TestSupport.waitFor("users found", () -> text(tab(1), "老鲍") != null);
        // The seeded user found first has an avatar, whose image source contains "avatar-".
        assertTrue(TestSupport.image(firstRow(1).findViewById(R.id.sdvAvatar)).contains("avatar-"));

        // n = 0 adds only coder 0, which is created without any avatar.
        addCoders(server, 0); // coder 0 has no avatar
        search("coder");
        TestSupport.waitFor("the coder found", () -> text(tab(1), "coder 0") != null);
        // The first row now shows coder 0 and must not still show the earlier user's image.
        assertFalse(TestSupport.image(firstRow(1).findViewById(R.id.sdvAvatar)).contains("avatar-"));
    }

    /** The first row in the list of the tab at index. */
    private View firstRow(int index) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait for results first.
        return ((RecyclerView) tab(index).findViewById(R.id.swipe_target)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** Items in the list of the tab at index: 0 posts, 1 users. */
    private int size(int index) {
        return ((RecyclerView) tab(index).findViewById(R.id.swipe_target)).getAdapter().getItemCount();
    }

    private View tab(int index) {
        ViewPager pager = (ViewPager) search.findViewById(R.id.vpSearchContent);
        // Returns the page fragment's root view, which is null until that page's view exists.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** 21 users "coder 0".."coder 20" (n+1), each with one post saying "coder". */
    private static void addCoders(EdcServer server, int n) {
        synchronized (server) {
            for (int i = 0; i <= n; i++) {
                Store.User user = new Store.User();
                user.userId = 100 + i;
                user.nickname = "coder " + i;
                user.jobId = 2;
                user.jobName = "程序员";
                server.store().users.put(user.userId, user);
                Store.Post post = new Store.Post();
                post.id = String.valueOf(100 + i);
                post.userId = user.userId;
                Store.Detail detail = new Store.Detail();
                detail.introduction = "coder " + i + " desk";
                post.content.add(detail);
                server.store().posts.put(post.id, post);
            }
        }
    }
}
