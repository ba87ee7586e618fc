/*
 * Checks the settings screen: logout, the push switch, the account binding rows, feedback, cache
 * clearing and the about screen. open builds the screen from the intent made by its generated
 * builder. When a test needs a signed-in user, it calls TestSupport.loginAs first, because the
 * screen reflects the login state it finds when created. The logout test reaches settings from the
 * Mine tab of the main screen instead, so it can watch that tab change afterwards.
 */
package com.sw.edc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sw.edc.activities.AboutActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.SettingActivity_;
import com.sw.edc.db.SecTopic;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.views.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import edcserver.EdcServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity_ open() {
        return Robolectric.buildActivity(SettingActivity_.class,
                SettingActivity_.builderFor(RuntimeEnvironment.getApplication()).getIntent()).setup().get();
    }

    @Test
    public void logoutFromMineTabShowsLoggedOut() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        // Read before logging out, so the test can check that the server dropped this exact
        // session.
        String token = PrefsUtil.getString(RuntimeEnvironment.getApplication(), "token", "");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.llMMine).performClick();
        // The Mine tab's logged-in view appears only after an asynchronous load, so it is waited
        // for.
        TestSupport.waitFor("mine tab", () -> TestSupport.shown(main.findViewById(R.id.svHasLogin)));
        main.findViewById(R.id.rlTopBarLeftMain).performClick();
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.rlSettingLogout).performClick();
        // The screen finishes only once the server has answered the logout.
        TestSupport.waitFor("logout answer", settings::isFinishing);
        // The "x" default makes these checks fail if a key were merely absent. Logout leaves each
        // key as an empty string.
        assertEquals("", PrefsUtil.getString(settings, "user_id", "x"));
        assertEquals("", PrefsUtil.getString(settings, "token", "x"));
        assertEquals("", PrefsUtil.getString(settings, "user_info", "x"));
        synchronized (server) {
            assertFalse(server.store().sessions.containsKey(token));
        }
        // The main screen underneath must switch to its logged-out view without being rebuilt.
        TestSupport.waitFor("mine tab logged out", () -> TestSupport.shown(main.findViewById(R.id.svNoLogin)));
    }

    @Test
    public void pushRowAndSwitchKeepPreferenceAndAlias() throws Exception {
        TestSupport.loginAs(TestSupport.server(), 1);
        SettingActivity_ a = open();
        SwitchButton push = (SwitchButton) a.findViewById(R.id.sbSettingPush);
        // JPushInterface's static alias field is read by reflection to see which alias the screen
        // set.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertTrue(push.isChecked());
        a.findViewById(R.id.rlSettingPush).performClick();
        // Idling the main looper runs the work posted by the click before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(push.isChecked());
        assertEquals(false, PrefsUtil.getValue(a, "jpushable", true));
        // Turning push off sets an empty alias. Turning it back on sets the user's id, "1" for
        // user 1.
        assertEquals("", alias.get(null));
        a.findViewById(R.id.rlSettingPush).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(true, PrefsUtil.getValue(a, "jpushable", false));
        assertEquals("1", alias.get(null));

        // Changing the switch directly, without the row click, still stores the preference. A
        // newly opened screen reads it back as unchecked.
        push.setChecked(false);
        assertFalse(((SwitchButton) open().findViewById(R.id.sbSettingPush)).isChecked());
    }

    @Test
    public void userRowsHiddenWithoutUserAndBindingsFailAsStandIns() {
        SettingActivity_ out = open();
        // With nobody logged in, the binding rows and the logout row are gone entirely.
        assertEquals(View.GONE, out.findViewById(R.id.rlSettingJD).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.rlSettingTao).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.rlSettingLogout).getVisibility());

        TestSupport.loginAs(TestSupport.server(), 1);
        SettingActivity_ a = open();
        assertTrue(TestSupport.shown(a.findViewById(R.id.tvSettingNoBoundJd)));
        assertTrue(TestSupport.shown(a.findViewById(R.id.tvSettingNoBoundTao)));
        a.findViewById(R.id.rlSettingJD).performClick();
        // Both binding rows end without binding, and the unbound label stays shown.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":authFailed"));
        a.findViewById(R.id.rlSettingTao).performClick();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.shown(a.findViewById(R.id.tvSettingNoBoundTao)));
    }

    @Test
    public void feedbackOpensQqGroup() {
        SettingActivity_ a = open();
        a.findViewById(R.id.rlSettingFeedback).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Only the scheme and path prefix of the feedback link are checked, not its query.
        assertTrue(intent.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void clearCacheAfterConfirmEmptiesImagesAndDrafts() throws Exception {
        SettingActivity_ a = open();
        // A cached image and a draft that names it give the clear action something to remove.
        File image = new File(AppConfig.IMAGE_DIR, "cropImages/draft.jpg");
        image.getParentFile().mkdirs();
        assertTrue(image.exists() || image.createNewFile());
        DbHelper.getInstance(a).insertNewTopic(new SecTopic(1L, 0, "", image.getPath(), "", "[]", 1L, 1L));

        a.findViewById(R.id.rlSettingClear).performClick();
        assertTrue(TestSupport.shown(a.findViewById(R.id.rlSettingTips)));
        assertEquals(a.getString(R.string.setting_tips_clear), ((TextView) a.findViewById(R.id.tvTipsContent)).getText().toString());
        // Cancel closes the confirmation without deleting anything.
        a.findViewById(R.id.btTipsCancel).performClick();
        assertTrue(image.exists());
        a.findViewById(R.id.rlSettingClear).performClick();
        a.findViewById(R.id.btTipsOk).performClick();
        // Confirming removes the whole image folder, not just its files, and deletes every draft.
        assertFalse(new File(AppConfig.IMAGE_DIR).exists());
        assertEquals(0, DbHelper.getInstance(a).countNewTopics());
        assertFalse(TestSupport.shown(a.findViewById(R.id.rlSettingTips)));
    }

    @Test
    public void aboutShowsAppVersion() {
        SettingActivity_ a = open();
        a.findViewById(R.id.rlSettingAbout).performClick();
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The label joins a fixed prefix with the app's version name.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
    }
}
