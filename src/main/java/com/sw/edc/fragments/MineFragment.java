/*
 * Shows the user's own page. A logged-in scroll view holds the avatar, nickname, job line and
 * grids of published and collected items; a logged-out scroll view offers login. Login state lives
 * in loginType, set from the stored user_id by checkLogin or from bus events. The DataPresenter's
 * loadAll delivers data back through showMineData, which fills the adapters, caches profile fields
 * and calls bindUserInfo to size grids and show empty tips. A "refresh_mine_info" preference flag,
 * checked on resume and when the tab becomes visible, triggers reloads.
 */
package com.sw.edc.fragments;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineCollectDetailActivity_;
import com.sw.edc.activities.MineCommentDetailActivity_;
import com.sw.edc.activities.MineDynamicDetailActivity_;
import com.sw.edc.activities.MinePublishDetailActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.activities.SettingActivity_;
import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.activities.UserLoginActivity_;
import com.sw.edc.adapter2.HomeCollectAdapter;
import com.sw.edc.adapter2.MinePublishAdapter;
import com.sw.edc.common.model.Checkable;
import com.sw.edc.common.model.Expandable;
import com.sw.edc.common.model.UserLoginEvent;
import com.sw.edc.model.User;
import com.sw.edc.model.data.UserHome;
import com.sw.edc.presenter.DataContract;
import com.sw.edc.presenter.DataPresenter;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements MineView {


    @ViewById(R.id.svHasLogin)
    ScrollView loggedInScroll;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeft;

    @ViewById(R.id.rlTopBarLeftMainNoLogin)
    RelativeLayout topBarLeftNoLogin;

    @ViewById(R.id.tvTopBarTitle)
    TextView titleText;

    @ViewById(R.id.llTopBarRightMain)
    LinearLayout topBarRight;

    @ViewById(R.id.sdvAvatar)
    SimpleDraweeView avatarView;

    @ViewById(R.id.tvNickname)
    TextView nicknameText;

    @ViewById(R.id.tvJobInfo)
    TextView jobInfoText;

    @ViewById(R.id.rlMenuComment)
    RelativeLayout commentMenu;

    @ViewById(R.id.rlMenuDynamic)
    RelativeLayout dynamicMenu;

    @ViewById(R.id.gvCollect)
    GridView collectGrid;

    @ViewById(R.id.gvPublish)
    GridView publishGrid;

    @ViewById(R.id.llNoCollectionTip)
    LinearLayout noCollectionTip;

    @ViewById(R.id.llNoPublishTip)
    LinearLayout noPublishTip;

    @ViewById(R.id.svNoLogin)
    ScrollView noLoginScroll;

    @ViewById(R.id.tvLogin)
    TextView loginText;

    private MinePublishAdapter publishAdapter;

    private HomeCollectAdapter collectAdapter;

    private final String TAG = MineFragment.class.getSimpleName();

    private final int TYPE_LOGGED_IN = 0;

    private final int TYPE_LOGGED_OUT = 1;

    private DataContract presenter;

    /**
     * Starts at -1, which matches neither constant, until checkLogin or a bus event sets it.
     */
    private int loginType = -1;

    /**
     * Grid sizing: itemWidth is one cell (a third of the screen less 2dp), fullWidth is the grid
     * width, and imageSize is 2dp smaller than a cell.
     */
    private int itemWidth;

    private int fullWidth;

    private int imageSize;

    /**
     * Profile values cached by showMineData and passed to the user edit screen. Until data arrives
     * they keep these defaults.
     */
    private String nickname = "";

    private String avatarUrl = "";

    private int jobId = -1;

    private String jobTitle = "";

    private int seniority = 0;



    public MineFragment() {
    }


    @AfterViews
    void onViewsReady() {

        // Must run first, because updateLayoutSizes and setupAdapters read loginType to pick the
        // visible scroll view and decide whether to load data.
        checkLogin();

        updateLayoutSizes();
        setupAdapters();
        setupListeners();

    }

    private void updateLayoutSizes() {
        // Example: on a 1080 px screen where 2dp is 6 px, itemWidth = (1080 - 6) / 3 = 358,
        // fullWidth = 1074 and imageSize = 352.
        itemWidth = (ScreenUtils.getScreenWidth(getActivity())- DensityUtils.dip2px(getActivity(), 2.0F)) / 3;
        fullWidth = ScreenUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 2.0F);
        imageSize = itemWidth - DensityUtils.dip2px(getActivity(), 2.0F);
        // Both grids start one row high and share this LayoutParams instance; bindUserInfo resizes
        // them once the item counts are known.
        RelativeLayout.LayoutParams pubLayoutParams =
                new RelativeLayout.LayoutParams(fullWidth, itemWidth);
        pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
        publishGrid.setLayoutParams(pubLayoutParams);
        collectGrid.setLayoutParams(pubLayoutParams);

        if (loginType == TYPE_LOGGED_IN){
            loggedInScroll.setVisibility(View.VISIBLE);
            noLoginScroll.setVisibility(View.GONE);

        }else{
            // topBarRight is hidden here, and only updateLoginUi shows it again.
            loggedInScroll.setVisibility(View.GONE);
            noLoginScroll.setVisibility(View.VISIBLE);
            topBarRight.setVisibility(View.GONE);

        }

    }

    private void setupAdapters() {

        publishAdapter = new MinePublishAdapter(getActivity(),
                imageSize);
        // The adapters take imageSize, so updateLayoutSizes must run first.
        collectAdapter = new HomeCollectAdapter(getActivity(), imageSize);

        publishGrid.setAdapter(publishAdapter);
        collectGrid.setAdapter(collectAdapter);

        // Data loads here only for a logged-in user; refreshUserInfo creates the presenter later
        // when needed.
        if (loginType == TYPE_LOGGED_IN){
            presenter = new DataPresenter(this, getActivity());
            presenter.loadAll();
        }
    }


    private void setupListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyEdit);
                // Opens the edit screen only when a user_id is stored, passing the cached profile
                // fields.
                if (!TextUtils.isEmpty(PrefsUtil.getString(getActivity(),
                        "user_id", ""))) {
                    UserEditActivity_.intentBuilder(getActivity())
                            .withSource(2)
                            .withUserName(nickname)
                            .withImgUrl(avatarUrl)
                            .withWorkingAge(seniority)
                            .withJobId(jobId)
                            .withJobName(jobTitle)
                            .start();
                }
            }
        });


        topBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMySetup);

                // Settings open whether or not a user is logged in, from either top-bar variant.
                SettingActivity_.builderFor(getActivity()).start();

            }
        });

        topBarLeftNoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMySetup);

                SettingActivity_.builderFor(getActivity()).start();

            }
        });

        topBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyEdit);
                if (!TextUtils.isEmpty(PrefsUtil.getString(getActivity(),
                        "user_id", ""))) {
                    // Same behavior as tapping the avatar.
                    UserEditActivity_.intentBuilder(getActivity())
                            .withSource(2)
                            .withUserName(nickname)
                            .withImgUrl(avatarUrl)
                            .withWorkingAge(seniority)
                            .withJobId(jobId)
                            .withJobName(jobTitle)
                            .start();
                }
            }
        });

        commentMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyComment);
                MineCommentDetailActivity_.builder(getActivity()).start();

            }
        });

        dynamicMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyTrends);

                MineDynamicDetailActivity_.builder(getActivity()).start();
            }
        });


        // Publish grid callbacks. An item tap opens its detail screen, a not-passed item reopens
        // the topic editor with its id, and "more" opens the full publish list. The collect
        // callback does nothing here.
        publishAdapter.setListener(new MineItemListener() {
            @Override
            public void onPublishItemClick(String edcId) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

            @Override
            public void onCollectItemClick(String edcId) {

            }

            @Override
            public void onMoreClick() {
                // user_id must be a decimal integer string here; Integer.valueOf throws
                // NumberFormatException for an empty or non-numeric value.
                MinePublishDetailActivity_.intentBuilder(getActivity()).putUserId(Integer.valueOf(PrefsUtil.getString(getActivity(),
                        "user_id", ""))).start();
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyRelease);
            }

            @Override
            public void onNoPassClick(String edcId) {
                Logger.info("nopass", "onClickNoPass");
                NewTopicActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

        });

        // The collect grid uses only the collect-item and "more" callbacks.
        collectAdapter.setListener(new MineItemListener() {
            @Override
            public void onPublishItemClick(String edcId) {

            }

            @Override
            public void onCollectItemClick(String edcId) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

            @Override
            public void onMoreClick() {
                MineCollectDetailActivity_.builder(getActivity()).setUserId(Integer.valueOf(PrefsUtil.getString(getActivity(),
                        "user_id", ""))).start();
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickMyCollection);
            }

            @Override
            public void onNoPassClick(String edcId) {

            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginActivity_.intentBuilder(getActivity()).start();
            }
        });


    }




    @Override
    public void showMineData(UserHome data) {

        // Each part is applied only if present, so a null part leaves that adapter or cache
        // unchanged. bindUserInfo then redraws from the same data.
        if (data.posts != null) {
            publishAdapter.setInfo(data.posts);
        }

        if (data.user != null){
            nickname = data.user.nickname;
            avatarUrl = data.user.avatar;
            jobId = data.user.jobId;
            jobTitle = data.user.jobName;
            seniority = data.user.seniority;
        }

        if (data.favorites != null) {
            collectAdapter.setData(data.favorites);
        }
        bindUserInfo(data);

    }


    public boolean checkLogin(){
        boolean isLogin = true;
        // Login is judged only by a non-empty user_id preference. The result is stored in
        // loginType and also returned.
        if (!TextUtils.isEmpty(PrefsUtil.getString(getActivity(),
                "user_id", ""))){
            loginType = TYPE_LOGGED_IN;
        }else{
            loginType = TYPE_LOGGED_OUT;
            isLogin = false;
        }

        return isLogin;
    }


    public void bindUserInfo(UserHome data) {
        Logger.debug(TAG, "data.user = " +data.user);
        if(data.user != null) {

            User user = data.user ;

            // An empty avatar leaves the previous image. Otherwise a thumbnail URL sized 72dp by
            // 72dp, in pixels, is loaded.
            if ( !TextUtils.isEmpty(user.avatar) ) {
                Uri uri = Uri.parse(ImageUrlUtil.
                        buildThumbnailUrl(user.avatar, DensityUtils.dip2px(getActivity(), 72.0F),
                                DensityUtils.dip2px(getActivity(), 72.0F)));
                avatarView.setImageURI(uri);
            }

            // The concatenation shows a null nickname as the text "null".
            nicknameText.setText("" + user.nickname);
            // occupation_info is a format string filled with the job name and the formatted
            // seniority.
            jobInfoText.setText(String.format(getActivity().getResources().getString(R.string.occupation_info),
                    user.jobName,
                    KeyboardUtils.formatSeniority(user.seniority)));
        }

        // Post grid height: more than three items get two rows (itemWidth * 2) and one to three
        // items get one row, both with a 10dp bottom margin. E.g. 5 posts at itemWidth 358 give
        // 716 px. Missing or empty posts keep one row and show the empty tip.
        if (data.posts != null && data.posts.edcs.size() > 0){
            noPublishTip.setVisibility(View.GONE);

            if (data.posts.edcs.size() > 3) {
                RelativeLayout.LayoutParams pubLayoutParams =
                        new RelativeLayout.LayoutParams(fullWidth, itemWidth * 2);
                pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
                pubLayoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 10.0F);
                publishGrid.setLayoutParams(pubLayoutParams);
            }else {
                RelativeLayout.LayoutParams pubLayoutParams =
                        new RelativeLayout.LayoutParams(fullWidth, itemWidth);
                pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
                pubLayoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 10.0F);
                publishGrid.setLayoutParams(pubLayoutParams);
            }

        } else {
            RelativeLayout.LayoutParams pubLayoutParams =
                    new RelativeLayout.LayoutParams(fullWidth, itemWidth);
            pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
            publishGrid.setLayoutParams(pubLayoutParams);

            noPublishTip.setVisibility(View.VISIBLE);
        }

        // Favorites follow the same sizing rule as posts.
        if(data.favorites != null && data.favorites.edcs.size() > 0) {

            noCollectionTip.setVisibility(View.GONE);

            if (data.favorites.edcs.size() > 3) {
                RelativeLayout.LayoutParams pubLayoutParams =
                        new RelativeLayout.LayoutParams(fullWidth, itemWidth * 2);
                pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
                pubLayoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 10.0F);
                collectGrid.setLayoutParams(pubLayoutParams);
            }else {
                RelativeLayout.LayoutParams pubLayoutParams =
                        new RelativeLayout.LayoutParams(fullWidth, itemWidth);
                pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
                pubLayoutParams.bottomMargin = DensityUtils.dip2px(getActivity(), 10.0F);
                collectGrid.setLayoutParams(pubLayoutParams);
            }

        } else {
            RelativeLayout.LayoutParams pubLayoutParams =
                    new RelativeLayout.LayoutParams(fullWidth, itemWidth);
            pubLayoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 1.0F);
            collectGrid.setLayoutParams(pubLayoutParams);

            noCollectionTip.setVisibility(View.VISIBLE);
        }

        // Scrolls whichever view is shown back to the top; with loginType still -1, neither
        // scrolls.
        if (loginType == TYPE_LOGGED_IN) {
            loggedInScroll.smoothScrollTo(0, 0);
        } else if (loginType == TYPE_LOGGED_OUT) {
            noLoginScroll.smoothScrollTo(0, 0);
        }
    }

    @Subscribe
    public void onLoginStateChanged(Expandable event){
        // Expanded means logged in; null events are ignored.
        if (event != null){
            if (event.getExpanded()){
                loginType = TYPE_LOGGED_IN;
            }else{
                loginType = TYPE_LOGGED_OUT;
            }
            updateLoginUi();
        }
    }

    @Subscribe
    public void onUserLoginSuccess(UserLoginEvent event){
        if (event != null){
            // Maps the event's flag to the login type, then swaps the visible layout.
            if (event.isLoggedIn()){
                loginType = TYPE_LOGGED_IN;
            }else{
                loginType = TYPE_LOGGED_OUT;
            }
            Logger.debug(TAG, "getUserLoginSuccessOtto mtype = " + loginType);

            updateLoginUi();
        }
    }

    @Subscribe
    public void onRefreshRequest(Checkable event) {
        // Only a checked event triggers a reload.
        if ((event != null) && (event.getChecked())) {
            refreshUserInfo();
        }
    }


    /**
     * Reloads the user data when the tab becomes visible and a refresh was requested.
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "  isvisibletouser = " + isVisibleToUser);
        if (isVisibleToUser) {
            boolean isRefresh = (boolean) PrefsUtil.getValue(getActivity(),
                    "refresh_mine_info", false);
            // The flag is not cleared here; onResume clears it after its own reload.
            if (isRefresh) {
                refreshUserInfo();

            }
        }
    }

    /**
     * Reloads the user data if a refresh was requested, then clears the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isRefresh = (boolean) PrefsUtil.getValue(getActivity(),
                "refresh_mine_info", false);
        Logger.debug(TAG, "onresume  isRefresh = " + isRefresh);
        if (isRefresh) {
            refreshUserInfo();
            // Cleared after the reload so the next resume does not load again.
            PrefsUtil.putValue(getActivity(), "refresh_mine_info", false);

        }

    }

    private void updateLoginUi(){
        if ( loginType == TYPE_LOGGED_IN){
            loggedInScroll.setVisibility(View.VISIBLE);
            noLoginScroll.setVisibility(View.GONE);
            // Switching to logged in reloads data so the profile and grids show the current user.
            refreshUserInfo();
            Logger.debug(TAG, " changeUIByLogin afterViewMyMine  mItemWidth = " + itemWidth);

            topBarRight.setVisibility(View.VISIBLE);

        }else {
            loggedInScroll.setVisibility(View.GONE);
            noLoginScroll.setVisibility(View.VISIBLE);
            topBarRight.setVisibility(View.GONE);

        }
    }

    private void refreshUserInfo() {
        // Created lazily, because setupAdapters creates one only when the user is logged in at
        // start.
        if (presenter == null){
            presenter = new DataPresenter(this, getActivity());
        }
        presenter.loadAll();

    }


    /**
     * Callbacks shared by both grid adapters; each listener above fills in only the ones its grid
     * uses.
     */
    public interface MineItemListener{
        public void onPublishItemClick(String edcId);
        public void onCollectItemClick(String edcId);
        public void onMoreClick();
        public void onNoPassClick(String edcId);

    }
}
