/*
 * Runs the login screen: an email-and-password login, plus WeChat, QQ and Weibo logins that go
 * through the Umeng authorization and profile calls before reaching the same login request. Every
 * path ends in login(), which posts a JSON body to the server. On success it stores the user id,
 * token, platform and user info in preferences, registers the push alias and tags, announces the
 * login on the event bus and closes the screen. The avatarUrl and nickname fields carry profile
 * data from the third-party callbacks into that success handler. Whether the password is shown is
 * kept in preferences and restored once the views are bound.
 */
package com.sw.edc.activities;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Expandable;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.utils.JPushAliasManager;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login_user)
public class UserLoginActivity extends BaseActivity {

    /**
     * Log tag used when the push alias and tags are reported after a login.
     */
    private final String TAG = UserLoginActivity.class.getSimpleName();
    UMShareAPI shareAPI;
    @ViewById
    EditText accountEdit;
    @ViewById
    EditText passwordEdit;
    @ViewById
    ImageButton viewPwdButton;

    /**
     * Shared between the third-party profile callback and the login success handler, and later
     * passed to the profile edit screen. They start empty and are overwritten by platform profile
     * data or by non-empty server values.
     */
    String avatarUrl = "";
    String nickname = "";

    /**
     * Holds the state after the next toggle is undone; restorePasswordVisibility sets it to the
     * opposite of the stored value so that one toggle brings it back.
     */
    boolean passwordVisible = true;

    @Click(R.id.etLoginMail)
    void onAccountClick() {
        //对账户进行操作
        MobclickAgent.onEvent(this, TrackingEvents.inputMail);
    }

    @Click(R.id.etLoginPwd)
    void onPasswordClick() {
        //对密码进行操作
        MobclickAgent.onEvent(this, TrackingEvents.inputPassword);
    }

    @Click(R.id.ibLoginViewpwd)
    void onViewPwdClick(View view) {
        togglePasswordVisibility();
    }

