/*
 * Pages through Viewpoint records for a keyword via ViewpointsApiImpl and feeds them to a
 * SearchView2. refresh resets the shared pageIndex to 0 and sends the first page to
 * showPassiveData or showInitiativeData, by kind. loadMore increments pageIndex and sends either
 * kind to appendData. Each delivered page's size then sets whether load-more stays enabled.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.ViewpointsApi;
import com.sw.edc.api.ViewpointsApiImpl;
import com.sw.edc.fragments.SearchView2;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.utils.AppConfig;

import java.util.List;

public class ItemListPresenter implements ItemListContract {
    private final String TAG = ItemListPresenter.class.getSimpleName();
    public static final String INITIATIVE = "initiative";
    public static final String PASSIVE = "passive";
    private SearchView2 view;
    private ViewpointsApi dataSource;
    /**
     * One counter serves both result kinds, so a refresh is needed to restart from page 0.
     */
    private int pageIndex;
    private Context context;

    public ItemListPresenter(SearchView2 view, Context context) {
        this.view = view;
        dataSource = new ViewpointsApiImpl(context);
        this.context = context;
    }

    @Override
    public void refresh(String keyword) {
        requestFirstPage(keyword);
    }

    private void requestFirstPage(String keyword) {
        pageIndex = 0;
        dataSource.getViewpoints(keyword, pageIndex, new ViewpointsApi.ViewpointsCallback() {
            @Override
            public void onPassive(List<Viewpoint> list) {
                view.showPassiveData(list);
                updateLoadState(list.size());
            }

            @Override
            public void onInitiative(List<Viewpoint> list) {
                view.showInitiativeData(list);
                updateLoadState(list.size());
            }

        });
    }

    @Override
    public void loadMore(String keyword) {
        // Bumped before the request, so after a refresh the first loadMore asks for page 1.
        pageIndex += 1;
        dataSource.getViewpoints(keyword, pageIndex, new ViewpointsApi.ViewpointsCallback() {
            @Override
            public void onPassive(List<Viewpoint> list) {
                view.appendData(list);
                updateLoadState(list.size());

            }

            @Override
            public void onInitiative(List<Viewpoint> list) {

                view.appendData(list);
                updateLoadState(list.size());
            }

        });
    }

    private void updateLoadState(int resultSize){
        // Example with a page size of 10: 12 results enable load-more, and 9 disable it.
        if (resultSize >= AppConfig.PAGE_SIZE) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }
}
