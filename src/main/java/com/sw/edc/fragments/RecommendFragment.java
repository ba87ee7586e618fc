/*
 * Main recommendation feed: a pull-to-refresh list whose adapter shows banners, a row of job tabs
 * and the selected job's recommendations. A second, sticky job row follows the scroll.
 * FeedPresenter drives it: refresh delivers banners and jobs, and showTopJobs sizes a per-job page
 * cache and asks for the first job's page. onPageLoaded then fills pagesByJob at the job's
 * position and updates the list when that job is selected. Picking a job from either row shows its
 * cached items or loads its first page. Load-more asks for the next page of the selected job and
 * is enabled only after a full page.
 */
package com.sw.edc.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.activities.CommentDetailActivity_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.adapter.OccupationAdapter2;
import com.sw.edc.adapter.RecommendAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;
import com.sw.edc.presenter.FeedPresenter;
import com.sw.edc.presenter.FeedContract;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_recommend)
public class RecommendFragment extends BaseFragment implements OnLoadMoreListener,
        OnRefreshListener, RecommendView {
    private final String tag = RecommendFragment.class.getSimpleName();
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewById(R.id.llTopMenu)
    LinearLayout topMenu;

    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;

    @ViewById(R.id.stlTab)
    SlidingTabLayout tabLayout;

    private FeedContract presenter;
    @ViewById(R.id.rcvTop)
    RecyclerView topRecyclerView;
    private LinearLayoutManager layoutManager;
    private RecommendAdapter adapter;
    /**
     * Distance in pixels from the top of the list to the in-list job row, where the sticky row is
     * drawn until it reaches the top.
     */
    private int menuOffset;
    private int screenWidth;
    private int menuBarHeight;
    /**
     * Negated sum of scroll deltas: 0 at the top, and negative once the list has scrolled down.
     */
    private int totalDy;
    /**
     * The selected job's position and id, used by onLoadMore and compared against in onPageLoaded.
     */
    private int jobPosition;
    private int jobId;
    private OccupationAdapter2 topAdapter;
    /**
     * One cached list per job position, sized by resetPages, so index i holds the items of the
     * i-th job in both rows.
     */
    private List<List<EdcRecommend>> pagesByJob = new ArrayList<>();

    @AfterViews
    void initViews() {
        Logger.d(tag, "recommendFragment afterview");
        initDimensions();
        initPlaceholder();

        initRecyclerView();

        bindListeners();
    }

    private void initDimensions() {  //粘贴式top pullmenu
        menuOffset = DensityUtils.dpToPx(getActivity(), 187.0F);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        menuBarHeight = DensityUtils.dpToPx(getActivity(), 44.0F);
    }

    private void initPlaceholder() {
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecommendAdapter(getActivity(), tabLayout);
        recyclerView.setAdapter(adapter);

        // The adapter must already exist because the presenter's callbacks write into it.
        presenter = new FeedPresenter(this, getActivity());
        presenter.refresh();
    }

    private void bindListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);

        // Stays off until updateLoadMoreState sees a full page.
        swipeLayout.setLoadMoreEnabled(false);

        adapter.setEdcListener(new ItemClickListener() {
            @Override
            public void onEdcClicked(String edcId) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

            @Override
            public void onCommentClicked(String edcid, int commentCount) {
                CommentDetailActivity_.builder(getActivity()).edcId(edcid).commentCount(commentCount).start();
            }

            @Override
            public void onUserClicked(int userId) {
                MineOtherActivity_.intentBuilder(getActivity()).putUserId(userId).start();

            }
        });

        // Whichever spinner is running is stopped, and load-more is recomputed from the reported
        // batch size.
        adapter.setDataListener(new ResultCallback() {
            @Override
            public void onResult(boolean success, int dataSize) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }

                if (swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(false);
                }
                updateLoadMoreState(dataSize);
                Logger.d(tag, "activity dataSize = " + dataSize);

            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with menuOffset 500, scrolling down 300px gives menuTop 200, so the row
                // is drawn 200px down over the in-list row. After 600px menuTop is -100 and the
                // row is pinned at 0.
                totalDy -= dy;
                int menuTop = totalDy + menuOffset;
                if (menuTop < 0) {
                    if (topMenu.getVisibility() == View.INVISIBLE) {
                        topMenu.setVisibility(View.VISIBLE);
                    }
                    // Pinned to the top edge once the in-list row has scrolled past it.
                    topMenu.layout(0, 0, screenWidth, menuBarHeight);
                } else {
                    topMenu.layout(0, menuTop, screenWidth, menuTop
                            + menuBarHeight);
                }
                Logger.d(tag, "recyclerView dx = " + dx + " dy =" + dy + " totalDy = " + totalDy + "buyLayoutTop =" + menuTop);
                Logger.d(tag, "recyclerView = " + adapter.occupationRecyclerView);

            }
        });

        // A layout pass resets positions set by hand with layout(), so the sticky row's position
        // is applied again after each pass.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //keep the top menu at its scrolled position after every layout pass
                int menuTop = totalDy + menuOffset;
                if (menuTop < 0) {
                    topMenu.layout(0, 0, screenWidth, menuBarHeight);
                } else {
                    topMenu.layout(0, menuTop, screenWidth, menuTop
                            + menuBarHeight);
                }
                // At the very top the in-list row is visible in place, so the copy is hidden.
                if (totalDy == 0) {
                    if (topMenu.getVisibility() == View.VISIBLE) {
                        topMenu.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (topMenu.getVisibility() == View.INVISIBLE)
                        topMenu.setVisibility(View.VISIBLE);
                }
                Logger.d(tag, " rlMain layout = swipe_target " + menuTop);
            }
        });

        adapter.setBannerListener(new BannerClickListener() {
            @Override
            public void onBannerClicked(String contentType, String content) {
                presenter.openDetail(contentType, content);
            }
        });

        adapter.setOccupationListener(new JobClickListener() {
            @Override
            public void onJobClicked(int jobId, int position) {
                jobPosition = position;
                RecommendFragment.this.jobId = jobId;
                // Clicks before showTopJobs has sized the cache are ignored.
                if (position < pagesByJob.size()) {
                    // An empty cache triggers a network load. A filled cache is shown directly,
                    // and load-more is judged from its total size, so two full pages still leave
                    // it enabled.
                    if (pagesByJob.get(position) == null || pagesByJob.get(position).size() <= 0) {
                        presenter.loadJobPage(jobId, position);
                        Logger.d(tag, "  onitemclick   jobid= " + jobId + "jobPosition = " + position);
                    } else {  // 避免频繁从网络取数据
                        adapter.setEdcs(pagesByJob.get(position));
                        updateLoadMoreState(pagesByJob.get(position).size());
                    }
                    // Keeps the sticky row on the chosen job and redraws it to show the new
                    // selection.
                    topRecyclerView.scrollToPosition(position);
                    topAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void setupTopAdapter(List<Job> list) {
        // The adapter and listener are created only once, and later job lists just replace its
        // items.
        if (topRecyclerView.getAdapter() == null) {
            topAdapter = new OccupationAdapter2(getActivity());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topRecyclerView.setLayoutManager(linearLayoutManager);
            topRecyclerView.setAdapter(topAdapter);

            // Same selection logic as the in-list row, except that it neither scrolls nor redraws
            // the sticky row.
            topAdapter.setListener(new JobClickListener() {
                @Override
                public void onJobClicked(int jobId, int position) {
                    jobPosition = position;
                    RecommendFragment.this.jobId = jobId;
                    if (position < pagesByJob.size()) {
                        if (pagesByJob.get(position) == null || pagesByJob.get(position).size() <= 0) {
                            presenter.loadJobPage(jobId, position);
                        } else {
                            //先显示前面的缓存
                            adapter.setEdcs(pagesByJob.get(position));
                            updateLoadMoreState(pagesByJob.get(position).size());
                        }
                    }
                }
            });

            topAdapter.setOccupations(list);
        } else {
            topAdapter.setOccupations(list);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showBanners(List<Banner> list) {
        adapter.setBanners(list);
    }

    @Override
    public void showTopJobs(List<Job> list) {
        // The cache is sized before the first page is requested, so onPageLoaded for position 0
        // finds its list.
        resetPages(list.size());
        setupTopAdapter(list);
        adapter.setOccupations(list);
        presenter.loadFirstJobPage();
    }

    /**
     * listener when finish the refresh and loadmore
     */
    @Override
    public void finishRefresh() {
        swipeLayout.setRefreshing(false);
        Logger.d(tag, "  onRefreshFinish");
    }

    @Override
    public void finishLoadMore() {
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void updateLoadMoreState(int itemCount) {
        // Only a positive multiple of the page size counts as possibly more. With a page size of
        // 10, a count of 10 or 20 enables load-more, while 0 or 7 disables it.
        if (itemCount > 0 && itemCount % AppConfig.PAGE_SIZE == 0) {
            swipeLayout.setLoadMoreEnabled(true);
            // The adapter's footer follows the same rule as the swipe layout's load-more switch.
            adapter.footerVisible = true;
            Logger.d(tag, " enable = true");
        } else {
            swipeLayout.setLoadMoreEnabled(false);
            adapter.footerVisible = false;
            Logger.d(tag, " enable = false");
        }
    }

    @Override
    public void onPageLoaded(List<EdcRecommend> list, int index, int jobPosition) {
        Logger.d(tag, " jobPosition = " + jobPosition + " page = " + index);
        // Pages for positions outside the cache, which resetPages may have just rebuilt, are
        // dropped.
        if (jobPosition < pagesByJob.size() && pagesByJob.get(jobPosition) != null) {
            // Page 0 replaces the job's cache and later pages are appended. The whole cache then
            // goes to the adapter, while that job is still the selected one. Load-more depends on
            // this page's size only.
            if (index == 0) {
                updateLoadMoreState(list.size());
                pagesByJob.get(jobPosition).clear();
                pagesByJob.get(jobPosition).addAll(list);
            } else {
                updateLoadMoreState(list.size());
                pagesByJob.get(jobPosition).addAll(list);
            }
            // A page for a job that is no longer selected is cached but not shown.
            if (jobPosition == this.jobPosition) {
                adapter.setEdcs(pagesByJob.get(jobPosition));
            }
        }
    }

    @Override
    public void onRefresh() {  //下拉刷新
        // The reload shows job 0 at position 0 again (loadFirstJobPage), so load-more pages that job.
        jobId = 0;
        jobPosition = 0;
        presenter.reload();
        Logger.d(tag, "onrefresh ");

    }

    @Override
    public void onLoadMore() {//上拉加载
        Logger.d(tag, " onloadMore jobId = " + jobId + "  jobposition = " + jobPosition);
        // Asks for the next page of whichever job is selected, and the result arrives in
        // onPageLoaded.
        presenter.loadJobPage(jobId, jobPosition);
    }

    /**
     * @param size jobrecycleview dataSize
     */
    private void resetPages(int size) {
        // Drops every cached page and leaves one empty list per job, so each job is fetched again
        // when picked.
        pagesByJob.clear();
        for (int i = 0; i < size; i++) {
            pagesByJob.add(new ArrayList<EdcRecommend>());
        }
    }

    /**
     * The position is both the index in the job rows and the index into pagesByJob.
     */
    public interface JobClickListener {
        void onJobClicked(int occId, int position);
    }

    public interface ItemClickListener {

        void onUserClicked(int userId);

        void onEdcClicked(String edcId);

        void onCommentClicked(String edcid, int commentCount);
    }

    public interface BannerClickListener {
        void onBannerClicked(String contentType, String content);
    }


}
