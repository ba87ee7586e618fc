/*
 * Drives a settings screen whose rows toggle push delivery, bind or unbind JD (Kepler) and Taobao
 * (Alibaba login) accounts, open a QQ feedback chat, clear cached images and new-topic records,
 * open the about screen and log out. onCreate fetches the share, HTTP and login services. The
 * view-bound initViews then shows or hides the account rows by login state and attaches one shared
 * click listener that dispatches by view id. Account state lives outside the activity: the user
 * id, platform and push flag are read from and written to PrefsUtil, and JD and Taobao status is
 * queried from their SDKs each time the rows are refreshed. Logout ends third-party sessions and
 * the push alias before asking the server, and only a successful server reply clears stored
 * credentials and closes the screen.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.login.KeplerApiManager;
import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.CameraFileUtil;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.JPushAliasManager;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.switchbutton.SwitchButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

import java.io.File;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for push, JD and Taobao binding, feedback, cache clearing, about and logout. The
 * view fields are assigned only by SettingActivity_.onViewChanged, which runs after onCreate returns, so they
 * are null until then.
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    private final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Both the top bar and the close icon just finish the activity; the generated subclass
     * attaches these handlers to their views.
     */
    @Click(R.id.rlSettingTop)
    void onBackClick(View view) {
        finish();
    }

    @Click(R.id.ivSettingClose)
    void onCloseClick(View view) {
        finish();
    }

    @ViewById
    RelativeLayout pushLayout;
    @ViewById
    SwitchButton pushSwitch;
    @ViewById
    RelativeLayout jdLayout;
    @ViewById
    TextView boundJdText;
    @ViewById
    TextView unboundJdText;
    @ViewById
    RelativeLayout taoLayout;
    @ViewById
    TextView boundTaoText;
    @ViewById
    TextView unboundTaoText;
    @ViewById
    RelativeLayout feedbackLayout;
    @ViewById
    RelativeLayout clearLayout;
    @ViewById
    RelativeLayout aboutLayout;
    @ViewById
    RelativeLayout logoutLayout;
    @ViewById
    RelativeLayout tipsLayout;
    @ViewById
    TextView tipsContent;

    /**
     * Set in onCreate, which runs before initViews, so the click handlers can rely on them;
     * context is the activity itself, kept for use inside anonymous callbacks.
     */
    UMShareAPI shareApi;
    ReinforcedHttpClient httpClient;
    LoginService loginService;
    Context context;

    /**
     * One listener is shared by all seven rows. Each case logs the row, records a Umeng event
     * named in TrackingEvents and then runs the row's action; ids not listed reach default and do
     * nothing. These ids must match the ones the generated subclass looks up, because
     * bindClickListeners attaches this listener to the fields it fills.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.rlSettingPush:
                    Logger.log("setting", "push");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupNews);
                    togglePush();
                    break;
                case R.id.rlSettingJD:
                    Logger.log("setting", "jd");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupJd);
                    handleJdClick();
                    break;
                case R.id.rlSettingTao:
                    Logger.log("setting", "tao");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupTaobao);
                    handleTaoClick();
                    break;
                case R.id.rlSettingFeedback:
                    Logger.log("setting", "feedback");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupFeedback);
                    handleFeedbackClick();
                    break;
                case R.id.rlSettingClear:
                    Logger.log("setting", "clear");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupClear);
                    showClearTips();
                    break;
                case R.id.rlSettingAbout:
                    Logger.log("setting", "about");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupAbout);
                    openAbout();
                    break;
                case R.id.rlSettingLogout:
                    Logger.log("setting", "logout");
                    MobclickAgent.onEvent(SettingActivity.this, TrackingEvents.clickSetupLogout);
                    logout();
                    break;
                default:
                    break;
            }
        }
    };

//   ------------------消除清理提示----------------
    @Click(R.id.rlTips)
    void onTipsBackgroundClick() {
        // Tapping the dimmed background hides the tips overlay without clearing anything.
        tipsLayout.setVisibility(View.GONE);
    }

    @Click(R.id.btTipsOk)
    void confirmClear() {
        // The image directory is deleted only if it exists, but the new-topic records are cleared
        // in every case, so the success toast shows even when there were no images. The overlay is
        // hidden last.
        File imageDir = new File(AppConfig.IMAGE_DIR);
        if(imageDir.exists()) {
            CameraFileUtil.deleteRecursively(imageDir);
        }
        DbHelper.getInstance(this).clearNewTopics();
        Toast.makeText(this, R.string.setting_toast_clear_success, Toast.LENGTH_SHORT).show();
        tipsLayout.setVisibility(View.GONE);
    }

    @Click(R.id.btTipsCancel)
    void cancelClear() {
        tipsLayout.setVisibility(View.GONE);
    }

//   ------------------初始化----------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only services that need no views are fetched here, because the generated subclass sets
        // the layout after this method returns.
        super.onCreate(savedInstanceState);
        shareApi = UMShareAPI.get(SettingActivity.this);

        httpClient = ReinforcedHttpClient.getInstance(this);
        loginService = AlibabaSDK.getService(LoginService.class);
        context = this;
    }

    @AfterViews
    void initViews() {
        // Stretches the window to the full width and height of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshPushSwitch();
        bindClickListeners();
    }

    /**
     * Besides the push switch, this also sets up the account rows. A logged-in user sees the
     * current Taobao and JD binding labels, while a logged-out user has the JD, Taobao and logout
     * rows hidden. KeyboardUtils.isLoggedIn decides this here, whereas the click handlers check
     * the stored user_id.
     */
    private void refreshPushSwitch() {
        boolean isLogined = KeyboardUtils.isLoggedIn(this);
        if(isLogined) {
            refreshTaoBinding();
            refreshJdBinding();
        } else {
            jdLayout.setVisibility(View.GONE);
            taoLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
        }

        // The push flag defaults to true when nothing has been stored, so push starts enabled; the
        // cast expects the stored value to be a Boolean.
        boolean isChecked = (Boolean) (PrefsUtil.getValue(getApplicationContext(), "jpushable", true));
        pushSwitch.setChecked(isChecked);
        // A change made on the switch itself only stores the flag; the push alias changes only
        // through togglePush when the row is tapped.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                pushSwitch.setChecked(checked);
                PrefsUtil.putValue(SettingActivity.this, "jpushable", checked);
            }
        });
    }

    private void bindClickListeners() {
        pushLayout.setOnClickListener(clickListener);
        jdLayout.setOnClickListener(clickListener);
        taoLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
    }

