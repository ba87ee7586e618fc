package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.FavoriteListApi;
import com.sw.edc.api.FavoriteListApiImpl;
import com.sw.edc.fragments.MineSearchView;
import com.sw.edc.model.data.Favorite;
import com.sw.edc.utils.AppConfig;

import java.util.List;

/**
 * The first page goes to showPassiveData (passive) or showInitiativeData (initiative), which
 * replace the list; later pages of either kind go to appendData, which appends them.
 */
public class LikeListPresenter implements LikeListContract {
    private final String TAG = LikeListPresenter.class.getSimpleName();
    public static final String INITIATIVE = "initiative";
    public static final String PASSIVE = "passive";
    private MineSearchView view;
    private FavoriteListApi dataSource;
    private int pageIndex;
    private Context context;

    public LikeListPresenter(MineSearchView view, Context context) {
        this.view = view;
        dataSource = new FavoriteListApiImpl(context);
        this.context = context;
    }


    @Override
    public void refresh(String keyword) {
        requestFirstPage(keyword);
    }

    private void requestFirstPage(String keyword) {
        // Reset to 0 here. loadMore raises the index before each request, so pages go 0, 1, 2, ….
        pageIndex = 0;
        dataSource.getFavorites(keyword, pageIndex, new FavoriteListApi.FavoriteListCallback() {
            @Override
            public void onPassive(List<Favorite> list) {
                view.showPassiveData(list);
                updateLoadState(list.size());

            }

            @Override
            public void onInitiative(List<Favorite> list) {
                view.showInitiativeData(list);
                updateLoadState(list.size());
            }

        });
    }

    @Override
    public void loadMore(String keyword) {
        // The index is raised before sending, so the first loadMore after a refresh asks for page
        // 1.
        pageIndex += 1;
        dataSource.getFavorites(keyword, pageIndex, new FavoriteListApi.FavoriteListCallback() {
            @Override
            public void onPassive(List<Favorite> list) {
                view.appendData(list);
                updateLoadState(list.size());
            }

            @Override
            public void onInitiative(List<Favorite> list) {
                view.appendData(list);
                updateLoadState(list.size());

            }

        });
    }


    /**
     * A full page sets load-more enabled to true and a shorter page sets it to false. With a page
     * size of 10, 10 results give true and 2 give false.
     */
    private void updateLoadState(int resultSize) {
        if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }




}