    @Click(R.id.btLogin)
    void onLoginClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.edcLogin);
        // Both fields are trimmed, so input made only of spaces counts as empty and leading or
        // trailing spaces never reach the server.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_toast_account_pwd, Toast.LENGTH_SHORT).show();
        } else {
            // Email login always uses the platform value "edc", and the password is encoded here,
            // before login builds the body. Third-party logins pass an empty password that is not
            // encoded.
            if (KeyboardUtils.isEmail(account)) {
                login(account, "edc", KeyboardUtils.encodePassword(password));
            } else {
                Toast.makeText(this, R.string.login_toast_email_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.tvLoginRegister)
    void onRegisterClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.fastRegistration);
        UserRegisterActivity_.intentBuilder(this).start();
    }

    @Click(R.id.ibLoginWechat)
    void onWechatClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.wechatLogin);
        authorize(SHARE_MEDIA.WEIXIN);
    }

    @Click(R.id.ibLoginQQ)
    void onQqClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.qqLogin);
        authorize(SHARE_MEDIA.QQ);
    }

    @Click(R.id.ibLoginWeibo)
    void onWeiboClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.weiboLogin);
        authorize(SHARE_MEDIA.SINA);
    }

    @Click(R.id.tvLoginSecret)
    void onAgreementClick(View view) {
        AgreementActivity_.builder(this).start();
    }

    @Click(R.id.ibLoginBack)
    void onBackClick(View view) {
        finish();
    }

    @AfterViews
    void afterViews() {
        initState();
    }

    private void initState() {
        restorePasswordVisibility();
        initUmeng();
    }

    private void initUmeng() {
        shareAPI = UMShareAPI.get(this);
    }

    private void restorePasswordVisibility() {
        // Example: if the stored value is true, the field becomes false and the toggle below flips
        // it back to true, sets the visible input type and writes true back. If nothing is stored,
        // the default true gives the same result.
        passwordVisible = !(Boolean) PrefsUtil.getValue(this, "visible_password", true);
        togglePasswordVisibility();
    }

    /**
     * Shared by email and third-party login: account is the email or the platform openid, and
     * openType is "edc", "weixin", "qq" or "sina". The body is sent as a single "body" form
     * parameter holding the JSON text.
     */
    private void login(final String account, final String openType, final String pwd) {
        RequestParams params = new RequestParams();
        params.put("body", buildLoginJson(account, openType, pwd));
        getHttpClient().post("/api/user/login", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    // Only code 1000 is treated as success; every other code, or a missing one
                    // (optInt gives 0), shows the account error toast.
                    if (code == 1000) {
                        JSONObject info = object.optJSONObject("user");
                        String userId = info.optString("userId");
                        String accessToken = object.optString("token");
                        String jobId = info.optString("jobId");
                        String name = info.optString("nickname");
                        String url = info.optString("avator");

                        // Server values replace the stored profile fields only when they are
                        // non-empty, so a third-party nickname or avatar survives a blank server
                        // field.
                        if (!TextUtils.isEmpty(name)){
                            nickname = name;
                        }

                        if (!TextUtils.isEmpty(url)){
                            avatarUrl = url;
                        }

                        // These preference keys hold the session that other screens read. The
                        // platform value is stored too, so it is known later which login path was
                        // used.
                        PrefsUtil.putValue(UserLoginActivity.this, "user_id", userId);
                        PrefsUtil.putValue(UserLoginActivity.this, "token", accessToken);
                        PrefsUtil.putValue(UserLoginActivity.this, "platform", openType);
                        PrefsUtil.putValue(UserLoginActivity.this, "user_info", info.toString());

                        boolean isModify = object.optBoolean("isModify");
                        boolean modifyFlag = false;
                        // When the server sets isModify, the profile edit screen opens with source
                        // 0 and the avatar and nickname collected so far. The login screen still
                        // finishes below.
                        if (isModify) {
                            UserEditActivity_.intentBuilder(UserLoginActivity.this).withSource(0).withImgUrl(avatarUrl).withUserName(nickname).start();
                        }else {
                            modifyFlag = isModify;
                        }
                        Toast.makeText(UserLoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                        // Subscribers on the shared bus are told of the login with the success
                        // flag and modifyFlag.
                        ClientHolder.getBus().post(new UserLoginEvent(true, modifyFlag));
                        // The push tag set holds only the user's jobId, and the alias is the
                        // userId.
                        Set<String> jpushTags = new HashSet<String>();
                        jpushTags.add(jobId);
                        new JPushAliasManager(UserLoginActivity.this).setAlias(userId).setTags(jpushTags);
                        Logger.d(TAG, "  userId =" + userId + " tags = " + jpushTags);
                        // The screen closes only on a successful login. On an error code it stays
                        // open so the user can try again.
                        finish();
                    } else {
                        Toast.makeText(UserLoginActivity.this, R.string.login_toast_account_error, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSON parse error is only printed; no toast is shown, and the parent callback
                // still receives the raw response.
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

    private String buildLoginJson(String account, String openType, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            object.put("platform", openType);
            object.put("password", pwd);
            // The push registration id goes with each login so the server can address this device.
            object.put("registrationId", JPushInterface.getRegistrationID(this));// 极光推送SDK注册成功后获得唯一ID。
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the partial object built so far is still returned as text.
        return object.toString();
    }

    /**
     * Starts a two-step chain: authorization completes in authListener, which then asks for the
     * profile, and platformInfoListener finally calls login. The result only reaches these
     * listeners because onActivityResult forwards it to shareAPI.
     */
    private void authorize(SHARE_MEDIA platform) {
        shareAPI.doOauthVerify(this, platform, authListener);
    }

    /**
     * Step one of the third-party flow. On success it requests the platform profile for the same
     * platform, and errors or cancels only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            shareAPI.getPlatformInfo(UserLoginActivity.this, platform, platformInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Step two. It maps each platform to its server login type and reads the openid, nickname and
     * avatar from that platform's own keys, then logs in with the openid as the account.
     */
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            String loginType = "";
            String openid = "";

            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                loginType = "weixin";
                UserLoginActivity.this.avatarUrl = map.get("headimgurl");
                UserLoginActivity.this.nickname = map.get("nickname");
                openid = map.get("openid");
            } else if (platform.equals(SHARE_MEDIA.SINA)){
                // Weibo returns its profile as a JSON string under "result", and the user's id
                // there serves as the openid. If parsing fails, loginType and openid stay empty
                // and login is still called with them.
                String result = map.get("result");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    loginType = "sina";
                    // 新浪微博id
                    openid = jsonObject.optString("id");
                    UserLoginActivity.this.nickname = jsonObject.optString("screen_name");
                    UserLoginActivity.this.avatarUrl = jsonObject.optString("profile_image_url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (platform.equals(SHARE_MEDIA.QQ)){
                loginType = "qq";
                UserLoginActivity.this.avatarUrl = map.get("profile_image_url");
                UserLoginActivity.this.nickname = map.get("screen_name");
                openid = map.get("openid");
            }
            login(openid, loginType, "");
            // This toast appears as soon as the request is sent, before the server has answered.
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Flips the flag, applies the matching input type and saves the new state, so every call keeps
     * the field and the stored preference in step.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the caret, so it is put back at the end whenever there
        // is text.
        if (passwordEdit.length() > 0) {
            passwordEdit.setSelection(passwordEdit.length());
        }

        PrefsUtil.putValue(this, "visible_password", passwordVisible);
    }

    /**
     * Closes the login screen when an Expandable event with expanded set arrives, such as the one
     * registration posts after it succeeds. A null event is ignored.
     */
    @Subscribe
    public void onFinishEvent(Expandable e) {
        if (e != null && e.getExpanded()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the result of the platform app it launched; without this the
        // authorization listeners are not called.
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

}
