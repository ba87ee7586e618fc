/*
 * Feeds the home screen. loadInitial asks HomeClient for the whole home page, whose banners,
 * occupations and recommendations arrive in separate callbacks, and the per-job loads fetch
 * further pages for one job tab. Each tab's next page number lives in counters, which the
 * occupations count sizes. currentCount reads it before a request, and updateCounter advances it
 * after results arrive. Recommendations always pass through markLiked, so their favorite flags
 * match DbHelper for the stored user. No-network replies are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.HomeApi;
import com.sw.edc.api.HomeClient;
import com.sw.edc.fragments.RecommendView;
import com.sw.edc.model.Banner;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * load home feed
 */
public class FeedPresenter implements FeedContract {
    private final String tag = FeedPresenter.class.getSimpleName();
    private HomeApi repository;
    private RecommendView view;

    private int count;
    /**
     * Lets only the first of the banners or occupations callbacks close the refresh indicator
     * after each loadInitial.
     */
    private boolean refreshFinished = false;
    /**
     * One StringBuilder per job tab, holding that tab's next page number as decimal text.
     */
    private List<StringBuilder> counters = new ArrayList<>();
    private Context context;
    private DbHelper dbHelper;

    public FeedPresenter(RecommendView view, Context context) {
        this.view = view;
        this.repository = new HomeClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public void setCount(int counts) {
        // The list is replaced, so every tab restarts at page 0; with counts 0 it stays empty and
        // every position reads as page 0.
        counters = new ArrayList<>();
        for (int i = 0; i < counts; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(0);
            counters.add(sb);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void refresh() {
        // refresh
        if (view != null) {
            loadInitial();
        }
    }

    @Override
    public void openDetail(String contentType, String content) {
        repository.openDetail(contentType, content);
    }

    @Override
    public void reload() {
        // Unlike refresh, this does not check view for null before loading.
        loadInitial();
    }

    @Override
    public void showPage(int position) {

    }

    @Override
    public void loadJobPage(int jobId, final int position) {
        // Example: if counter 2 holds "3", page 3 is requested, and updateCounter(2, 3) then
        // stores "4".
        final int pageCount = currentCount(position);
        repository.loadRecommended(jobId, pageCount, new HomeApi.HomeCallback() {
            @Override
            public void onBanners(List<Banner> banners) {

            }

            @Override
            public void onOccupations(List<Job> jobs) {

            }


            @Override
            public void onRecommended(List<EdcRecommend> recommendEds) {
                markLiked(recommendEds);
                view.onPageLoaded(recommendEds, pageCount, position);
                view.finishLoadMore();
                // The counter moves only after results arrive, so an unanswered request leaves the
                // tab on the same page.
                updateCounter(position, pageCount);
            }


            @Override
            public void onNoNetwork() {

            }
        });
    }

    private void loadInitial() {
        refreshFinished = false;
        repository.loadHome(new HomeApi.HomeCallback() {
            @Override
            public void onBanners(List<Banner> banners) {
                view.showBanners(banners);
                if (!refreshFinished) {
                    refreshFinished = true;
                    view.finishRefresh();
                }
            }

            @Override
            public void onOccupations(List<Job> occupations) {
                view.showTopJobs(occupations);
                // Rebuilding the counters here resets every job tab to page 0 on each home load.
                setCount(occupations.size());
                if (!refreshFinished) {
                    refreshFinished = true;
                    view.finishRefresh();
                }
            }


            @Override
            public void onRecommended(List<EdcRecommend> recommendEds) {
                markLiked(recommendEds);
                // Home recommendations are shown as page 0 of position 0 without advancing counter
                // 0.
                view.onPageLoaded(recommendEds, 0, 0);
                Logger.d(tag, "  init flowSuccess");
            }


            @Override
            public void onNoNetwork() {

            }
        });
    }


    @Override
    public void loadFirstJobPage() {
        // Requests job 0, page 0, and then sets counter 0 to "1".
        repository.loadRecommended(0, 0, new HomeApi.HomeCallback() {
                    @Override
                    public void onBanners(List<Banner> banners) {

                    }


                    @Override
                    public void onOccupations(List<Job> jobs) {

                    }


                    @Override
                    public void onRecommended(List<EdcRecommend> recommendEds) {
                        markLiked(recommendEds);
                        view.onPageLoaded(recommendEds, 0, 0);
                        // If counters is still empty, for example before occupations arrived, this
                        // update does nothing.
                        updateCounter(0, 0);
                    }


                    @Override
                    public void onNoNetwork() {

                    }
                }
        );
    }

    private void markLiked(List<EdcRecommend> recommendEds) {
        String puid = (String) PrefsUtil.getValue(context, "user_id", "");
        Logger.d(tag, " userId =" + puid);
        // An empty stored user id skips the loop; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        if (!"".equals(puid)) {
            for (int i = 0; i < recommendEds.size(); i++) {
                recommendEds.get(i).favorite = dbHelper.isLiked(recommendEds.get(i).edcId, Long.valueOf(puid));
                Logger.d(tag, " isliek = " + recommendEds.get(i).favorite+" introduction = "+recommendEds.get(i).introduction+"  edcid = "+recommendEds.get(i).edcId);
            }
        }
    }


    /**
     * Positions at or past the end read as page 0; a negative position reaches counters.get and
     * throws IndexOutOfBoundsException.
     */
    public int currentCount(int position) {
        return position < counters.size() ? Integer.valueOf(counters.get(position).toString()) : 0;
    }

    /**
     * Overwrites the tab's text with count + 1, so updateCounter(1, 4) stores "5"; positions past
     * the end are ignored. The parameter shadows the count field.
     */
    public void updateCounter(int position, int count) {
        if (position < counters.size()) {
            counters.get(position).delete(0, counters.get(position).length());
            counters.get(position).append(++count);
        }
    }
}
