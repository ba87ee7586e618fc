/*
 * Checks MainActivity's bottom tabs, the publish button, the exit on a double back press, and how
 * a new intent or a login event selects a tab. Each tab change is made by a click followed by
 * idling the main looper, so that fragment transactions have run before assertTab counts the
 * visible fragments and reads the tab icon's resource id. Only the back test moves the looper's
 * clock forward, to step past the two-second exit window. A login is simulated with
 * TestSupport.loginAs or by posting a UserLoginEvent on ClientHolder's bus.
 */
package com.sw.edc;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.activities.UserLoginActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.fragments.DiscoverFragmentInjected;
import com.sw.edc.fragments.MineFragmentBinding;
import com.sw.edc.fragments.RecommendFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import edcserver.EdcServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsSwitchOnTapWithSelectedIcon() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The recommend tab is the one shown at start, before any click.
        assertTab(main, RecommendFragmentImpl.class, R.id.ivMRecommend, R.mipmap.ic_home_selected);

        main.findViewById(R.id.llMDiscover).performClick();
        // Fragment switches run on the main looper, so it is idled before the check.
        shadowOf(getMainLooper()).idle();
        assertTab(main, DiscoverFragmentInjected.class, R.id.ivMDiscover, R.mipmap.ic_discover_selected);
        // Selecting discover also turns the recommend icon back to its default.
        assertEquals(R.mipmap.ic_home_default, icon(main, R.id.ivMRecommend));

        main.findViewById(R.id.llMMine).performClick();
        shadowOf(getMainLooper()).idle();
        assertTab(main, MineFragmentBinding.class, R.id.ivMMine, R.mipmap.ic_mine_selected);

        main.findViewById(R.id.llMRecommend).performClick();
        shadowOf(getMainLooper()).idle();
        assertTab(main, RecommendFragmentImpl.class, R.id.ivMRecommend, R.mipmap.ic_home_selected);
        // After all three tabs have been visited, the manager holds three fragments, and only one
        // of them is visible. So returning to recommend reuses the fragment it already holds.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void publishOpensComposerOnlyForAStoredUser() {
        EdcServer server = TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // With no stored user, publish opens the login screen. After loginAs, the same running
        // activity opens the composer, so the user is checked at click time, not at creation.
        main.findViewById(R.id.llMPublish).performClick();
        assertEquals(UserLoginActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.loginAs(server, 2);
        main.findViewById(R.id.llMPublish).performClick();
        assertEquals(NewTopicActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        TestSupport.server();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The first back press shows the exit tip and does not finish the activity.
        back(main);
        assertEquals(main.getString(R.string.tips_click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // the window closes after 2 s: the next press only warns again
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms is past the 2 s window, so this press counts as a first press again. The next
        // one comes 1500 ms later, inside the new window, and finishes the activity.
        back(main);
        assertFalse(main.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newIntentTypeAndLoginEventSelectTabs() {
        TestSupport.server();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        // newIntent with MENU_DISCOVER, sent to the activity that is already running, switches it
        // to discover.
        controller.newIntent(MainActivity_.intentBuilder(main).setMType(MainActivity_.MENU_DISCOVER).getIntent());
        shadowOf(getMainLooper()).idle();
        assertTab(main, DiscoverFragmentInjected.class, R.id.ivMDiscover, R.mipmap.ic_discover_selected);

        // a sign-out changes nothing; a sign-in shows the mine tab
        ClientHolder.getBus().post(new UserLoginEvent(false, true));
        shadowOf(getMainLooper()).idle();
        assertTab(main, DiscoverFragmentInjected.class, R.id.ivMDiscover, R.mipmap.ic_discover_selected);
        // The flags are (true, false) for the sign-in case; the sign-out event above passes them
        // the other way round.
        ClientHolder.getBus().post(new UserLoginEvent(true, false));
        shadowOf(getMainLooper()).idle();
        assertTab(main, MineFragmentBinding.class, R.id.ivMMine, R.mipmap.ic_mine_selected);
    }

    /**
     * Sends a full key press, down and then up, through dispatchKeyEvent.
     */
    private static void back(MainActivity_ main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The only fragment shown in FlContent is of the given class, and the tab's icon is the selected one. */
    private static void assertTab(MainActivity_ main, Class<?> shown, int iconId, int selectedIcon) {
        // The parent check catches a fragment that is visible but attached to some container other
        // than FlContent.
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible++;
                assertEquals(shown, f.getClass());
                assertEquals(R.id.FlContent, ((View) f.getView().getParent()).getId());
            }
        }
        assertEquals(1, visible);
        assertEquals(selectedIcon, icon(main, iconId));
    }

    /**
     * Same lookup as LikeTest.resId, applied to the background of a tab icon view.
     */
    private static int icon(MainActivity_ main, int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
