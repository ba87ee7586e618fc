/*
 * Fetches pages of EdcSummary items for a keyword through TagEdcClient and passes them to a
 * NoteListView. refresh resets pageIndex to 0 and hands the result to showNotes, while loadMore
 * advances pageIndex and hands the result to appendNotes. On both paths each item's favorite flag
 * is filled from the local like table before the view sees the list. updateLoadState then enables
 * load-more only when the page is full.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.NoteListView;
import com.sw.edc.api.TagEdcApi;
import com.sw.edc.api.TagEdcClient;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class ContentListPresenter implements ContentListContract {
    private static final String TAG = ContentListPresenter.class.getSimpleName();
    private NoteListView view;
    private TagEdcApi dataSource;
    /**
     * Page requested by the last call. refresh sets it to 0 and loadMore adds one before sending,
     * so both share one counter.
     */
    private int pageIndex;
    private DbHelper dbHelper;
    private Context context;

    public ContentListPresenter(NoteListView view, Context context) {
        this.view = view;
        dataSource = new TagEdcClient(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
    }


    private void requestFirstPage(String keyword) {
        pageIndex = 0;
        dataSource.loadTagEdcs(new TagEdcApi.TagEdcCallback() {
            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                fillLikeState(edcs);
                view.showNotes(edcs);
                updateLoadState(edcs.size());
            }


            @Override
            public void onNoNetwork() {

            }
        }, keyword, pageIndex);
    }

    @Override
    public void refresh(String keyWord) {
        requestFirstPage(keyWord);
    }

    @Override
    public void loadMore(String keyword) {
        // The index advances before any response arrives, so after a refresh two quick loadMore
        // calls request pages 1 and 2.
        pageIndex += 1;
        dataSource.loadTagEdcs(new TagEdcApi.TagEdcCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onEdcs(List<EdcSummary> edcs) {
                fillLikeState(edcs);
                view.appendNotes(edcs);
                updateLoadState(edcs.size());
            }
        }, keyword, pageIndex);
    }


    private void updateLoadState(int resultSize) {
        if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }

    private void fillLikeState(List<EdcSummary> data) {
        // With no stored user id the flags are left as the API returned them, and a non-numeric id
        // makes Long.valueOf throw.
        String useridStr = (String) PrefsUtil.getValue(context, "user_id", "");
        if (!"".equals(useridStr)) {
            for (int i = 0; i < data.size(); i++) {
                String app_data_id = data.get(i).id;
                long userid = Long.valueOf(useridStr);
                data.get(i).favorite = dbHelper.isLiked(app_data_id, userid);
            }
        }
    }
}
