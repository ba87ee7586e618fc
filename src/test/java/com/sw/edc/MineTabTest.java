/*
 * Exercises the mine tab inside MainActivity: profile text, the publish and collect grids, the
 * menus that open other screens, the switch between logged-in and logged-out views, and when the
 * tab reloads. Tests seed or edit the server's store while holding its lock. They open the tab
 * with openMineTab and find MineFragment's view with mineView. They read views with text, and
 * assertStarted takes the next started intent and checks its target and one string extra. Login
 * and publish are signalled by posting events on ClientHolder's bus.
 */
package com.sw.edc;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.MineCollectDetailActivity_;
import com.sw.edc.activities.MineCommentDetailActivity_;
import com.sw.edc.activities.MineDynamicDetailActivity_;
import com.sw.edc.activities.MinePublishDetailActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.activities.SettingActivity_;
import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.activities.UserLoginActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Checkable;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.fragments.MineFragment;
import com.sw.edc.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsProfileAndGridsAndOpensScreens() {
        EdcServer server = TestSupport.server();
        // User 1 is the seeded account; its stock data gives two published tiles and one collected
        // tile, and the first tile of each opens post 4 and post 3.
        TestSupport.loginAs(server, 1);
        MainActivity_ main = openMineTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
        View mine = mineView(main);
        TestSupport.waitFor("profile", () -> "小艾".equals(text(mine, R.id.tvNickname)));
        assertEquals("设计师 · 3年", text(mine, R.id.tvJobInfo));
        GridView publish = (GridView) mine.findViewById(R.id.gvPublish);
        GridView collect = (GridView) mine.findViewById(R.id.gvCollect);
        assertEquals(2, publish.getChildCount());
        assertEquals(1, collect.getChildCount());

        publish.getChildAt(0).performClick();
        assertStarted(main, EdcDetailActivity_.class, "edcId", "4");
        collect.getChildAt(0).performClick();
        assertStarted(main, EdcDetailActivity_.class, "edcId", "3");
        mine.findViewById(R.id.rlMenuComment).performClick();
        assertStarted(main, MineCommentDetailActivity_.class, null, null);
        mine.findViewById(R.id.rlMenuDynamic).performClick();
        assertStarted(main, MineDynamicDetailActivity_.class, null, null);
        mine.findViewById(R.id.rlTopBarLeftMain).performClick();
        assertStarted(main, SettingActivity_.class, null, null);
        mine.findViewById(R.id.llTopBarRightMain).performClick();
        // The edit screen gets the current nickname as its userName extra.
        Intent edit = assertStarted(main, UserEditActivity_.class, null, null);
        assertEquals("小艾", edit.getStringExtra("userName"));
    }

    @Test
    public void loggedOutOffersLoginAndFollowsLoginAndLogout() {
        EdcServer server = TestSupport.server();
        MainActivity_ main = openMineTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
        View mine = mineView(main);
        // When logged out, the no-login view is shown and the logged-in view is not.
        assertTrue(TestSupport.shown(mine.findViewById(R.id.svNoLogin)));
        assertFalse(TestSupport.shown(mine.findViewById(R.id.svHasLogin)));
        mine.findViewById(R.id.tvLogin).performClick();
        assertStarted(main, UserLoginActivity_.class, null, null);

        // After storing user 2, the test posts a sign-in event on the bus and waits for that
        // user's nickname to appear.
        TestSupport.loginAs(server, 2);
        ClientHolder.getBus().post(new UserLoginEvent(true, false));
        TestSupport.waitFor("profile after login", () -> "老鲍".equals(text(mine, R.id.tvNickname)));
        assertTrue(TestSupport.shown(mine.findViewById(R.id.svHasLogin)));

        // A sign-out event switches the tab back without a wait and hides the top-right edit
        // button.
        ClientHolder.getBus().post(new UserLoginEvent(false, true));
        assertTrue(TestSupport.shown(mine.findViewById(R.id.svNoLogin)));
        assertFalse(TestSupport.shown(mine.findViewById(R.id.llTopBarRightMain)));
    }

    @Test
    public void gridsShowSixTilesTheSixthOpensTheListsAndARejectedPostOpensTheComposer() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        synchronized (server) {
            // Adds posts 900 to 904 and favourites on post 5 for user 1. createTime grows with i,
            // so 904 is the newest post, and it is the only one with pass false.
            for (int i = 0; i < 5; i++) {
                Store.Post p = new Store.Post();
                p.id = "90" + i;
                p.userId = 1;
                p.createTime = 1800000000000L + i;
                p.pass = i != 4;
                server.store().posts.put(p.id, p);
                Store.Favorite f = new Store.Favorite();
                f.id = p.id;
                f.edcId = "5";
                f.userId = 1;
                server.store().favorites.add(f);
            }
        }
        MainActivity_ main = openMineTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
        View mine = mineView(main);
        GridView publish = (GridView) mine.findViewById(R.id.gvPublish);
        // Both grids stop at six tiles, although publish now has 2 + 5 = 7 posts; collect has 1 +
        // 5 = 6 favourites.
        TestSupport.waitFor("grids", () -> publish.getChildCount() == 6
                && ((GridView) mine.findViewById(R.id.gvCollect)).getChildCount() == 6);
        View sixth = publish.getChildAt(5);
        // The sixth publish tile shows the total of 7 and the corner overlay. Clicking it opens
        // the full list for user 1 instead of a post.
        assertEquals("7", text(sixth, R.id.tvPublishCount));
        assertTrue(TestSupport.shown(sixth.findViewById(R.id.rlConner)));
        sixth.performClick();
        Intent more = assertStarted(main, MinePublishDetailActivity_.class, null, null);
        assertEquals(1, more.getIntExtra("userId", 0));
        ((GridView) mine.findViewById(R.id.gvCollect)).getChildAt(5).performClick();
        // The sixth collect tile likewise opens user 1's full collect list.
        assertEquals(1, assertStarted(main, MineCollectDetailActivity_.class, null, null).getIntExtra("userId", 0));

        // The first tile is the newest post, 904, which did not pass. It shows the unchecked
        // marker and opens NewTopicActivity with topicId 904 rather than the detail screen. The
        // second tile, 903, passed and opens the detail screen.
        assertTrue(TestSupport.shown(publish.getChildAt(0).findViewById(R.id.tvUnCheck)));
        publish.getChildAt(0).performClick();
        assertStarted(main, NewTopicActivity_.class, "topicId", "904");
        publish.getChildAt(1).performClick();
        assertStarted(main, EdcDetailActivity_.class, "edcId", "903");
    }

    @Test
    public void reloadsWhenRefreshIsAskedOrAPostIsPublished() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        View mine = mineView(openMineTab(controller.get()));
        TestSupport.waitFor("profile", () -> "小艾".equals(text(mine, R.id.tvNickname)));

        // The nickname is changed on the server, then refresh_mine_info is set and the activity
        // goes through a pause and resume. The tab shows the new name, and the flag reads false
        // afterwards.
        rename(server, "小艾2");
        PrefsUtil.putValue(controller.get(), "refresh_mine_info", true);
        controller.pause().resume();
        TestSupport.waitFor("reload on resume", () -> "小艾2".equals(text(mine, R.id.tvNickname)));
        assertEquals(false, PrefsUtil.getValue(controller.get(), "refresh_mine_info", true));

        rename(server, "小艾3");
        // Posting Checkable(true) on the bus, the publish case in the test's name, also reloads
        // the profile.
        ClientHolder.getBus().post(new Checkable(true));
        TestSupport.waitFor("reload after publish", () -> "小艾3".equals(text(mine, R.id.tvNickname)));
    }

    private static void rename(EdcServer server, String nickname) {
        synchronized (server) {
            server.store().user(1).nickname = nickname;
        }
    }

    /**
     * Idles the main looper after the click so that the fragment transaction has run before the
     * mine view is looked up.
     */
    private static MainActivity_ openMineTab(MainActivity_ main) {
        main.findViewById(R.id.llMMine).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the view of the first MineFragment found in the activity's fragment manager, and
     * fails the test if there is none.
     */
    private static View mineView(MainActivity_ main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine fragment");
    }

    /**
     * Each call takes one started intent off the shadow's queue, so calls must follow the order of
     * the clicks. The extra is only checked when key is non-null.
     */
    private static Intent assertStarted(MainActivity_ main, Class<?> activity, String key, String value) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, next.getStringExtra(key));
        }
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
