/*
 * Runs the registration screen: it checks the email and the password length, then posts the
 * account and encoded password to the register endpoint. On success it stores the user id and
 * token, opens the profile edit screen, posts an Expandable(true) event on the bus, sets the push
 * alias and closes itself. Password visibility is kept under its own preference key and restored
 * when the views are bound.
 */
package com.sw.edc.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Expandable;
import com.sw.edc.utils.JPushAliasManager;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_register_user)
public class UserRegisterActivity extends BaseActivity {

    @ViewById
    ImageButton backButton;
    @ViewById
    EditText accountEdit;
    @ViewById
    EditText passwordEdit;
    @ViewById
    ImageButton passwordToggle;

    /**
     * True means the password is shown as plain text. afterViews overwrites it with the stored
     * preference.
     */
    boolean passwordVisible = true;

    @Click(R.id.ibRegisterBack)
    void onBackClick() {
        finish();
    }

    /**
     * Flips between hidden and visible input and keeps the caret at the end, since changing the
     * input type can move it.
     */
    @Click(R.id.ibRegisterViewpwd)
    void onTogglePasswordClick(View view) {
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = false;
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
        }
        passwordEdit.setSelection(passwordEdit.length());
        // Stored under "showpwd", a different key from the one the login screen uses, so the two
        // screens remember visibility separately.
        PrefsUtil.putValue(this, "showpwd", passwordVisible);
    }


    @Click(R.id.btRegister)
    void onRegisterClick(View view) {
        register();
    }

    @Click(R.id.etRegisterMail)
    void onAccountClick() {
        // Undoes the hidden caret set in afterViews once the user taps the field.
        accountEdit.setCursorVisible(true);
    }

    @AfterViews
    void afterViews() {
        // Missing preference defaults to true, so the password starts visible on first use.
        passwordVisible = (Boolean) PrefsUtil.getValue(this, "showpwd", true);
        updatePasswordInput();
        // The account caret stays hidden until the field is tapped, which turns it on in
        // onAccountClick.
        accountEdit.setCursorVisible(false);
    }

    private void updatePasswordInput() {
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Asks the window to resize when the soft keyboard appears, so the form is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void register() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // The length rule counts UTF-8 bytes, not characters. Example: "abc123" is 6 bytes and
        // passes; six CJK characters are 18 bytes and pass, but seven are 21 and fail.
        int encode_length = 0;
        try {
            encode_length = password.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Checks run in order (empty email, bad email, empty password, byte length), and only the
        // first failure is shown.
        if (TextUtils.isEmpty(account))
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_LONG).show();
        else if (!KeyboardUtils.isEmail(account))
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_LONG).show();
        else if (TextUtils.isEmpty(password))
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        else if (encode_length < 6 || encode_length > 18)
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_LONG).show();
        else {
            RequestParams params = new RequestParams();
            params.put("body", buildRegisterJson(account, password));
            getHttpClient().post("/api/user/register", params, new ReinforcedHttpClient.EmptyCallback() {
                @Override
                public String onSuccess(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        int code = object.optInt("code");

                        // Code 1000 is success and 1104 shows its own tip. Any other code gives no
                        // message.
                        if (code == 1000) {
                            JSONObject info = object.optJSONObject("user");
                            final String userId = info.getString("userId");

                            String accessToken = object.getString("token");
                            PrefsUtil.putValue(UserRegisterActivity.this, "user_id", userId);
                            PrefsUtil.putValue(UserRegisterActivity.this, "token", accessToken);
                            // The edit screen opens before this one finishes, so the user goes
                            // straight on to their profile.
                            UserEditActivity_.intentBuilder(UserRegisterActivity.this).start();
                            // Expandable(true) is what the login screen's onFinishEvent waits for,
                            // so a login screen still open behind this one closes too.
                            ClientHolder.getBus().post(new Expandable(true));
                            // Only the alias is set here; no tags are passed, unlike the login
                            // path.
                            new JPushAliasManager(UserRegisterActivity.this).setAlias(userId);

                            finish();
                        } else if (code == 1104) {
                            Toast.makeText(UserRegisterActivity.this, getString(R.string.tips_1104), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return super.onSuccess(s);
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                }

                @Override
                public void onNetworkUnavailable() {
                    super.onNetworkUnavailable();
                }
            });
        }

    }

    private String buildRegisterJson(String account, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            // The raw trimmed password is checked for length in register, and it is encoded only
            // here when the body is built.
            object.put("password", KeyboardUtils.encodePassword(pwd));
            object.put("registrationId", JPushInterface.getRegistrationID(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
