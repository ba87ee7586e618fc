/*
 * Loads pages of Favorite records into a ProductListView through FavoritesApi, either by keyword
 * search with loadByQuery or by type with loadByPage. loadInitial and loadMore only delegate to
 * loadRecords and loadMoreRecords, which choose the mode on each call. A first page resets
 * pageIndex to 0 and goes to showProducts, while a later page increments it and goes to
 * appendProducts. After each page, updateLoadState sets whether more can be loaded.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.ProductListView;
import com.sw.edc.api.FavoritesApi;
import com.sw.edc.api.UserEdcApi;
import com.sw.edc.model.data.Favorite;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class RecordPresenter implements RecordContract {
    private static final String TAG = RecordPresenter.class.getSimpleName();
    public static final String INITIATIVE = "initiative";
    public static final String PASSIVE = "passive";
    private ProductListView view;
    private UserEdcApi dataSource;
    /**
     * Shared by both modes, so switching between search and type without a new first-page load
     * continues from the other mode's count.
     */
    private int pageIndex;
    private DbHelper dbHelper;
    private Context context;

    public RecordPresenter(ProductListView view, Context context) {
        this.view = view;
        dataSource = new FavoritesApi(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
    }

    public void loadRecords(boolean isSearch, String keyword, int typeId) {
        // Search takes precedence over the type. With isSearch true and typeId 5, it searches by
        // keyword. With isSearch false and typeId 5, it loads type 5. With isSearch false and
        // typeId 0, it sends nothing and leaves pageIndex and the view as they were.
        if (isSearch) {
            loadFirstPage(keyword);
        } else if (typeId != 0) {
            loadFirstPageByType(typeId);
        }
    }

    /**
     * Picks the mode the same way as loadRecords. Arguments that differ from the last first load
     * continue the shared pageIndex under the new mode.
     */
    public void loadMoreRecords(boolean isSearch, String keyword, int typeId) {
        if (isSearch) {
            loadNextPage(keyword);
        } else if (typeId != 0) {
            loadNextPageByType(typeId);
        }
    }

    private void loadFirstPage(String keyword) {
        pageIndex = 0;
        dataSource.loadByQuery(keyword, pageIndex, new UserEdcApi.UserEdcCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onLoaded(List<com.sw.edc.model.data.Favorite> list) {
                view.showProducts(list);
                updateLoadState(list.size());
            }
        });
    }

    private void loadNextPage(String keyword) {
        // Incremented before the request, so after a first page at 0 this asks for page 1, and the
        // index advances even if no page arrives.
        pageIndex += 1;
        dataSource.loadByQuery(keyword, pageIndex, new UserEdcApi.UserEdcCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onLoaded(List<com.sw.edc.model.data.Favorite> list) {
                view.appendProducts(list);
                updateLoadState(list.size());
            }
        });
    }

    private void loadFirstPageByType(int typeId) {
        pageIndex = 0;
        // Same page handling as the keyword path, but the request filters by typeId instead of a
        // query.
        dataSource.loadByPage(typeId, pageIndex, new UserEdcApi.UserEdcCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onLoaded(List<Favorite> list) {
                view.showProducts(list);
                updateLoadState(list.size());

            }
        });
    }

    private void loadNextPageByType(int typeId) {
        pageIndex += 1;
        dataSource.loadByPage(typeId, pageIndex, new UserEdcApi.UserEdcCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onLoaded(List<Favorite> list) {
                view.appendProducts(list);
                updateLoadState(list.size());
            }
        });
    }

    /**
     * A full page sets load-more to true and a shorter page sets it to false. With a page size of 10,
     * 10 results give true and 3 give false.
     */
    private void updateLoadState(int resultSize) {
   if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }

    private void fillLikeState(List<Favorite> data) {
        String useridStr = (String) PrefsUtil.getValue(context, "user_id", "");
        if (!"".equals(useridStr)) {
            for (int i = 0; i < data.size(); i++) {
                String app_data_id = data.get(i).id;
                long userid = Long.valueOf(useridStr);
                data.get(i).checked = dbHelper.isLiked(app_data_id, userid);
            }
        }
    }

    @Override
    public void loadInitial(boolean isSearch, String keyword, int typeId) {
        loadRecords(isSearch, keyword, typeId);
    }

    @Override
    public void loadMore(boolean isSearch, String keyword, int typeId) {
        loadMoreRecords(isSearch, keyword, typeId);
    }
}
