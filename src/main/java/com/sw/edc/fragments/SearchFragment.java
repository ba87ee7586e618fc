/*
 * Lists users matching a keyword, one per row, with pull-up paging through a SwipeToLoadLayout.
 * setSearchParams stores the keyword and callback, and searches at once when the page is visible.
 * Otherwise pendingSearch defers the search to the next time the page is shown, or to init if the
 * views are not ready by then. ItemPresenter loads pages and reports them through showResults for
 * the first page and appendResults for later ones. setLoadMoreEnabled turns paging on or off, and
 * paging starts off. Tapping a row opens a user screen.
 */
package com.sw.edc.fragments;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.adapter.SearchUserAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.User;
import com.sw.edc.presenter.ItemPresenter;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_search_content)
public class SearchFragment extends BaseFragment implements OnLoadMoreListener, SearchView {
    private final String TAG = SearchFragment.class.getSimpleName();
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;
    @ViewById(R.id.tvNoDataTip)
    TextView noDataText;
    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;
    /**
     * Tracks the last visibility hint; it starts false, so searches requested before the first
     * hint are deferred.
     */
    private boolean fragmentVisible;
    private SearchUserAdapter adapter;
    private ItemPresenter presenter;
    /**
     * Kept so that load-more requests use the same keyword as the first page.
     */
    private String keyword = "";
    /**
     * Set when a search arrives while the page is hidden; cleared once that search runs.
     */
    private boolean pendingSearch;
    private ResultCallback searchCallback;

    @AfterViews
    void init() {
        initStyle();
        setupRecycler();
        bindListeners();

        // A search deferred to a page shown before it had views runs now.
        if (fragmentVisible && pendingSearch) {
            doSearch();
            pendingSearch = false;
        }
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SearchUserAdapter(getActivity());
        presenter = new ItemPresenter(this, getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initStyle() {
        // The no-data tip starts hidden.
        noDataText.setVisibility(View.GONE);
        mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    private void bindListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        // Paging stays off until setLoadMoreEnabled(true) is called.
        setLoadMoreEnabled(false);
        adapter.setOnUserClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int userId) {
                MineOtherActivity_.intentBuilder(getActivity())
                        .putUserId(userId).start();
            }
        });
    }

    /**
     * 根据搜索到的结果去显示列表
     */
    @Override
    public void showResults(List<User> users) {
        if (searchCallback != null) {
            // The callback gets the result count before the list is replaced; an empty result also
            // shows a toast.
            searchCallback.onResult(true, users.size());
        }
        adapter.setItems(users);
        if (users.size() == 0) {
            ToastUtils.show(getActivity(), R.string.discover_search_no_data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, " setUserVisibleHint user  isvisibale = " + isVisibleToUser + " isToSearch = " + pendingSearch);
        if (isVisibleToUser) {
            fragmentVisible = true;
            // Runs the deferred search once, the next time the page becomes visible. Without a
            // presenter yet it stays pending, and init runs it.
            if (pendingSearch && presenter != null) {
                doSearch();
                pendingSearch = false;
            }
        } else {
            fragmentVisible = false;
        }
    }

    @Override
    public void setSearchParams(String newKeyword, ResultCallback callback) {
        keyword = newKeyword;
        searchCallback = callback;
        // For example, setSearchParams("abc", cb) while hidden sets pendingSearch; a later
        // setUserVisibleHint(true) then calls loadFirstPage("abc") and clears the flag.
        if (fragmentVisible) {
            doSearch();
        } else {
            pendingSearch = true;
        }
    }

    private void doSearch() {
        // Does nothing before init has created the presenter.
        if (presenter != null) {
            presenter.loadFirstPage(keyword);
        }
    }

    @Override
    public void appendResults(List<User> datas) {
        adapter.appendItems(datas);
        // Ends the load-more indicator shown by the swipe layout.
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        swipeLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // Asks the presenter for the next page of the stored keyword.
            presenter.loadNextPage(keyword);
        }
    }

    /**
     * Receives the id of the tapped user row.
     */
    public interface ItemClickListener {
        void onItemClick(int userId);
    }
}
