/*
 * Tests the email login screen and its links under Robolectric. A successful login saves the
 * session in preferences and on the server. Refused input keeps the screen open with a toast. An
 * account with an incomplete profile is sent on to profile editing. The agreement link loads a
 * page bundled in the app's assets. The login helper fills both fields and presses the button;
 * checks that depend on a server answer wait for the activity to finish or for a toast.
 */
package com.sw.edc;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sw.edc.activities.AgreementActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.activities.UserLoginActivity_;
import com.sw.edc.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import edcserver.EdcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Does not wait after the click, so each caller either asserts at once or waits, depending on
     * whether the case needs a server answer.
     */
    private static void login(UserLoginActivity_ a, String mail, String pwd) {
        ((EditText) a.findViewById(R.id.etLoginMail)).setText(mail);
        ((EditText) a.findViewById(R.id.etLoginPwd)).setText(pwd);
        a.findViewById(R.id.btLogin).performClick();
    }

    /** MainActivity is stopped while the login screen covers it, as on a device. */
    @Test
    public void loginFromMineTabClosesAndShowsTheUser() throws Exception {
        EdcServer server = TestSupport.server();
        ActivityController<MainActivity_> below = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = below.get();
        main.findViewById(R.id.llMMine).performClick();
        TestSupport.waitFor("mine tab", () -> TestSupport.shown(main.findViewById(R.id.tvLogin)));
        main.findViewById(R.id.tvLogin).performClick();
        // The login screen is built from the intent the mine tab's link started, so it gets the
        // same extras it would get on a device.
        Intent intent = shadowOf(main).getNextStartedActivity();
        below.pause().stop();
        UserLoginActivity_ a = Robolectric.buildActivity(UserLoginActivity_.class, intent).setup().get();
        login(a, "alice@example.com", "123456");
        // Success shows as the login screen finishing.
        TestSupport.waitFor("login answer", a::isFinishing);
        below.restart().resume();

        // The saved user id, the platform and the nickname inside the stored user_info JSON all
        // come from the seeded account used above.
        assertEquals("1", PrefsUtil.getString(a, "user_id", ""));
        assertEquals("edc", PrefsUtil.getString(a, "platform", ""));
        assertEquals("小艾", new JSONObject(PrefsUtil.getString(a, "user_info", "")).getString("nickname"));
        // In the server's session table, the token saved in preferences maps to user id 1, so the
        // client keeps the token the server issued.
        synchronized (server) {
            assertEquals(1, server.store().sessions.get(PrefsUtil.getString(a, "token", "")).intValue());
        }
        // The main activity has gone through restart and resume, and its mine tab must now show
        // the logged-in view with the user's nickname.
        TestSupport.waitFor("mine tab with the user", () -> TestSupport.shown(main.findViewById(R.id.svHasLogin))
                && "小艾".equals(((TextView) main.findViewById(R.id.tvNickname)).getText().toString()));
    }

    @Test
    public void refusedLoginsKeepTheScreen() {
        TestSupport.server();
        UserLoginActivity_ a = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        // A blank password, and on the next call a mail without a proper address form, are refused
        // with a toast straight away, without a wait. Only the wrong password needs the server's
        // answer, so only that case is waited for.
        login(a, "alice@example.com", "  ");
        assertEquals(a.getString(R.string.login_toast_account_pwd), ShadowToast.getTextOfLatestToast());
        login(a, "alice", "123456");
        assertEquals(a.getString(R.string.login_toast_email_error), ShadowToast.getTextOfLatestToast());
        login(a, "alice@example.com", "654321");
        String error = a.getString(R.string.login_toast_account_error);
        TestSupport.waitFor("wrong password", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat button shows a failure toast here.
        a.findViewById(R.id.ibLoginWechat).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // After all four attempts no user id is saved and the screen is not finishing.
        assertEquals("", PrefsUtil.getString(a, "user_id", ""));
        assertFalse(a.isFinishing());
    }

    @Test
    public void incompleteProfileOpensProfileCreation() {
        TestSupport.server();
        UserLoginActivity_ a = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        login(a, "dave@example.com", "123456");
        // This account's login finishes the screen and then starts UserEditActivity with source 0;
        // user id 4 is still saved.
        TestSupport.waitFor("login answer", a::isFinishing);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(UserEditActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("source", -1));
        assertEquals("4", PrefsUtil.getString(a, "user_id", ""));
    }

    @Test
    public void agreementShowsBundledPage() throws Exception {
        // No test server is started here, because the agreement is loaded from the app's assets.
        UserLoginActivity_ a = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        a.findViewById(R.id.tvLoginSecret).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        AgreementActivity_ agreement = Robolectric.buildActivity(AgreementActivity_.class, intent).setup().get();
        // The WebView's last URL points into android_asset. The asset itself is opened to check
        // that it has bytes to read.
        String url = shadowOf((WebView) agreement.findViewById(R.id.wvAgreement)).getLastLoadedUrl();
        assertEquals("file:///android_asset/agreement.html", url);
        assertTrue(agreement.getAssets().open("agreement.html").available() > 0);
    }
}
