/*
 * Drives the discover screen: a two-column staggered RecyclerView fed by a HotNewContract
 * presenter that reports back through DiscoverView with jobs, recommended users and pages of two
 * streams tagged "hot" and "new". Each stream is cached in its own list, so switching tabs reuses
 * loaded pages, and a page only reaches the adapter when its tag matches currentType.
 * Pull-to-refresh and load-more on the SwipeToLoadLayout go to the presenter with currentType. A
 * floating top menu is repositioned on every scroll and layout pass from the summed scroll
 * distance, pinning it once it would rise above topThreshold.
 */
package com.sw.edc.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.DiscoverOccupationDetailActivity1_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.activities.SearchActivity_;
import com.sw.edc.adapter.DiscoverAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;
import com.sw.edc.presenter.HotNewPresenter;
import com.sw.edc.presenter.HotNewContract;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_discover)
public class DiscoverFragment extends BaseFragment
        implements com.aspsine.swipetoloadlayout.OnRefreshListener, com.aspsine.swipetoloadlayout.OnLoadMoreListener, DiscoverView {

    private final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * totalScroll sums the negated dy values, so it starts at 0 and goes negative as content
     * scrolls up. topOffset is topMarginPx plus that sum, meaning where the menu would sit if it
     * moved with the content.
     */
    private int screenWidth, topMarginPx, topOffset,totalScroll,menuHeight, topThreshold;
    /**
     * Page caches for the two streams; refresh empties both, and an empty list is what tells
     * onTypeChange that a stream has not been loaded yet.
     */
    private List<EdcSummary> hotItems = new ArrayList<>(), newItems = new ArrayList<>();
    private HotNewContract presenter;
    /**
     * Either "hot" or "new": set to "hot" in initDimens, then changed by onTypeChange, and passed
     * to every refresh and load-more request.
     */
    private String currentType;
    private LinearLayoutManager layoutManager;
    private DiscoverAdapter adapter;

    @ViewById(R.id.stlTabs)
    SlidingTabLayout tabLayout;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;

    @ViewById(R.id.llTopMenuD)
    LinearLayout topMenuLayout;

    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;

    @ViewById(R.id.rlSearch)
    RelativeLayout searchLayout;

    @AfterViews
    void initViews() {
        // Order matters: initDimens sets currentType and the sizes the listeners use, and
        // initRecycler creates the adapter and presenter that initListeners and the swipe
        // callbacks call into.
        initDimens();
        initExtras();
        initRecycler();
        initListeners();

    }

    private void initDimens() {
        screenWidth= ScreenUtils.getScreenWidth(getActivity());
        // topMarginPx is the menu's top edge while nothing is scrolled; topThreshold and
        // menuHeight are both 48dp, so a pinned menu spans 48dp to 96dp.
        topMarginPx = DensityUtils.dp2px(getActivity(), 524);
        topThreshold=DensityUtils.dp2px(getActivity(),48);
        menuHeight=DensityUtils.dp2px(getActivity(),48);
        currentType="hot";

        Logger.d(TAG,"mscwidth = "+screenWidth+" topmarhei = "+topMarginPx);
    }

    private void initExtras() {
    }

    private void initRecycler() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new DiscoverAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        presenter = new HotNewPresenter(this, getActivity());
        // The first load uses the no-argument refresh; later pull-to-refresh calls pass
        // currentType.
        presenter.refresh();
    }

    private void initListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // Load-more stays off until setLoadMoreEnabled sees a full first page.
        swipeLayout.setLoadMoreEnabled(false);// 默认首次不允许加载更多

        adapter.setClickListener(new OnDiscoverItemListener() {

            @Override
            public void onOccupationClick(Job job) {
                DiscoverOccupationDetailActivity1_.builder(getActivity()).jobId(job.jobId).start();
            }

            @Override
            public void onTypeChange(String flowType) {// tab切换标签的时候
                // A tab switch shows a non-empty cache at once and resets load-more from its size;
                // otherwise it asks the presenter for that stream, and showPage fills the cache
                // when the reply arrives.
                currentType = flowType;
                Logger.d(TAG, " onflowType = "+flowType+"currenttype = "+currentType);
                if("hot".equals(currentType)){//判断是hot还是new
                    if(hotItems!=null && hotItems.size()>0){// hot数据已经存在
                        adapter.setLabels(hotItems);
                        setLoadMoreEnabled(hotItems.size());
                    } else {// hot 数据还没有
                        // With an empty cache this is the first request for the stream, so its
                        // result may come back to showPage at offset 0 and take the refresh
                        // branch.
                        presenter.loadMore(currentType);
                    }
                } else {// new
                    if(newItems!=null && newItems.size()>0){// new数据已经存在
                        adapter.setLabels(newItems);
                        setLoadMoreEnabled(newItems.size());
                    } else {// new 数据还没有
                        presenter.loadMore(currentType);
                    }
                }
            }// end on tag change

            @Override
            public void onEdcClick(String edcId) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

            @Override
            public void onUserClick(int userId) {
                MineOtherActivity_.intentBuilder(getActivity()).putUserId(userId).start();
            }
        });// end onDiscoverListener

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity_.intentBuilder(getActivity()).start();
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), TrackingEvents.clickSearchInputbox);
            }
        });

        adapter.setItemListener(new ResultCallback() {
            @Override
            public void onResult(boolean isValid, int size) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling content up by 30px gives dy = 30, so totalScroll drops by 30
                // and topOffset becomes topMarginPx - 30; scrolling back down adds it again.
                totalScroll-=dy;
                topOffset=totalScroll+topMarginPx;
                // Once topOffset is below topThreshold the menu is held at topThreshold instead of
                // following the content, and it is made visible if a layout pass had hidden it.
                if(topOffset < topThreshold){
                    if(topMenuLayout.getVisibility()==View.INVISIBLE){
                        topMenuLayout.setVisibility(View.VISIBLE);
                        Logger.d(TAG," onTop    visible  ="+topMenuLayout.getVisibility());
                    }
                    // layout() moves the view directly without a layout request, so the next
                    // layout pass would put it back; the global layout listener below re-applies
                    // the same position rule.
                    topMenuLayout.layout(0, topThreshold, screenWidth, topThreshold+menuHeight);
                } else{
                    topMenuLayout.layout(0, topOffset, screenWidth, topOffset+menuHeight);
                }
            }
        });

        // Runs after each layout pass of mainLayout and re-places the menu with the current
        // topOffset, so adapter updates or spinner changes do not drop it back to its layout
        // position.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(topOffset<topThreshold){// 如果第一个滑动到顶部
                    topMenuLayout.layout(0, topThreshold, screenWidth, topThreshold+menuHeight);
                }else{
                    topMenuLayout.layout(0, topOffset, screenWidth, topOffset+menuHeight);
                }

                // The menu is hidden only when totalScroll is exactly 0, meaning scroll position
                // back at the start, and shown for any other value.
                if(totalScroll == 0){
                    if(topMenuLayout.getVisibility()==View.VISIBLE){
                        topMenuLayout.setVisibility(View.INVISIBLE);
                        Logger.d(TAG,"1  mtotal = "+totalScroll+" gone ="+topMenuLayout.getVisibility());
                    }
                } else{
                    if(topMenuLayout.getVisibility()==View.INVISIBLE) {
                        topMenuLayout.setVisibility(View.VISIBLE);
                        Logger.d(TAG,"2 mtotal = "+totalScroll+" VISIBLE ="+topMenuLayout.getVisibility());
                    }
                }
            }
        });//end global listener
    }

    /**
     * Both caches are emptied, so after a refresh the tab not being refreshed is fetched again
     * when the user next switches to it.
     */
    private void clearItems() {
        hotItems.clear();
        newItems.clear();
    }

    /**
     * Applies a like change from the event bus to the matching card: the flag's name is the item
     * id and its active state is the new like state; adapter is null until initRecycler has run.
     */
    @Subscribe
    public void onEdcEvent(NamedFlag namedFlag) {
        String id = namedFlag.getName();
        boolean status = namedFlag.getActive();
        if (adapter != null) {
            adapter.updateLikeState(id, status);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
            // Both caches are cleared before the request; the current stream refills when showPage
            // gets its offset 0 page.
            clearItems();
        if (presenter != null) {
            presenter.refresh(currentType);
        }
    }

    @Override
    public void showTopItems(List<Job> jobs) {
        adapter.setOccupations(jobs);

    }

    @Override
    public void showRecommendUsers(List<RecommendUser> users) {
        adapter.setRecommendUsers(users);
    }

    /**
     * Offset 0 replaces the stream's cache and stops the refresh spinner; any other offset appends
     * and stops the load-more spinner. Load-more is reset from this page's size, not the cache
     * total.
     */
    @Override
    public void showPage(List<EdcSummary> list, int offset, String tagType) {
        Logger.d(TAG, " type = " + tagType + " page = " + offset);
        if ("hot".equals(tagType)) {// hot type
            if (hotItems!=null) {
                if (offset == 0) {// hot page = 0
                    swipeLayout.setRefreshing(false);
                    // Example with a PAGE_SIZE of 20: a first page of 20 keeps load-more on, while
                    // 7 or 0 items turns it off.
                    setLoadMoreEnabled(list.size());// 首页的加载更多开关
                    hotItems.clear();
                    hotItems.addAll(list);
                } else {
                    swipeLayout.setLoadingMore(false);
                    setLoadMoreEnabled(list.size());
                    hotItems.addAll(list);
                }
                // A late page of a tab no longer selected only fills its cache.
                if ("hot".equals(currentType)) {
                    adapter.setLabels(hotItems);
                }
            }
        } else if ("new".equals(tagType)){
            if (newItems!=null) {
                if (offset == 0) {// new page = 0
                    swipeLayout.setRefreshing(false);
                    setLoadMoreEnabled(list.size());// 首页的加载更多开关
                    newItems.clear();
                    newItems.addAll(list);
                } else {
                    swipeLayout.setLoadingMore(false);
                    setLoadMoreEnabled(list.size());
                    newItems.addAll(list);
                }
                if ("new".equals(currentType)) {
                    adapter.setLabels(newItems);
                }
            }
        }

    }

    @Override
    public void showEmpty() {

    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Asks for more of whichever tab is current; the reply is routed by its own tag in
        // showPage, so a switch in between does not mix the caches.
        presenter.loadMore(currentType);
    }

    @Override
    public void onLoadMoreFinished() {
        Logger.d(TAG,"loadmorefinish ");
    }

    @Override
    public void finishRefresh() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void setLoadMoreEnabled(int pageSize) {
        // pageSize is the size of the last page received. Example with PAGE_SIZE 20: 0 gives
        // false, 20 or 40 give true, 15 gives false.
        boolean enabled = pageSize>0 && pageSize % AppConfig.PAGE_SIZE ==0;// pagesize是PAGE_SIZE的倍数（且不为空,能分页）
        if(enabled){
            swipeLayout.setLoadMoreEnabled(true);
            Logger.d(TAG," enable = true");
        }else {
            swipeLayout.setLoadMoreEnabled(false);
            Logger.d(TAG," enable = false");
        }
    }

    /**
     * Callbacks DiscoverAdapter raises for taps; onTypeChange receives the stream name, which the
     * handler above compares against "hot" and treats anything else as "new".
     */
    public interface OnDiscoverItemListener {

        void onTypeChange(String flowType);

        void onOccupationClick(Job job);

        void onUserClick(int userId);

        void onEdcClick(String edcId);

    }



}
