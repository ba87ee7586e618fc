/*
 * Pages through like records for a keyword via LikesApiImpl and feeds them to a DynamicSearchView.
 * Both result kinds share one pageIndex: refresh resets it to 0, and loadMore increments it before
 * sending. After every delivered page, updateLoadState uses that page's size to decide whether
 * more can be loaded.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.LikesApi;
import com.sw.edc.api.LikesApiImpl;
import com.sw.edc.fragments.DynamicSearchView;
import com.sw.edc.model.data.Like;
import com.sw.edc.utils.AppConfig;

import java.util.List;

/**
 * The first page of each kind of like result goes to its own show method; later pages of either
 * kind are appended.
 */
public class FavoriteListPresenter implements FavoriteListContract {
    private final String TAG = FavoriteListPresenter.class.getSimpleName();
    public static final String INITIATIVE = "initiative";
    public static final String PASSIVE = "passive";
    private DynamicSearchView view;
    private LikesApi dataSource;
    /**
     * Zero-based page sent with every getLikes call. The passive and initiative results are not
     * counted separately.
     */
    private int pageIndex;
    private Context context;

    public FavoriteListPresenter(DynamicSearchView view, Context context) {
        this.view = view;
        dataSource = new LikesApiImpl(context);
        this.context = context;
    }

    @Override
    public void refresh(String keyword) {
        requestFirstPage(keyword);
    }

    private void requestFirstPage(String keyword) {
        pageIndex = 0;
        dataSource.getLikes(keyword, pageIndex, new LikesApi.LikesCallback() {
            @Override
            public void onPassive(List<Like> list) {
                view.showPassiveData(list);
                // If one request delivers both kinds, whichever callback runs last sets the
                // load-more state.
                updateLoadState(list.size());

            }

            @Override
            public void onInitiative(List<Like> list) {
                view.showInitiativeData(list);
                updateLoadState(list.size());
            }

        });
    }

    @Override
    public void loadMore(String keyword) {
        // The index moves forward whether or not a page comes back, so the next loadMore asks for
        // the following page anyway.
        pageIndex += 1;
        dataSource.getLikes(keyword, pageIndex, new LikesApi.LikesCallback() {
            @Override
            public void onPassive(List<Like> list) {
                view.appendData(list);
                updateLoadState(list.size());
            }

            @Override
            public void onInitiative(List<Like> list) {
                view.appendData(list);
                updateLoadState(list.size());

            }

        });
    }


    private void updateLoadState(int resultSize) {
        // Example with a page size of 10: 10 entries enable load-more, and 7 disable it.
        if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }
}
