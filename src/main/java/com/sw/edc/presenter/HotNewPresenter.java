/*
 * Pages the hot and new lists of the discover screen and keeps a separate next-page cursor for
 * each. loadMore requests its type's cursor page and raises that cursor once the results are
 * shown. Both refresh forms load page 0 along with jobs and users, then set the refreshed type's
 * cursor to 1. Each list of edcs passes through markLiked before display, and jobs and users
 * delivered to loadMore are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.EdcListApi;
import com.sw.edc.api.EdcListClient;
import com.sw.edc.fragments.DiscoverView;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.Job;
import com.sw.edc.model.RecommendUser;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

/**
 * The page of hot and new edcs of discover
 */
public class HotNewPresenter implements HotNewContract {
    private final String tag = HotNewPresenter.class.getSimpleName();
    public static final String HOT = "hot";
    public static final String NEW = "new";
    /**
     * Next page to request for each tab; a cursor moves only when that tab's results arrive.
     */
    private int hotPage;
    private int newPage;
    private Context context;
    private DiscoverView view;
    private EdcListApi api;

    private DbHelper dbHelper;

    public HotNewPresenter(DiscoverView view, Context context) {
        this.context = context;
        this.view = view;
        api = new EdcListClient(context);
        dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public void reset() {
        // Also called by refresh(type) before it sets the refreshed tab's cursor to 1.
        this.hotPage = 0;
        this.newPage = 0;
    }

    @Override
    public void loadMore(final String type) {
        // Any type other than HOT, not only NEW, reads and advances newPage.
        final int page;
        if (HOT.equals(type)) {
            page = hotPage;
        } else {
            page = newPage;
        }
        api.loadEdcPage(type, page, new EdcListApi.EdcListCallback() {
            @Override
            public void onOccupations(List<Job> jobs) {

            }

            @Override
            public void onUsers(List<RecommendUser> users) {

            }


            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                if (HOT.equals(type)) {
                    // The cursor is read again here, at reply time, and only then raised, so an
                    // unanswered request leaves it unchanged.
                    view.showPage(edcs, hotPage, type);
                    hotPage++;
                } else {
                    view.showPage(edcs, newPage, type);
                    newPage++;
                }
                view.onLoadMoreFinished();
            }
        });
    }

    @Override
    public void refresh() {
        // Always loads page 0 of HOT together with jobs and users, so the next HOT page is 1.
        api.loadAll(HOT, 0, new EdcListApi.EdcListCallback() {
            @Override
            public void onOccupations(List<Job> jobs) {
                view.showTopItems(jobs);
            }

            @Override
            public void onUsers(List<RecommendUser> users) {
                view.showRecommendUsers(users);
            }


            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                view.showPage(edcs, 0, HOT);
                // newPage is untouched here, unlike refresh(type), which resets both cursors.
                hotPage = 1;
            }
        });
    }

    @Override
    public void refresh(final String type) {
        api.loadAll(type, 0, new EdcListApi.EdcListCallback() {
            @Override
            public void onOccupations(List<Job> jobs) {
                view.showTopItems(jobs);
                // finishRefresh runs in each of the three callbacks, so one refresh can call it up
                // to three times.
                view.finishRefresh();
            }

            @Override
            public void onUsers(List<RecommendUser> users) {
                view.showRecommendUsers(users);
                view.finishRefresh();
            }

            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                view.showPage(edcs, 0, type);
                view.finishRefresh();
                // The view dropped both caches, so the other tab starts again at page 0; page 0
                // of this tab is shown, so its next loadMore asks for page 1.
                reset();
                if (HOT.equals(type)) {
                    hotPage = 1;
                } else {
                    newPage = 1;
                }
            }
        });
    }

    private void markLiked(List<EdcSummary> recommendEds) {
        String puid = (String)PrefsUtil.getValue(context, "user_id", "");
        Logger.d(tag, " userId =" + puid);
        // An empty stored user id skips the loop; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        if (!"".equals(puid)) {
            for (int i = 0; i < recommendEds.size(); i++) {
                recommendEds.get(i).favorite = dbHelper.isLiked(recommendEds.get(i).id, Long.valueOf(puid));
                Logger.d(tag, " isliek = " + recommendEds.get(i).favorite+" introduction = "+recommendEds.get(i).introduction+"  edcid = "+recommendEds.get(i).id);
            }
        }
    }

}
