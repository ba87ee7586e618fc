/*
 * Drives a recommendation list for one job. Results come from RecommendClient, get their favorite
 * flags set from DbHelper for the stored user, and then go to the view. The count field is the
 * page cursor. refresh(jobId) and reload reset it and load page 0 through loadRecommended.
 * loadMore raises it and appends the page from refreshRecommended, and refresh(id, page) replaces
 * the list with the given page. No-network replies are ignored, so the view is left unchanged.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.RecommendApi;
import com.sw.edc.api.RecommendClient;
import com.sw.edc.fragments.RecommendFlowView;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class CountPresenter implements CountListener {
    private final String tag = CountPresenter.class.getSimpleName();
    private RecommendApi repository;
    private RecommendFlowView view;
    /**
     * Page cursor for loadMore, which raises it before requesting, so the first call after a reset
     * asks for page 1.
     */
    private int count;
    private boolean loading = false;

    private Context context;
    private DbHelper dbHelper;

    public CountPresenter(RecommendFlowView view, Context context) {
        this.view = view;
        this.repository = new RecommendClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }


    @Override
    public void refresh(final int jobId) {
        count = 0;
        // With a null view no request is made, but count is still reset to 0.
        if (view != null) {
            loadPage(jobId, count);
        }
    }

    @Override
    public void openDetail(String contentType, String content) {
        repository.openDetail(contentType, content);
    }

    @Override
    public void loadMore(int jobId) {
        // count is not rolled back when no results arrive, so the next loadMore asks for the page
        // after this one.
        count++;
        repository.refreshRecommended(jobId, count, new RecommendApi.RecommendCallback() {
            @Override
            public void onRecommended(List<EdcRecommend> rcs) {
                markLiked(rcs);
                view.appendRecommendList(rcs);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    @Override
    public void reload(int id) {
        count = 0;
        loadPage(id, count);
    }

    @Override
    public void refresh(int id, final int page) {
        // count returns to 0 whatever page is shown, so after refresh(id, 3) the next loadMore
        // requests page 1.
        count = 0;
        repository.refreshRecommended(id, page, new RecommendApi.RecommendCallback() {
            @Override
            public void onRecommended(List<EdcRecommend> rcs) {
                markLiked(rcs);
                view.setRecommendList(rcs, page);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    private void loadPage(int id, final int page) {
        repository.loadRecommended(id, page, new RecommendApi.RecommendCallback() {
            @Override
            public void onRecommended(List<EdcRecommend> rcs) {
                markLiked(rcs);
                view.setRecommendList(rcs, page);
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    private void markLiked(List<EdcRecommend> rcs) {
        String puid = (String)PrefsUtil.getValue(context, "user_id", "");
        Logger.d(tag, " userId =" + puid);
        // An empty stored user id skips the loop and keeps favorite flags as delivered; a
        // non-numeric id makes Long.valueOf throw NumberFormatException.
        if (!"".equals(puid)) {
            for (int i = 0; i < rcs.size(); i++) {
                rcs.get(i).favorite = dbHelper.isLiked(rcs.get(i).edcId, Long.valueOf(puid));
                Logger.d(tag, " isliek = " + rcs.get(i).favorite+" introduction = "+rcs.get(i).introduction+"  edcid = "+rcs.get(i).edcId);
            }
        }
    }

}
