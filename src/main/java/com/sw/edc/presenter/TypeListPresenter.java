/*
 * Loads pages of Post records into an OrderListView through PostsApiImpl, either by keyword with
 * getPosts or by type with getPostsPage. loadInitial and loadMore delegate to loadRecords and
 * loadMoreRecords, where isSearch takes precedence and a typeId of 0 with no search sends nothing.
 * Each successful page first gets its checked flags from the local like table. It then goes to
 * showOrders for a first page or appendOrders for a later one, and its size sets the load-more
 * state.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.activities.OrderListView;
import com.sw.edc.api.PostsApi;
import com.sw.edc.api.PostsApiImpl;
import com.sw.edc.model.data.Post;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import java.util.List;

public class TypeListPresenter implements TypeListContract {
    private static final String TAG = TypeListPresenter.class.getSimpleName();
    public static final String INITIATIVE = "initiative";
    public static final String PASSIVE = "passive";
    private OrderListView view;
    private PostsApi dataSource;
    /**
     * One counter serves both modes: first-page loads reset it to 0, and next-page loads add one
     * before sending.
     */
    private int pageIndex;
    private DbHelper dbHelper;
    private Context context;

    public TypeListPresenter(OrderListView view, Context context) {
        this.view = view;
        dataSource = new PostsApiImpl(context);
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
    }

    /**
     * With (true, "shoes", 3) it searches by keyword and ignores type 3. With (false, any, 3) it
     * loads type 3. With (false, any, 0) it does nothing.
     */
    public void loadRecords(boolean isSearch, String keyword, int typeId) {
        if (isSearch) {
            loadFirstPage(keyword);
        } else if (typeId != 0) {
            loadFirstPageByType(typeId);
        }
    }

    /**
     * Chooses the mode by the same rules, so the next page follows whichever mode these arguments
     * select, using the shared counter.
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
        dataSource.getPosts(keyword, pageIndex, new PostsApi.PostsCallback() {
            @Override
            public void onSuccess(List<Post> posts) {
                // Like state is set before showOrders, so the view receives posts with checked
                // already filled in.
                fillLikeState(posts);
                view.showOrders(posts);
                updateLoadState(posts.size());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void loadNextPage(String keyword) {
        // Moves forward before the request, so the index advances even when onFailure is the
        // callback that runs.
        pageIndex += 1;
        dataSource.getPosts(keyword, pageIndex, new PostsApi.PostsCallback() {
            @Override
            public void onSuccess(List<Post> posts) {
                fillLikeState(posts);
                view.appendOrders(posts);
                updateLoadState(posts.size());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void loadFirstPageByType(int typeId) {
        pageIndex = 0;
        // The type path uses the same like filling, display and load-more handling as the keyword
        // path, but filters by typeId.
        dataSource.getPostsPage(typeId, pageIndex, new PostsApi.PostsCallback() {
            @Override
            public void onSuccess(List<Post> posts) {
                fillLikeState(posts);
                view.showOrders(posts);
                updateLoadState(posts.size());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void loadNextPageByType(int typeId) {
        pageIndex += 1;
        dataSource.getPostsPage(typeId, pageIndex, new PostsApi.PostsCallback() {
            @Override
            public void onSuccess(List<Post> posts) {
                fillLikeState(posts);
                view.appendOrders(posts);
                updateLoadState(posts.size());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A full page sets load-more to true and a shorter page sets it to false. With a page size of
     * 10, 10 posts give true and 5 give false.
     */
    private void updateLoadState(int resultSize) {
        if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }

    /**
     * checked comes from the local like table for the stored user. Without a stored user id the
     * posts are left untouched. A non-numeric id makes Long.valueOf throw.
     */
    private void fillLikeState(List<Post> data) {
        String useridStr = (String) PrefsUtil.getValue(context, "user_id", "");
        if (!"".equals(useridStr)) {
            for (int i = 0; i < data.size(); i++) {
                String app_data_id = data.get(i).id;
                // Parsed inside the loop, once per post, with the same result each time.
                long userid = Long.valueOf(useridStr);
                // One isLiked lookup per post, so a page of 10 posts makes 10 queries.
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
