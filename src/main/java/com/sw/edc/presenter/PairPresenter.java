/*
 * Loads the edc and user lists of an occupation detail page through JobEdcClient. refresh and
 * loadMore pick the list by TYPE_EDCS or TYPE_USERS and share one page cursor. refresh sets the
 * cursor to 0, and loadMore raises it before the request. Calling the load methods directly
 * requests any page and leaves the cursor untouched. Edcs pass through markLiked before display,
 * users go to the view as received, and no-network replies are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.JobEdcApi;
import com.sw.edc.api.JobEdcClient;
import com.sw.edc.fragments.OccupationDetailView;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.User;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class PairPresenter implements PairContract {
    private static final String TAG = PairPresenter.class.getSimpleName();
    private JobEdcApi api;
    private OccupationDetailView view;
    public static final int TYPE_EDCS = 2;
    public static final int TYPE_USERS = 3;
    /**
     * Shared by both types, so a refresh of either one resets paging for both.
     */
    private int page = 0;
    private Context context;
    private DbHelper dbHelper;

    public PairPresenter(OccupationDetailView view, Context context) {
        this.view = view;
        this.api = new JobEdcClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public void refresh(int id, int type) {
        page = 0;
        // A type that is neither constant still resets page but loads nothing.
        if (type == TYPE_EDCS) {
            loadJobEdcs(id, page);
        } else if (type == TYPE_USERS) {
            loadJobUsers(id, page);
        }

    }

    @Override
    public void loadMore(int id, int type) {
        // page rises before dispatch and is never rolled back, so an unknown type or an unanswered
        // request still moves it on.
        page++;
        if (type == TYPE_EDCS) {
            loadJobEdcs(id, page);
        } else if (type == TYPE_USERS) {
            loadJobUsers(id, page);
        }
    }

    @Override
    public void loadJobEdcs(final int occupationId, final int pageIndex) {
        api.loadJobEdcs(new JobEdcApi.JobEdcCallback() {

            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                markLiked(edcs);
                // pageIndex is the value captured at request time, so the view learns which page
                // these rows belong to.
                view.showItems(edcs, pageIndex);
            }

            @Override
            public void onUsers(List<User> users) {

            }

            @Override
            public void onNoNetwork() {

            }
        }, occupationId, pageIndex);
    }

    @Override
    public void loadJobUsers(final int occupationId, final int pageIndex) {
        api.loadJobUsers(new JobEdcApi.JobEdcCallback() {
            @Override
            public void onEdcs(List<EdcSummary> edcs) {

            }

            @Override
            public void onUsers(List<User> users) {
                view.showUsers(users, pageIndex);
            }

            @Override
            public void onNoNetwork() {

            }
        }, occupationId, pageIndex);
    }

    private void markLiked(List<EdcSummary> recommendEds) {
        String puid = (String)PrefsUtil.getValue(context, "user_id", "");
        Logger.d(TAG, " userId =" + puid);
        // An empty stored user id skips the loop; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        if (!"".equals(puid)) {
            for (int i = 0; i < recommendEds.size(); i++) {
                recommendEds.get(i).favorite = dbHelper.isLiked(recommendEds.get(i).id, Long.valueOf(puid));
                Logger.d(TAG, " isliek = " + recommendEds.get(i).favorite+" introduction = "+recommendEds.get(i).introduction+"  edcid = "+recommendEds.get(i).id);
            }
        }
    }
}
