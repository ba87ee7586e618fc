/*
 * Shows one job's detail with tabbed content, and keeps a floating tab menu in step with the
 * list's scroll. The job is found by jobId in the job list stored in preferences.
 * OccupationDetailAdapter receives the job and the tab layout, and is asked to refresh or load
 * more for the current tab. It reports each load through ResultCallback, which stops the swipe
 * indicators, decides through onPageLoaded whether load-more stays on, and, except after a
 * load-more, scrolls back to the top. A scroll listener and a global layout listener share totalDy
 * and finalDy to place topMenu by hand.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.adapter.OccupationDetailAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.Job;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.ScreenUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 职业详情
 */
@EActivity(R.layout.activity_discover_occupation_detail)
public class DiscoverOccupationDetailActivity1 extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, ProgressCallback {

    private final String TAG = DiscoverOccupationDetailActivity1.class.getSimpleName();
    private Context context;
    private LinearLayoutManager layoutManager;
    private OccupationDetailAdapter adapter;
    private String occupationCode = "";
    private String occupationName = "";
    private int screenWidth;
    private int titleBarHeight;
    private int menuHeight;
    /**
     * The menu's top before any scroll: a third of the screen width plus the title bar height.
     */
    private int topMarginHeight;
    /**
     * Running sum of negated scroll deltas; it is 0 after scrollToTop and before any scroll, and
     * it drops as the list moves toward its end.
     */
    private int totalDy;
    /**
     * Current top edge of topMenu in px, equal to totalDy + topMarginHeight; both layout listeners
     * read it.
     */
    private int finalDy;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout backLayout;
    @ViewById(R.id.tvTopBarLeft)
    TextView leftText;
    @ViewById(R.id.ivTopBarLeft)
    ImageView leftIcon;
    @ViewById(R.id.tvTopBarTitle)
    TextView titleText;
    @ViewById(R.id.btTopBarRight)
    Button rightButton;

    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;
    @ViewById(R.id.llTopMenu)
    LinearLayout topMenu;
    @ViewById(R.id.stlTab)
    SlidingTabLayout tabLayout;

    /**
     * Stays -1 when the launching intent has no job id, and initConfig then finishes the activity.
     */
    @Extra
    int jobId = -1;

    @AfterViews
    void initAll() {
        // initConfig must run first because the scroll math uses its measurements. initData must
        // come before initListeners, which sets a callback on the adapter.
        initConfig();
        initViews();
        initData();
        initListeners();
    }

    private void initConfig() {
        if (jobId == -1) {
            // finish() does not end this method, so the remaining setup still runs with jobId -1.
            finish();
        }
        context = this;

        screenWidth = ScreenUtils.getScreenWidth(this);
        titleBarHeight = DensityUtils.dpToPx(this, 44.0F);
        menuHeight = DensityUtils.dpToPx(this, 44.0F);
        // Example: a width of 1080 px and a 132 px bar (44 dp at density 3) give 356 + 132 = 488.
        topMarginHeight = (int) (screenWidth * 1.0 * 0.33) + titleBarHeight;
        Logger.debug(TAG, "mscwidth = " + screenWidth + " topmarhei = " + topMarginHeight);
    }

    private void initViews() {
        leftText.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);

