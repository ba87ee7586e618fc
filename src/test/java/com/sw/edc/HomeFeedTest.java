/*
 * Robolectric tests of the home feed in MainActivity_, run against the test server. The tests seed
 * extra posts or banners into the server's store, start the main screen, and read rows of its
 * RecyclerView through the row helper, which scrolls each row into view. The adapter holds a
 * banner row at position 0, the job chips at 1, the posts from 2 on and a footer row last, so
 * every expected count is the number of posts plus three. Job chips switch the listed job, with
 * pages cached per job. Pull-to-refresh and load-more are driven through SwipeToLoadLayout, and
 * taps are checked through the intents the main screen starts.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.CommentDetailActivity_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.db.Like;
import com.sw.edc.utils.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void feedShowsBannersJobsAndPostsWithTheirLikeState() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 3);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The like exists only in the local database, for user 3 and post 1, and must make post
        // 1's heart show as selected.
        DbHelper.getInstance(main).insertLike(new Like(null, 3L, "1", "like", null));
        RecyclerView feed = feed(main);
        // Five seeded posts plus the banner, jobs and footer rows.
        TestSupport.waitFor("the posts", () -> feed.getAdapter().getItemCount() == 5 + 3);

        assertEquals(2, ((ViewGroup) row(feed, 0).findViewById(R.id.indicators)).getChildCount());
        Store.Banner banner = server.store().banners.get(0);
        // The pager keeps the first banner's aspect ratio at full screen width. For example, a
        // 1080 px screen and a 750 by 400 banner give 1080 * 400 / 750 = 576; the delta of 1
        // allows for rounding.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels * banner.height / banner.width,
                row(feed, 0).findViewById(R.id.viewPager).getLayoutParams().height, 1);
        RecyclerView jobs = (RecyclerView) row(feed, 1).findViewById(R.id.rcvOccupation);
        // Seven chips, the first labelled 全部. Only the chosen chip, at first the first one, shows
        // its ivOccupation marker.
        assertEquals(7, jobs.getAdapter().getItemCount());
        assertEquals("全部", ((TextView) jobs.getChildAt(0).findViewById(R.id.tvOccupation)).getText().toString());
        assertTrue(jobs.getChildAt(0).findViewById(R.id.ivOccupation).isShown());
        assertEquals(View.GONE, jobs.getChildAt(1).findViewById(R.id.ivOccupation).getVisibility());

        // hottest first: post 1, liked in the like table; the next one is not
        View first = row(feed, 2);
        assertEquals("程序员的桌面，机械键盘是主角", text(first, R.id.tvItemContent));
        assertEquals("老鲍", text(first, R.id.tvItemName));
        assertEquals(R.mipmap.ic_home_like_selected, likeIcon(first));
        assertEquals(R.mipmap.ic_home_like_default, likeIcon(row(feed, 3)));
    }

    @Test
    public void loadMorePagesTheChosenJobAndSwitchingUsesItsCache() {
        EdcServer server = TestSupport.server();
        addPosts(server, 2, 21); // job 2 (程序员): 23 posts, all jobs: 26
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView feed = feed(main);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout);
        // The all-jobs list shows the first page, 20 of its 26 posts. The footer row at 22 stays
        // visible while more may follow.
        TestSupport.waitFor("page 0 of all", () -> feed.getAdapter().getItemCount() == 20 + 3);
        assertEquals(View.VISIBLE, row(feed, 22).findViewById(R.id.rlFootMain).getVisibility());

        chip(feed, 2).performClick();
        // In job 2's list the newest added post sits at row 3, while in the all list it sits at
        // row 5, so this text tells which list is shown.
        TestSupport.waitFor("page 0 of job 2", () -> "new post 21".equals(text(row(feed, 3), R.id.tvItemContent)));
        assertEquals(20 + 3, feed.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        // Page 1 of job 2 brings the last 3 of its 23 posts. With every post loaded, the footer at
        // row 25 is hidden.
        TestSupport.waitFor("page 1 of job 2", () -> feed.getAdapter().getItemCount() == 23 + 3);
        assertEquals(View.GONE, row(feed, 25).findViewById(R.id.rlFootMain).getVisibility());
        // a short page ends loading more
        swipe.setLoadingMore(true);
        assertTrue(!swipe.isLoadingMore());

        // each job keeps its pages: switching back and forth asks the server nothing
        addPosts(server, 2, 1);
        chip(feed, 0).performClick();
        // Asserted at once without waiting: a cached list must be in place as soon as the chip is
        // tapped.
        assertEquals(20 + 3, feed.getAdapter().getItemCount());
        assertEquals("new post 21", text(row(feed, 5), R.id.tvItemContent));
        chip(feed, 2).performClick();
        assertEquals(23 + 3, feed.getAdapter().getItemCount());
    }

    /** A page of a job left before it arrived goes to that job's cache, not over the job now chosen. */
    @Test
    public void latePageOfALeftJobKeepsTheChosenJobShown() {
        EdcServer server = TestSupport.server();
        addPosts(server, 2, 21);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView feed = feed(main);
        TestSupport.waitFor("page 0 of all", () -> feed.getAdapter().getItemCount() == 20 + 3);
        // Holding the server's lock across both taps keeps the request for job 2 from being
        // answered until the all chip has been chosen again, so that page arrives late.
        synchronized (server) {
            chip(feed, 2).performClick();
            chip(feed, 0).performClick();
        }
        TestSupport.runFor(1000); // the late page arrives
        // "new post 21" at row 5 means the all list is still shown; in job 2's list that post
        // would be at row 3.
        assertEquals("new post 21", text(row(feed, 5), R.id.tvItemContent));
        chip(feed, 2).performClick();
        // Job 2's rows come from the late page stored in its cache, with no new fetch.
        assertEquals("new post 21", text(row(feed, 3), R.id.tvItemContent));
    }

    @Test
    public void pullToRefreshReloadsAllAndLoadMoreThenPagesAll() {
        EdcServer server = TestSupport.server();
        addPosts(server, 2, 21);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView feed = feed(main);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("page 0 of all", () -> feed.getAdapter().getItemCount() == 20 + 3);
        chip(feed, 2).performClick();
        TestSupport.waitFor("page 0 of job 2", () -> "new post 21".equals(text(row(feed, 3), R.id.tvItemContent)));

        addPosts(server, 3, 1); // the newest post of all, after the three with likes or comments
        swipe.setRefreshing(true);
        // Refreshing while job 2 is chosen reloads the all list: the new post by user 3 shows at
        // row 5, behind the three leading posts.
        TestSupport.waitFor("all again", () -> "new post 1".equals(text(row(feed, 5), R.id.tvItemContent)));
        swipe.setLoadingMore(true);
        // Load-more now pages the all list: 5 seeded + 21 + 1 = 27 posts, plus the three fixed
        // rows.
        TestSupport.waitFor("page 1 of all", () -> feed.getAdapter().getItemCount() == 27 + 3);
    }

    @Test
    public void refreshedRowsAndBannersShowOnlyTheNewData() {
        EdcServer server = TestSupport.server();
        synchronized (server) {
            // A third banner with index 2 copies the second banner's picture, type, content and
            // size, so the pager shows three dots.
            Store.Banner third = new Store.Banner();
            Store.Banner second = server.store().banners.get(1);
            third.name = "第三张";
            third.thumbnail = second.thumbnail;
            third.type = second.type;
            third.content = second.content;
            third.width = second.width;
            third.height = second.height;
            third.index = 2;
            server.store().banners.add(third);
        }
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView feed = feed(main);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout);
        TestSupport.waitFor("the posts", () -> feed.getAdapter().getItemCount() == 5 + 3);
        for (int i = 2; i < 5 + 2; i++) {
            // All five seeded post rows start with avatars, so the rows reused after the refresh
            // hold avatar images beforehand.
            assertTrue(TestSupport.image(row(feed, i).findViewById(R.id.sdvHead)).contains("avatar-"));
        }
        // the third banner is on show when the server drops it
        ViewPager banners = (ViewPager) row(feed, 0).findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) row(feed, 0).findViewById(R.id.indicators);
        assertEquals(3, dots.getChildCount());
        banners.setCurrentItem(3, false);
        synchronized (server) {
            // The server drops the third banner while the pager still shows it, so the refresh
            // must rebuild the pager for two banners.
            server.store().banners.remove(2);
        }

        // dave has no avatar and no nickname, and his post no picture
        addPosts(server, 4, 1);
        swipe.setRefreshing(true);
        TestSupport.waitFor("the new post", () -> "new post 1".equals(text(row(feed, 5), R.id.tvItemContent)));
        View post = row(feed, 5);
        // A missing nickname shows as an empty name, and the avatar and picture left in that row
        // by an earlier post must be cleared.
        assertEquals("", text(post, R.id.tvItemName));
        assertFalse(TestSupport.image(post.findViewById(R.id.sdvHead)).contains("avatar-"));
        assertFalse(TestSupport.image(post.findViewById(R.id.sdvItemContent)).contains("post-"));

        // The banner row is looked up again after the refresh rather than reusing the views held
        // from before it.
        banners = (ViewPager) row(feed, 0).findViewById(R.id.viewPager);
        dots = (ViewGroup) row(feed, 0).findViewById(R.id.indicators);
        assertEquals(2, dots.getChildCount());
        // swiping on to the first banner marks its dot
        banners.setCurrentItem(1, false);
        assertTrue(dots.getChildAt(0).isActivated());
    }

    @Test
    public void bannerCardAvatarAndMoreCommentsOpenTheirScreens() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        RecyclerView feed = feed(main);
        TestSupport.waitFor("the posts", () -> feed.getAdapter().getItemCount() == 5 + 3);

        ViewPager banners = (ViewPager) row(feed, 0).findViewById(R.id.viewPager);
        // Only the pager child whose left edge equals the scroll offset is the page on screen, so
        // only that banner is tapped.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        // The banner on screen opens post 1.
        assertEquals("1", started(main, EdcDetailActivity_.class).getStringExtra("edcId"));

        View post1 = row(feed, 2);
        post1.findViewById(R.id.llItemFlow).performClick();
        assertEquals("1", started(main, EdcDetailActivity_.class).getStringExtra("edcId"));
        post1.findViewById(R.id.llHead).performClick();
        // The avatar area opens the author's profile, user 2, through the mUserId extra; 0 is
        // returned if the extra is missing.
        assertEquals(2, started(main, MineOtherActivity_.class).getIntExtra("mUserId", 0));
        post1.findViewById(R.id.tvCommentMore).performClick();
        Intent comments = started(main, CommentDetailActivity_.class);
        assertEquals("1", comments.getStringExtra("edcId"));
        // The comment count, 3, is passed along with the post id.
        assertEquals(3, comments.getIntExtra("commentCount", 0));
    }

    /**
     * Adds count posts by userId under the server's lock. Each gets a fresh id from the store's
     * nextPostId counter, the current time and one detail whose introduction runs from "new post
     * 1" to "new post count".
     */
    private static void addPosts(EdcServer server, int userId, int count) {
        synchronized (server) {
            Store store = server.store();
            for (int i = 0; i < count; i++) {
                Store.Post post = new Store.Post();
                post.id = String.valueOf(store.nextPostId++);
                post.userId = userId;
                post.createTime = System.currentTimeMillis();
                Store.Detail detail = new Store.Detail();
                detail.introduction = "new post " + (i + 1);
                post.content.add(detail);
                store.posts.put(post.id, post);
            }
        }
    }

    private static RecyclerView feed(MainActivity_ main) {
        return (RecyclerView) main.findViewById(R.id.swipe_target);
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        // The scroll takes effect on a layout pass, so the main looper is idled before the holder
        // is looked up; a position that has not been laid out has no holder.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * index counts the chip views laid out in the jobs row, and rlItemOccupation is the part of a
     * chip that is tapped.
     */
    private static View chip(RecyclerView feed, int index) {
        RecyclerView jobs = (RecyclerView) row(feed, 1).findViewById(R.id.rcvOccupation);
        return jobs.getChildAt(index).findViewById(R.id.rlItemOccupation);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int likeIcon(View row) {
        // Reads the drawable resource that the like text's left compound drawable was created
        // from, through its Robolectric shadow.
        return shadowOf(((TextView) row.findViewById(R.id.tvItemLike)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static Intent started(MainActivity_ main, Class<?> screen) {
        // Consumes the next intent the main screen started and fails unless it targets the given
        // screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
