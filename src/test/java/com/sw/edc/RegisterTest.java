/*
 * Drives the register screen the way a user reaches it, from the login screen's link, against the
 * test server from TestSupport. Each test builds fresh activities through open, types a mail and
 * password with fill, and then checks toasts, started intents and the server's store. Every read
 * of the server's store holds the server's monitor. Answers that come back later are awaited
 * through TestSupport.waitFor with a condition.
 */
package com.sw.edc;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.activities.UserLoginActivity_;
import com.sw.edc.activities.UserRegisterActivity_;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Kept so the registration test can check that the login screen was also finished once
     * registering succeeded.
     */
    private UserLoginActivity_ login;

    /** Opened from the login screen's register link, as the user reaches it. */
    private UserRegisterActivity_ open() {
        login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        login.findViewById(R.id.tvLoginRegister).performClick();
        // The register screen is built from the very intent the login screen started, so it gets
        // the same extras as in the app.
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(UserRegisterActivity_.class, intent).setup().get();
    }

    private void fill(UserRegisterActivity_ a, String mail, String pwd) {
        ((EditText) a.findViewById(R.id.etRegisterMail)).setText(mail);
        ((EditText) a.findViewById(R.id.etRegisterPwd)).setText(pwd);
        // The click comes right after the text, so each call is one full attempt. Refused input is
        // answered with a toast before the click returns, since the refused-input test reads the
        // toast without waiting. Accepted input goes to the server and is answered later.
        a.findViewById(R.id.btRegister).performClick();
    }

    @Test
    public void registerStoresSessionAndOpensProfileCreation() {
        EdcServer server = TestSupport.server();
        UserRegisterActivity_ a = open();
        fill(a, "new@example.com", "secret1");
        // The screen finishes only after the server's answer has been handled, so isFinishing
        // serves as the signal to go on.
        TestSupport.waitFor("register answer", a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserEditActivity_.class.getName(), next.getComponent().getClassName());
        // The profile editor is opened with no extras at all, unlike the startup sync path, which
        // passes a user name.
        assertNull(next.getExtras());
        assertTrue(login.isFinishing());
        // The id is parsed below, so an empty stored value makes parseInt throw and fails the
        // test.
        String userId = PrefsUtil.getString(a, "user_id", "");
        synchronized (server) {
            Store.User u = server.store().user(Integer.parseInt(userId));
            assertEquals("new@example.com", u.account);
            // The server holds the encoded form the app produces, not the plain password.
            assertEquals(KeyboardUtils.encodePassword("secret1"), u.password);
            // The stored token must be a session key on the server that maps to this same user id.
            assertEquals(Integer.parseInt(userId), server.store().sessions.get(PrefsUtil.getString(a, "token", "")).intValue());
        }
    }

    @Test
    public void refusedInputAndExistingAccount() {
        EdcServer server = TestSupport.server();
        UserRegisterActivity_ a = open();
        int users;
        synchronized (server) {
            // Counted before any attempt, so the last check shows that none of them added a user.
            users = server.store().users.size();
        }
        // The app itself refuses these three: a mail whose domain has no dot, a five-character
        // password, and a password over the byte limit.
        fill(a, "bob@example", "secret1");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        fill(a, "new@example.com", "12345");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        fill(a, "new@example.com", "一二三四五六七");   // 7 Chinese characters: 21 bytes
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        // This input passes the app's checks, so the refusal comes from the server and is waited
        // for as the tips_1104 text.
        fill(a, "bob@example.com", "一二三四五六");     // 18 bytes pass the check
        String tip = a.getString(R.string.tips_1104);
        TestSupport.waitFor("1104 tip", () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertEquals(users, server.store().users.size());
        }
        // A refused registration keeps the screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void passwordVisibilityTogglesAndIsRemembered() {
        UserRegisterActivity_ a = open();
        EditText pwd = (EditText) a.findViewById(R.id.etRegisterPwd);
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        assertEquals(visible, pwd.getInputType());
        a.findViewById(R.id.ibRegisterViewpwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // A new screen built without the login intent reads the remembered choice. 0x81 is
        // TYPE_CLASS_TEXT (0x1) or'd with TYPE_TEXT_VARIATION_PASSWORD (0x80), the hidden state
        // left by the click above.
        UserRegisterActivity_ again = Robolectric.buildActivity(UserRegisterActivity_.class).setup().get();
        assertEquals(0x81, ((EditText) again.findViewById(R.id.etRegisterPwd)).getInputType());
    }
}