//    ----------------push or not-----------------
    private void togglePush() {
        // Flips the switch and the stored flag together. Turning push off sets an empty alias.
        // Turning it on sets the alias to the stored user_id, which is also empty when nobody is
        // logged in.
        if( pushSwitch.isChecked() ) {
            pushSwitch.setChecked(false);
            PrefsUtil.putValue(this, "jpushable", false);
            new JPushAliasManager(this).setAlias("");
        } else {
            pushSwitch.setChecked(true);
            PrefsUtil.putValue(this, "jpushable", true);
            new JPushAliasManager(this).setAlias(PrefsUtil.getString(this, "user_id", ""));
        }
    }

//    ---------------jd,tao,feedback---------------
    private void handleJdClick() {
        // Without a stored user id the login screen opens instead. A tap on a bound JD account
        // revokes it and refreshes the labels at once. An unbound account starts Kepler login, and
        // loginListener refreshes the labels when authorization succeeds.
        if(TextUtils.isEmpty(PrefsUtil.getString(this, "user_id", ""))) {
            UserLoginActivity_.intentBuilder(this).start();
        } else {
            if(KeplerApiManager.getWebViewService().isKeplerLogined()) {
                KeplerApiManager.getWebViewService().cancelAuth(this);
                refreshJdBinding();
            } else {
                KeplerApiManager.getWebViewService().login(this, loginListener);
            }
        }
    }

    private void handleTaoClick() {
        if(TextUtils.isEmpty(PrefsUtil.getString(this, "user_id", ""))) {
            UserLoginActivity_.intentBuilder(this).start();
        } else {
            // isLogin() yields a Boolean object, so it is checked for null before unboxing; a null
            // state counts as not logged in and starts login.
            if(loginService.getSession().isLogin() != null && loginService.getSession().isLogin()) {
                logoutTao();
            } else {
                loginTao();
            }
        }
    }

    private void handleFeedbackClick() {
        // The key is appended to the link built by openQqChat; its boolean result is ignored here,
        // so nothing is shown when no app can open the link.
        openQqChat("OuDyKSl0AYVvHUqiVTVCBK_7UntmBW0E");
    }

//    -------------clear, about----------------
    private void showClearTips() {
        // This only fills and shows the overlay; the clearing itself waits for the OK button,
        // which calls confirmClear.
        tipsContent.setText(R.string.setting_tips_clear);
        tipsLayout.setVisibility(View.VISIBLE);
    }

    private void openAbout() {
        AboutActivity_.builder(this).start();
    }

