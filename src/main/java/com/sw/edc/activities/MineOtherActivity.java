/*
 * Shows another user's home page: a transparent top bar with only a back icon, the user's avatar,
 * nickname and job line, and two grids with that user's posts and favorites. initViews sizes the
 * grids from the screen width, builds the two adapters with the computed image size, asks
 * DataPresenter to load data for mUserId, and attaches the listeners. The result comes back
 * through showMineData. It fills the header, gives each grid one or two rows of height, shows the
 * empty-state tips and hands the lists to the adapters. Tapping a tile opens that item's detail
 * page, and the more buttons open a full list page for this user.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.adapter2.HomeCollectAdapter;
import com.sw.edc.adapter2.MinePublishAdapter;
import com.sw.edc.fragments.MineFragment;
import com.sw.edc.fragments.MineView;
import com.sw.edc.model.User;
import com.sw.edc.model.data.UserHome;
import com.sw.edc.presenter.DataContract;
import com.sw.edc.presenter.DataPresenter;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

// 他人主页
@EActivity(R.layout.activity_other_home)
public class MineOtherActivity extends BaseActivity implements MineView {

    // the field name is the intent extra key
    @Extra
    int mUserId;

    @ViewById(R.id.svMain)
    ScrollView scrollView;

    @ViewById(R.id.rlTopBarMain)
    RelativeLayout topBarLayout;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftLayout;

    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeftText;

    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;

    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;

    @ViewById(R.id.btTopBarRight)
    Button topBarRightButton;

    @ViewById(R.id.ivDivision)
    ImageView divisionView;

    @ViewById(R.id.sdvAvatar)
    SimpleDraweeView avatarView;

    @ViewById(R.id.tvNickname)
    TextView nicknameText;

    @ViewById(R.id.tvJobInfo)
    TextView jobInfoText;

    @ViewById(R.id.gvCollect)
    GridView collectGrid;

    @ViewById(R.id.gvPublish)
    GridView publishGrid;

    @ViewById(R.id.llNoCollectionTip)
    LinearLayout noCollectionTip;

    @ViewById(R.id.llNoPublishTip)
    LinearLayout noPublishTip;

    /**
     * Created in setupAdapters and set on the grids. setupListeners and showMineData both use
     * them, so both must run after setupAdapters.
     */
    private MinePublishAdapter publishAdapter;
    private HomeCollectAdapter collectAdapter;

    /**
     * Holds the activity so the anonymous listeners below can pass it to the intent builders.
     * Inside those listeners, this would refer to the listener rather than the activity.
     */
    private Context context;

    /**
     * Created once per initViews call with the activity as both constructor arguments. Results
     * return through the MineView callbacks.
     */
    private DataContract presenter;

    /**
     * Pixel sizes computed in setupLayout. bindGridSections reuses them when it resizes the grids
     * after data arrives.
     */
    private int rowWidth;
    private int cellWidth;
    private int imageSize;

    private final String tag = MineOtherActivity.class.getSimpleName();
    
    /**
     * Runs only after the subclass has bound every view field. The order matters: setupLayout sets
     * imageSize before setupAdapters passes it on, and setupAdapters creates the adapters that
     * setupListeners then attaches to.
     */
    @AfterViews
    void initViews() {
        context = this;

        setupLayout();
        setupAdapters();
        setupListeners();
    }


    private void setupLayout() {

        topBarLayout.setBackgroundResource(R.color.color_transparency);
        topBarLeftText.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarTitle.setVisibility(View.GONE);
        topBarRightButton.setVisibility(View.GONE);
        divisionView.setVisibility(View.GONE);

        topBarLeftIcon.setBackgroundResource(R.mipmap.ic_back_othe);

        // Example: if the screen is 1080 px wide and dp2px(this, 2) returns 6, then cellWidth =
        // (1080 - 6) / 3 = 358, rowWidth = 1074 and imageSize = 358 - 6 = 352. Integer division
        // drops any remainder.
        cellWidth = (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 2)) / 3;
        rowWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 2);
        imageSize = cellWidth - DensityUtils.dp2px(this, 2);

        // Until data arrives, both grids are one cell high, with a 1 dp left margin and 10 dp
        // below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth, cellWidth);
        params.leftMargin = DensityUtils.dp2px(this, 1);
        params.bottomMargin = DensityUtils.dp2px(this, 10);

        publishGrid.setLayoutParams(params);
        collectGrid.setLayoutParams(params);
    }

    private void setupAdapters() {
        // Both adapters draw images at imageSize, which setupLayout must already have set.
        publishAdapter = new MinePublishAdapter(this, imageSize);
        collectAdapter = new HomeCollectAdapter(this, imageSize);

        publishGrid.setAdapter(publishAdapter);
        collectGrid.setAdapter(collectAdapter);

        // The load starts here, before setupListeners runs, and the results arrive through
        // showMineData. If the extra is missing, mUserId stays 0 and 0 is still sent.
        presenter = new DataPresenter(this, this);
        presenter.loadByType(mUserId);
    }

    private void setupListeners() {
        topBarLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // In the posts grid, a tile opens the detail page and onMoreClick opens this user's
        // full post list. The other two callbacks do nothing here.
        publishAdapter.setListener(new MineFragment.MineItemListener() {
            @Override
            public void onPublishItemClick(String id) {
                EdcDetailActivity_.intentBuilder(context).edcId(id).start();
            }

            @Override
            public void onCollectItemClick(String id) {
            }

            @Override
            public void onMoreClick() {
                // Passes the same user id so the list page loads this user's posts and can compare
                // it with the signed-in id.
                MinePublishDetailActivity_.intentBuilder(context).putUserId(mUserId).start();
                Logger.d(tag, "  publish click userId = " + mUserId);
            }

            @Override
            public void onNoPassClick(String id) {

            }
        });

        // The favorites grid reports tile taps through onCollectItemClick, not onPublishItemClick, so the
        // detail page is opened from there.
        collectAdapter.setListener(new MineFragment.MineItemListener() {
            @Override
            public void onPublishItemClick(String id) {

            }

            @Override
            public void onCollectItemClick(String id) {
                EdcDetailActivity_.intentBuilder(context).edcId(id).start();
            }

            @Override
            public void onMoreClick() {
                // The favorites list page gets the same user id through its own builder.
                MineCollectDetailActivity_.builder(context).setUserId(mUserId).start();
            }

            @Override
            public void onNoPassClick(String id) {

            }
        });
    }

    @Override
    public void showMineData(UserHome data) {
        // bindUserInfo and bindGridSections read data without a null check, so data must not be
        // null. An adapter is only updated when its list is present, so a null list leaves that
        // adapter with its earlier items.
        bindUserInfo(data);
        bindGridSections(data);
        if (data.posts != null) {
            publishAdapter.setInfo(data.posts);
        }
        if (data.favorites != null) {
            collectAdapter.setData(data.favorites);
        }
    }

    public void bindUserInfo(UserHome data) {
        Logger.d(tag, "data.user = " + data.user);
        if (data.user != null) {
            User user = data.user;
            // Set avatar
            if (!TextUtils.isEmpty(user.avatar)) {
                // The thumbnail is requested as a 72 dp square converted to pixels. An empty
                // avatar value skips this step and leaves the view unchanged.
                Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(user.avatar, DensityUtils.dp2px(this, 72), DensityUtils.dp2px(this, 72)));
                avatarView.setImageURI(uri);
            }
            // Concatenating with an empty string turns nickname into a String for setText.
            nicknameText.setText("" + user.nickname);

            // The occupation_info format string receives the job name and the seniority as
            // formatted by KeyboardUtils.formatSeniority.
            jobInfoText.setText(String.format(getString(R.string.occupation_info), user.jobName, KeyboardUtils.formatSeniority(user.seniority)));
        }
    }

    public void bindGridSections(UserHome data) {

        Logger.d(tag, "data.user = " + data.user);
        // Height rule: 1 to 3 items get one cell of height and more than 3 get two. With cellWidth
        // 358, 2 posts give 358 px and 7 posts give 716 px. A null or empty list shows the tip and
        // leaves the grid's size unchanged.
        if (data.posts != null && data.posts.edcs.size() > 0) {
            noPublishTip.setVisibility(View.GONE);
            if (data.posts.edcs.size() > 3) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth, cellWidth * 2);
                params.leftMargin = DensityUtils.dp2px(this, 1);
                params.bottomMargin = DensityUtils.dp2px(this, 10);
                publishGrid.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth, cellWidth);
                params.leftMargin = DensityUtils.dp2px(this, 1);
                params.bottomMargin = DensityUtils.dp2px(this, 10);
                publishGrid.setLayoutParams(params);
            }
        } else {
            noPublishTip.setVisibility(View.VISIBLE);
        }
        // The favorites grid and its tip follow the same rule, using the favorites count.
        if (data.favorites != null && data.favorites.edcs.size() > 0) {
            noCollectionTip.setVisibility(View.GONE);
            if (data.favorites.edcs.size() > 3) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth, cellWidth * 2);
                params.leftMargin = DensityUtils.dp2px(this, 1);
                params.bottomMargin = DensityUtils.dp2px(this, 10);
                collectGrid.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth, cellWidth);
                params.leftMargin = DensityUtils.dp2px(this, 1);
                params.bottomMargin = DensityUtils.dp2px(this, 10);
                collectGrid.setLayoutParams(params);
            }
        } else {
            noCollectionTip.setVisibility(View.VISIBLE);
        }
        // Scrolls back to the top after both sections are resized.
        scrollView.smoothScrollTo(0, 0);
    }
}
