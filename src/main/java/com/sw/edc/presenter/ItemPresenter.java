/*
 * Searches users by keyword, one page at a time, through SearchUserClient. loadFirstPage resets
 * the page counter and replaces the view's results. loadNextPage raises the counter before
 * requesting and appends. After each reply the view's load-more switch follows whether a full page
 * came back, and no-network replies are ignored.
 */
package com.sw.edc.presenter;

import android.content.Context;

import com.sw.edc.api.SearchUserApi;
import com.sw.edc.api.SearchUserClient;
import com.sw.edc.fragments.SearchView;
import com.sw.edc.model.User;
import com.sw.edc.utils.AppConfig;

import java.util.List;

public class ItemPresenter implements ItemListener2 {
    private static final String TAG = ItemPresenter.class.getSimpleName();
    private SearchUserApi api;
    private SearchView view;
    private int count;

    private Context context;

    public ItemPresenter(SearchView view, Context context) {
        this.view = view;
        this.api = new SearchUserClient(context);
        this.context = context;
    }

    @Override
    public void loadFirstPage(String keyword) {
        count = 0;
        api.searchUser(new SearchUserApi.SearchUserCallback() {
            @Override
            public void onUsers(List<User> users) {
                view.showResults(users);
                updateLoadMoreState(users.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, keyword, count);
    }

    @Override
    public void loadNextPage(String keyword) {
        // count is raised before the request and never rolled back, so the next call asks for the
        // page after this one even if this one never arrived.
        count++;
        api.searchUser(new SearchUserApi.SearchUserCallback() {
            @Override
            public void onUsers(List<User> users) {
                view.appendResults(users);
                updateLoadMoreState(users.size());
            }

            @Override
            public void onNoNetwork() {

            }
        }, keyword, count);
    }

    private void updateLoadMoreState(int count){
        // At least AppConfig.PAGE_SIZE results keep load-more on; a shorter or empty page turns it
        // off. The parameter shadows the count field.
        if(count>= AppConfig.PAGE_SIZE){
            view.setLoadMoreEnabled(true);
        }else{
            view.setLoadMoreEnabled(false);
        }
    }
}