        rightButton.setVisibility(View.GONE);
    }

    private void initData() {

        List<Job> list = Job.parseList(PrefsUtil.getString(this, "occupationsInfo", ""));
        // The loop has no break, so with duplicate ids the last match wins; with no match, the
        // code and name stay empty.
        for (int i = 0; i < list.size(); i++) {
            if (jobId == list.get(i).jobId) {
                occupationCode = list.get(i).image;
                occupationName = list.get(i).name;
            }
        }
        titleText.setText(occupationName + "");
        // 初始化recyclerview
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The tab layout is passed in too, and loads are reported back through the ResultCallback
        // set in initListeners.
        adapter = new OccupationDetailAdapter(this, jobId, occupationCode, tabLayout);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // Load-more stays off until a result reports a full page through onPageLoaded.
        swipeLayout.setLoadMoreEnabled(false);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setListener(new ResultCallback() {
            @Override
            public void onResult(boolean success, int dataSize) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

                // A further page keeps the list where the user scrolled it.
                boolean loadedMore = swipeLayout.isLoadingMore();
                // The flag is read before setLoadingMore(false) clears it, since afterwards it
                // would report false.
                if (loadedMore) {
                    swipeLayout.setLoadingMore(false);
                }

                // Runs after refreshes and load-mores alike, so a short page of either kind turns
                // load-more off.
                onPageLoaded(dataSize);

                if (!loadedMore) {
                    scrollToTop();
                }

                Logger.debug(TAG, "activity dataSize = " + dataSize);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the list scrolls toward its end. Example with
                // topMarginHeight 488 and titleBarHeight 132: 300 px down gives finalDy 188, so
                // the menu follows the list. 400 px down gives finalDy 88, which is below 132, so
                // the menu is pinned.
                totalDy -= dy;
                finalDy = totalDy + topMarginHeight;

                // 菜单滑到标题栏位置时固定显示
                if (finalDy < titleBarHeight) {
                    if (topMenu.getVisibility() == View.INVISIBLE) {
                        topMenu.setVisibility(View.VISIBLE);
                    }
                    // When pinned, the menu spans menuHeight to twice menuHeight instead of
                    // following finalDy further up.
                    topMenu.layout(0, menuHeight, screenWidth, menuHeight + menuHeight);
                } else {
                    topMenu.layout(0, finalDy, screenWidth, finalDy + menuHeight);
                }
                Logger.debug(TAG, " rlMain onGlobalLayout mtotalDy = " + totalDy + " mFinalDy =" + finalDy + "scrollY = " + swipeLayout.getScrollY() + " scaleY =" + swipeLayout.getScaleY());
            }
        });

        //协调布局中，蒙层移动
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // A layout pass puts topMenu back where its layout params say, so the position set
                // by hand in the scroll listener is applied again after every pass.
                if (finalDy < titleBarHeight) {
                    topMenu.layout(0, menuHeight, screenWidth, menuHeight + menuHeight);
                } else {
                    topMenu.layout(0, finalDy, screenWidth, finalDy + menuHeight);
                }

                // The menu is hidden while totalDy is 0, as after scrollToTop, and shown once the
                // list has moved.
                if (totalDy == 0) {
                    if (topMenu.getVisibility() == View.VISIBLE) {
                        topMenu.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (topMenu.getVisibility() == View.INVISIBLE) {
                        topMenu.setVisibility(View.VISIBLE);
                    }
                }

                Logger.debug(TAG, " rlMain onGlobalLayout mtotalDy = " + totalDy + " mFinalDy =" + finalDy + "isrefresh = " + swipeLayout.isRefreshing());
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {

        adapter.loadMoreCurrentTab();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        adapter.refreshCurrentTab();
    }

    @Override
    public void onPageLoaded(int dataSize) {
        // A full page of at least AppConfig.PAGE_SIZE items leaves load-more on. A shorter page,
        // including 0 items, turns it off.
        if (dataSize >= AppConfig.PAGE_SIZE) {
            swipeLayout.setLoadMoreEnabled(true);
            Logger.debug(TAG, " enable = true");
        } else {
            swipeLayout.setLoadMoreEnabled(false);
            Logger.debug(TAG, " enable = false");
        }
    }

    //回滚到顶部
    private void scrollToTop() {
        if (recyclerView != null) {
            // The list starts over at its top, so the menu's offset does too.
            totalDy = 0;
            finalDy = topMarginHeight;
            // A jump to position 0 does not report the distance travelled as dy, which is why the
            // offsets are reset by hand above.
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollBy(0, 0);
        }
    }
}
