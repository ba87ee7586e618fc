/*
 * Pages the hot or new edc flow of the discover area through EdcFeedClient, using one page cursor
 * for every type. refresh and restart both reset the cursor and load page 0, while loadMore raises
 * it first and then loads the next page. Each page passes through markLiked and reaches updateFlow
 * with its page index, and no-network replies are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.EdcFeedApi;
import com.sw.edc.api.EdcFeedClient;
import com.sw.edc.fragments.DiscoverFlowView;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

/**
 * The content page of hot and new edcs of discover
 */
public class TabPresenter implements TabContract {
    private static final String TAG = TabPresenter.class.getSimpleName();
    public static final String HOT = "hot";
    public static final String NEW = "new";
    private EdcFeedApi api;
    private DiscoverFlowView view;
    /**
     * Shared by every type, so loadMore after a type switch without a refresh continues from the
     * other type's page.
     */
    private int page = 0;

    private Context context;
    private DbHelper dbHelper;

    public TabPresenter(DiscoverFlowView view, Context context) {
        this.view = view;
        this.api = new EdcFeedClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
    }

    @Override
    public void refresh(String type) {
        page = 0;
        loadEdcs(type, page);
    }

    @Override
    public void restart(String type) {
        page = 0;
        loadEdcs(type, page);
    }

    @Override
    public void loadMore(String type) {
        // Raised before the request and never rolled back when no reply arrives.
        page++;
        loadEdcs(type, page);
    }

    private void loadEdcs(String type, final int pageIndex) {
        api.loadEdcs(new EdcFeedApi.EdcFeedCallback() {
            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                view.updateFlow(edcs, pageIndex);
            }

            @Override
            public void onNoNetwork() {

            }
        }, type, pageIndex);
    }

    private void markLiked(List<EdcSummary> recommendEds) {
        String puid = (String)PrefsUtil.getValue(context, "user_id", "");
        // An empty stored user id skips the loop; a non-numeric one makes Long.valueOf throw.
        if (!"".equals(puid)) {
            for (int i = 0; i < recommendEds.size(); i++) {
                recommendEds.get(i).favorite = dbHelper.isLiked(recommendEds.get(i).id, Long.valueOf(puid));
            }
        }
    }


}
