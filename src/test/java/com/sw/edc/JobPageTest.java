/*
 * Robolectric tests of the job page reached by tapping "程序员" on the Discover tab. openJobPage
 * starts the main screen, taps the job and builds the started screen from its intent, keeping that
 * screen and its decor view in fields; each test prepares the server before calling it. The page
 * shows a posts tab and a users tab in a ViewPager, and the helpers reach each tab's RecyclerView
 * through the pager's adapter. Tests add programmers with one post each to the test server, then
 * check paging, refreshing and what rows show. The tall screen qualifier lets whole pages lay out.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.DiscoverOccupationDetailActivity1_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.MineOtherActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static com.sw.edc.DiscoverTest.click;
import static com.sw.edc.DiscoverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class JobPageTest {

    /**
     * Set by openJobPage; every helper that reads the tabs depends on it, so openJobPage must run
     * first.
     */
    private DiscoverOccupationDetailActivity1_ page;
    private View root;

    /** Taps the job "程序员" (jobId 2) on the Discover tab and opens the screen it starts. */
    private void openJobPage() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(text(DiscoverTest.openDiscover(main), "程序员"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent the main screen started, so the page gets the extras set by the
        // tap.
        page = Robolectric.buildActivity(DiscoverOccupationDetailActivity1_.class, intent).setup().get();
        root = page.getWindow().getDecorView();
    }

    @Test
    public void jobPageShowsItsPostsAndUsersAndOpensThem() {
        TestSupport.server();
        openJobPage();
        assertEquals("程序员", ((TextView) page.findViewById(R.id.tvTopBarTitle)).getText().toString());

        TestSupport.waitFor("posts of the job", () -> text(root, "周末的书房") != null);
        // Only the job's posts are listed, so "厨房一角" must be missing.
        assertEquals(null, text(root, "厨房一角"));
        click(text(root, "程序员的桌面，机械键盘是主角"));
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra(EdcDetailActivity_.EXTRA_EDC_ID));

        click(text(root, "用户"));
        // After switching tabs, waits until the users list shows 老鲍.
        TestSupport.waitFor("users of the job", () -> text(tab(1), "老鲍") != null);
        click(text(tab(1), "老鲍"));
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(MineOtherActivity_.class.getName(), user.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check.
        assertEquals(2, user.getIntExtra(MineOtherActivity_.EXTRA_USER_ID, -1));
    }

    @Test
    public void refreshAndLoadMoreActOnTheVisibleTab() {
        EdcServer server = TestSupport.server();
        addProgrammers(server, 20);
        openJobPage();
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout);
        // The seed's two programmer posts plus the 20 added make 22, so the first page is a full
        // 20.
        TestSupport.waitFor("first page of posts", () -> posts() == 20);

        // A full page allows loading more; the short second page stops it.
        swipe.setLoadingMore(true);
        // The second page brings the last 2, and a page shorter than 20 ends load-more.
        TestSupport.waitFor("second page of posts", () -> posts() == 22 && !swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        assertFalse(swipe.isLoadingMore());

        // On the users tab the same gestures page the users.
        click(text(root, "用户"));
        // 20 users and the footer row; the job has 21 users, the seeded programmer and the 20
        // added.
        TestSupport.waitFor("first page of users", () -> users() == 20 + 1);
        swipe.setLoadingMore(true);
        TestSupport.waitFor("second page of users", () -> !swipe.isLoadingMore());
        assertEquals(21 + 1, users());
        swipe.setRefreshing(true);
        TestSupport.waitFor("users refreshed", () -> !swipe.isRefreshing());
        // Refreshing on the users tab brings the users back to their first page, while the posts
        // tab keeps its 22.
        assertEquals(20 + 1, users());
        assertEquals(22, posts());
    }

    @Test
    public void refreshedRowsDropTheAvatarAndPictureTheirItemLacks() {
        EdcServer server = TestSupport.server();
        openJobPage();
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("posts of the job", () -> text(root, "周末的书房") != null);
        assertTrue(TestSupport.image(firstRow(0).findViewById(R.id.sdvPic)).contains("post-"));
        assertTrue(TestSupport.image(firstRow(0).findViewById(R.id.sdvAvator)).contains("avatar-"));

        // the newest post now comes from a programmer with no avatar, and has no picture
        addProgrammers(server, 1);
        swipe.setRefreshing(true);
        // Post "code 0" is newer than the seed's posts, so after the refresh it takes the first
        // row, which showed a picture and an avatar before.
        TestSupport.waitFor("the new post", () -> text(tab(0), "code 0") != null);
        assertEquals("code 0", ((TextView) firstRow(0).findViewById(R.id.tvItemContent)).getText().toString());
        assertFalse(TestSupport.image(firstRow(0).findViewById(R.id.sdvPic)).contains("post-"));
        assertFalse(TestSupport.image(firstRow(0).findViewById(R.id.sdvAvator)).contains("avatar-"));

        click(text(root, "用户"));
        TestSupport.waitFor("users of the job", () -> text(tab(1), "老鲍") != null);
        assertTrue(TestSupport.image(firstRow(1).findViewById(R.id.sdvAvatar)).contains("avatar-"));
        synchronized (server) {
            // Clears user 2's avatar on the server, so the refreshed row must drop the image it
            // showed before.
            server.store().users.get(2).avatar = "";
        }
        swipe.setRefreshing(true);
        TestSupport.waitFor("users refreshed", () -> !swipe.isRefreshing());
        assertEquals("老鲍", ((TextView) firstRow(1).findViewById(R.id.tvNickname)).getText().toString());
        assertFalse(TestSupport.image(firstRow(1).findViewById(R.id.sdvAvatar)).contains("avatar-"));
    }

    /** The first row in the list of the tab at index. */
    private View firstRow(int index) {
        return ((RecyclerView) tab(index).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** More posts load where the user has scrolled to, and the list stays there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loadMoreKeepsTheListWhereItWas() {
        EdcServer server = TestSupport.server();
        addProgrammers(server, 20);
        openJobPage();
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("first page of posts", () -> posts() == 20);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        // The shorter screen lets the list scroll; once it is 300 px down it can scroll back up,
        // meaning it is away from the top.
        list.scrollBy(0, 300);
        assertTrue(list.canScrollVertically(-1));

        swipe.setLoadingMore(true);
        TestSupport.waitFor("second page of posts", () -> posts() == 22 && !swipe.isLoadingMore());
        // Idling after the load lets any pending layout run before checking that the list is still
        // away from the top.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.canScrollVertically(-1));
    }

    private int posts() {
        return adapterSize(0);
    }

    /** Users in the users tab, plus its footer row. */
    private int users() {
        return adapterSize(1);
    }

    /** Items in the list of the tab at index. */
    private int adapterSize(int index) {
        View tab = tab(index);
        // Returns -1 while the tab's view does not exist yet, so waitFor keeps polling instead of
        // failing.
        return tab == null ? -1 : ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The view of the tab at index: 0 posts, 1 users. */
    private View tab(int index) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.vpContent);
        // getView is null until the fragment for that tab has created its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** n more programmers ("coder 0".."coder n-1"), each with one post, beside the seed's. */
    private static void addProgrammers(EdcServer server, int n) {
        // Under the server's lock, adds n users with ids from 100, each in job 2 named "程序员". Each
        // user gets one post with id "100+i" and introduction "code i"; createTime grows with i,
        // so a higher i is a newer post.
        synchronized (server) {
            for (int i = 0; i < n; i++) {
                Store.User user = new Store.User();
                user.userId = 100 + i;
                user.nickname = "coder " + i;
                user.jobId = 2;
                user.jobName = "程序员";
                server.store().users.put(user.userId, user);
                Store.Post post = new Store.Post();
                post.id = String.valueOf(100 + i);
                post.userId = user.userId;
                post.createTime = System.currentTimeMillis() + i;
                Store.Detail detail = new Store.Detail();
                detail.introduction = "code " + i;
                post.content.add(detail);
                server.store().posts.put(post.id, post);
            }
        }
    }
}