//    --------------logout-----------------
    private void logout() {
        // With no stored user id, only a toast saying the user is not logged in appears.
        if(TextUtils.isEmpty(PrefsUtil.getString(context, "user_id", ""))) {
            Toast.makeText(context, "尚未登录", Toast.LENGTH_SHORT).show();
        } else {
            // The platform defaults to edc, which has no third-party authorization to revoke. sina
            // and weixin map to their Umeng platforms and every other value is treated as QQ, so a
            // stored qq and an unknown string both revoke QQ authorization.
            String platform = PrefsUtil.getString(context, "platform", "edc");
            if(!"edc".equals(platform)) {
                if("sina".equals(platform)) {
                    deleteOauth(SHARE_MEDIA.SINA);
                } else if("weixin".equals(platform)) {
                    deleteOauth(SHARE_MEDIA.WEIXIN);
                } else {
                    deleteOauth(SHARE_MEDIA.QQ);
                }
            }
            // Taobao and JD sessions are closed only if active, and the push alias and tags are
            // emptied. All of this happens before the server is asked, so it stays done even if
            // the server call later fails.
            if(loginService!=null && loginService.getSession().isLogin() != null && loginService.getSession().isLogin()) {
                logoutTao();
            }
            if(KeplerApiManager.getWebViewService().isKeplerLogined()) {
                KeplerApiManager.getWebViewService().cancelAuth(this);
            }
            HashSet<String> tags = new HashSet<>();
            new JPushAliasManager(this).setAlias("").setTags(tags);

            // Local credentials are cleared only inside the server callback, so a failed request
            // leaves the user logged in locally.
            logoutServer();
        }
    }

    /**
     * Shows one of the bound or unbound labels and hides the other. When loginService is null,
     * neither label is touched and the layout's defaults remain.
     */
    private void refreshTaoBinding() {
        if(loginService != null) {
            if (loginService.getSession().isLogin() != null && loginService.getSession().isLogin()) {
                boundTaoText.setVisibility(View.VISIBLE);
                unboundTaoText.setVisibility(View.GONE);
            } else {
                boundTaoText.setVisibility(View.GONE);
                unboundTaoText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshJdBinding() {
        // Uses the same label logic as refreshTaoBinding, based on Kepler's login state; it runs
        // after cancelAuth and from loginListener on success.
        if(KeplerApiManager.getWebViewService().isKeplerLogined()) {
            boundJdText.setVisibility(View.VISIBLE);
            unboundJdText.setVisibility(View.GONE);
        } else {
            boundJdText.setVisibility(View.GONE);
            unboundJdText.setVisibility(View.VISIBLE);
        }
    }

//    ------------------- jd -----------------
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void authSuccess(Object o) {
            // Shows the SDK's result object as text, then refreshes the JD labels.
            Toast.makeText(context, ""+o, Toast.LENGTH_SHORT).show();
            refreshJdBinding();
        }

        @Override
        public void authFailed(int i) {
            // Every failure code takes the default branch and shows the code followed by
            // authFailed; for example, code 3 shows "3:authFailed".
            switch (i) {
                default:
                    Toast.makeText(context, i + ":" + "authFailed",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

//    -------------- tao --------------------
    public void loginTao() {
        // On success only the labels are refreshed. Any failure shows a toast saying authorization
        // was cancelled. The SDK delivers the outcome through CallbackContext, which
        // onActivityResult feeds.
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                refreshTaoBinding();
            }
            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(context, "授权取消",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void logoutTao() {
        // Only a successful logout refreshes the labels; on failure they stay as they were.
        loginService.logout(this, new LogoutCallback() {
            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess() {
                refreshTaoBinding();
            }
        });
    }

//    -------------- server -----------------
    private void logoutServer() {
        // Only a reply whose code field is 1000 triggers the local logout. It posts a
        // UserLoginEvent on the shared bus, blanks the user id, token and user info, shows a
        // success toast and closes the screen. Any other code, a missing code (optInt gives 0) or
        // a body that is not JSON leaves the local login in place.
        httpClient.post("/api/user/logout", null, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String string) {
                try {
                    JSONObject jo = new JSONObject(string);
                    int code = jo.optInt("code");
                    if(code == 1000) {
                        ClientHolder.getBus().post(new UserLoginEvent(false, true));
                        PrefsUtil.putString(context, "user_id", "");
                        PrefsUtil.putString(context, "token", "");
                        PrefsUtil.putString(context, "user_info", "");
                        Toast.makeText(context, "登出成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The superclass handler's result is returned in every case, after the handling
                // above.
                return super.onSuccess(string);
            }

            @Override
            public void onFailure(int statusCode) {
                // Failure and missing network defer entirely to EmptyCallback's own handling.
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
    }

    /**
     * Revokes stored authorization for one Umeng platform. All three callbacks are empty, so
     * logout goes on without waiting for the result or reporting it.
     */
    private void deleteOauth(SHARE_MEDIA platform) {
        shareApi.deleteOauth(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

//   -----------opens the QQ group page; false when no app handles it------------------
    public boolean openQqChat(String key) {
        // The page address inside the URI is percent-encoded, and the key is appended to it as
        // given. startActivity throws when no app handles the URI; that exception is caught and
        // turned into false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

//    ---------------活动返回值------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; every result is then passed to the Alibaba SDK's CallbackContext so
        // the Taobao login started in loginTao can deliver its callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
