/*
 * Hosts the app's three-tab home screen and its publish button, using a UserInfoPresenter created
 * once views are bound. This activity implements PageView, and those callbacks toggle the tab
 * icons and hide, add or show cached tab fragments through a FragmentTransaction supplied by the
 * caller. Tab switches come from tab clicks, from onNewIntent's mType extra and from successful
 * login events. Finishing from back needs a second press within two seconds, tracked by
 * exitPending and a delayed handler message.
 */
package com.sw.edc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sw.edc.R;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.fragments.DiscoverFragmentInjected;
import com.sw.edc.fragments.MineFragmentBinding;
import com.sw.edc.fragments.RecommendFragmentImpl;
import com.sw.edc.model.VersionInfo;
import com.sw.edc.presenter.UserInfoContract;
import com.sw.edc.presenter.UserInfoPresenter;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.views.dialogs.NewVersionDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseMainActivity implements PageView {

    private final String TAG = MainActivity.class.getSimpleName();

    @ViewById(R.id.llMRecommend)
    RelativeLayout recommendLayout;

    @ViewById(R.id.llMDiscover)
    RelativeLayout discoverLayout;

    @ViewById(R.id.llMMine)
    RelativeLayout mineLayout;

    @ViewById(R.id.llMPublish)
    RelativeLayout publishLayout;

    @ViewById(R.id.ivMRecommend)
    ImageView recommendIcon;

    @ViewById(R.id.ivMDiscover)
    ImageView discoverIcon;

    @ViewById(R.id.ivMMine)
    ImageView mineIcon;

    /**
     * Filled from the mType extra before onCreate runs, and overwritten again in onNewIntent.
     */
    @Extra
    int menuType;

    //当前选中的menu id
    public static final int MENU_RECOMMEND = 0;
    public static final int MENU_DISCOVER = 1;
    public static final int MENU_MINE = 2;

    public static final int DEFAULT_MENU = 0;

    private UserInfoContract presenter;
    private FragmentManager fragmentManager;

    //首页、发现、我的页面
    private Fragment homeFragment,
            discoverFragment, mineFragment;

    //版本检测dialog
    private NewVersionDialog versionDialog;

    /**
     * Set by the first back press and cleared by the handler two seconds later. While it is true,
     * the next back press finishes the activity.
     */
    private boolean exitPending = false;//第一次按的标志位
    /**
     * Created as a field, so it is tied to the thread that builds the activity. Only what == 0 is
     * acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (exitPending) {
                        exitPending = false;
                    }
                    break;
            }
        }
    };

    /**
     * initPresenter must run before initListeners: the tab listeners call presenter, which is
     * null until then.
     */
    @AfterViews
    void initViews() {

        initPlaceholder();

        initPresenter();

        initListeners();
    }

    private void initPresenter() {

        // Both arguments are this activity, which is also the PageView implementation below.
        presenter = new UserInfoPresenter(MainActivity.this, this);

        fragmentManager = getSupportFragmentManager();

        // Start-up always opens the recommend tab, whatever menuType holds.
        presenter.showFragment(MENU_RECOMMEND);

        presenter.checkVersion();
        presenter.syncUserInfo(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the same "mType" key that MainActivity_.EXTRA_M_TYPE names. Only 0, 1 and 2 switch
        // tabs. Any other value, or a call before initViews has created the presenter, leaves the
        // current tab shown.
        menuType = intent.getExtras().getInt("mType");
        Logger.d(TAG, "mType  = " + menuType);

        if (presenter != null) {
        switch (menuType) {
            case MENU_RECOMMEND:
                presenter.showFragment(MENU_RECOMMEND);
                break;
            case MENU_DISCOVER:
                presenter.showFragment(MENU_DISCOVER);
                break;
            case MENU_MINE:
                presenter.showFragment(MENU_MINE);
                break;
        }
        }
    }

    @com.squareup.otto.Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        // A failed login changes nothing. A successful one switches to the tab id the event
        // carries, as long as the presenter exists.
        if (event != null) {

            if (event.isSuccess() && presenter != null)
                presenter.showFragment(event.getMenuId());

            Logger.d(TAG, "getUserLoginSuccessOtto " );

        }
    }

    private void initListeners() {

        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showFragment(MENU_RECOMMEND);
            }
        });

        discoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showFragment(MENU_DISCOVER);
            }
        });

        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showFragment(MENU_MINE);
            }
        });

        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged in when the stored user_id is non-empty. A missing key
                // reads as "" and opens login instead of the new-topic screen.
                if (!TextUtils.isEmpty(PrefsUtil.getString(MainActivity.this, "user_id", ""))) {
                    NewTopicActivity_.intentBuilder(MainActivity.this).start();
                } else {
                    UserLoginActivity_.intentBuilder(MainActivity.this).start();
                }
            }
        });
    }

    private void initPlaceholder() {
    }

    @Override
    public void selectMenuIcon(int menuId) {

        // Exactly one icon gets its selected drawable and the other two get the default. An id
        // outside the three MENU_ values leaves all icons as they were.
        switch (menuId) {

            case MENU_RECOMMEND:
                recommendIcon.setBackgroundResource(R.mipmap.ic_home_selected);
                discoverIcon.setBackgroundResource(R.mipmap.ic_discover_default);
                mineIcon.setBackgroundResource(R.mipmap.ic_mine_default);
                break;
            case MENU_DISCOVER:
                recommendIcon.setBackgroundResource(R.mipmap.ic_home_default);
                discoverIcon.setBackgroundResource(R.mipmap.ic_discover_selected);
                mineIcon.setBackgroundResource(R.mipmap.ic_mine_default);
                break;
            case MENU_MINE:
                recommendIcon.setBackgroundResource(R.mipmap.ic_home_default);
                discoverIcon.setBackgroundResource(R.mipmap.ic_discover_default);
                mineIcon.setBackgroundResource(R.mipmap.ic_mine_selected);
                break;
        }
    }

    /**
     * Each tab fragment is created and added to FlContent on its first visit and only shown
     * afterwards, so switching tabs keeps it alive. The caller's transaction is committed here
     * with commitAllowingStateLoss, which does not throw after state is saved but may lose the
     * change on restore. For example, recommend, discover, recommend adds two fragments and then
     * shows the first again. An unknown id commits nothing.
     */
    @Override
    public void showPageFragment(int currentMenuId, FragmentTransaction transaction) {
        Logger.d(TAG, "setMenuById currentMenuId = " + currentMenuId);

        switch (currentMenuId) {
            case MENU_RECOMMEND:
                if (homeFragment == null) {
                    homeFragment = new RecommendFragmentImpl();
                    transaction
                            .add(R.id.FlContent, homeFragment).commitAllowingStateLoss();
                } else
                    transaction
                            .show(homeFragment).commitAllowingStateLoss();
                break;
            case MENU_DISCOVER:
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragmentInjected();
                    transaction
                            .add(R.id.FlContent, discoverFragment).commitAllowingStateLoss();
                } else
                    transaction
                            .show(discoverFragment).commitAllowingStateLoss();
                break;
            case MENU_MINE:
                if (mineFragment == null) {
                    mineFragment = new MineFragmentBinding();
                    transaction
                            .add(R.id.FlContent, mineFragment).commitAllowingStateLoss();

                } else
                    transaction
                            .show(mineFragment).commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    @Override
    public void hideFragments(FragmentTransaction transaction) {
        // Only queues hide operations for fragments that exist. Nothing takes effect until the
        // same transaction is committed, which showPageFragment does for the three known ids.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    public void showNewVersion(VersionInfo versionInfo) {
        // One dialog instance is reused. Its arguments are replaced on each call, so it carries
        // the latest VersionInfo under "arg_model".
        if (versionDialog == null) {
            versionDialog = NewVersionDialog.newInstance();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_model", versionInfo);
        versionDialog.setArguments(bundle);
        // Uses the framework fragment manager, not the support fragmentManager that holds the
        // tabs.
        versionDialog.show(getFragmentManager(), "newVersion");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so super.onKeyUp never sees it. For example, a press
        // at 0 s shows the toast and sets exitPending, and a second press at 1.5 s finishes. A
        // second press at 2.5 s instead finds the flag cleared and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPending == true) {
                finish();
            } else {
                Toast.makeText(this, R.string.tips_click_again_to_exit, Toast.LENGTH_SHORT).show();
                exitPending = true;
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

}
