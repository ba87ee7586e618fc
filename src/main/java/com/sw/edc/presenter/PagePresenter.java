/*
 * Searches edcs by keyword, one page at a time, through SearchEdcClient. count holds the index of
 * the last page shown. loadFirstPage resets it and replaces the results, while loadNextPage
 * requests the following page and appends it. Every page passes through markLiked, so favorites
 * match DbHelper for the stored user, and the view's load-more switch follows whether a full page
 * arrived. No-network replies are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.SearchEdcApi;
import com.sw.edc.api.SearchEdcClient;
import com.sw.edc.fragments.SearchContentView;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class PagePresenter implements ItemListener {
    private static final String TAG = PagePresenter.class.getSimpleName();
    private SearchEdcApi api;
    private SearchContentView view;
    private int count;

    private Context context;
    private DbHelper dbHelper;

    public PagePresenter(SearchContentView view, Context context) {
        this.view = view;
        this.api = new SearchEdcClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
    }

    @Override
    public void loadFirstPage(String keyword) {
        // Reset before requesting page 0, so later next-page calls start from page 1.
        count = 0;
        api.searchEdc(new SearchEdcApi.SearchEdcCallback() {
            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                view.showSearchResults(edcs);
                updateLoadMoreState(edcs.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, keyword, count);
    }

    @Override
    public void loadNextPage(String keyword) {
        // The page after count is requested, and count advances only when it arrives, so the first
        // call after loadFirstPage requests page 1 and a failed request asks for the same page again.
        api.searchEdc(new SearchEdcApi.SearchEdcCallback() {
            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                // count reaches the page just appended, for example 1 after the first next-page
                // reply.
                count++;
                markLiked(edcs);
                view.appendSearchResults(edcs);
                updateLoadMoreState(edcs.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, keyword, count + 1);
    }

    private void updateLoadMoreState(int count){
        // At least AppConfig.PAGE_SIZE results keep load-more on; a shorter or empty page turns it
        // off.
        if(count>= AppConfig.PAGE_SIZE){
            view.setLoadMoreEnabled(true);
        }else{
            view.setLoadMoreEnabled(false);
        }
    }
    private void markLiked(List<EdcSummary> recommendEds) {
        String puid = (String)PrefsUtil.getValue(context, "user_id", "");
        // An empty stored user id skips the loop; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        if (!"".equals(puid)) {
            for (int i = 0; i < recommendEds.size(); i++) {
                recommendEds.get(i).favorite = dbHelper.isLiked(recommendEds.get(i).id, Long.valueOf(puid));
            }
        }
    }

}
