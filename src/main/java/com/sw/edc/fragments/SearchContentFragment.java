/*
 * Search results page showing items in a two-column staggered grid. startSearch stores the keyword
 * and result callback. The search runs at once if the page is visible; otherwise a pending flag
 * defers it. The pending search runs either from setUserVisibleHint or from setUpViews, whichever
 * finds the page visible and the presenter ready. PagePresenter answers through showSearchResults,
 * appendSearchResults and setLoadMoreEnabled. A swipe-up asks for the next page with the same
 * keyword.
 */
package com.sw.edc.fragments;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.LabelDetailActivity;
import com.sw.edc.adapter.LabelDetailAdapter2;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.presenter.ItemListener;
import com.sw.edc.presenter.PagePresenter;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import java.util.List;

@EFragment(R.layout.fragment_search_content)
public class SearchContentFragment extends BaseFragment implements OnLoadMoreListener, SearchContentView {
    private final String tag = SearchContentFragment.class.getSimpleName();
    /**
     * swipeToload component
     */
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewById(R.id.tvNoDataTip)
    TextView noDataTip;

    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;

    private LabelDetailAdapter2 adapter;

    private ItemListener presenter;

    /**
     * Tracked here because the search only runs while the page is shown.
     */
    private boolean isVisibleToUser;   //限制可见才调用搜索
    /**
     * Set when a search is requested while hidden, and cleared once the search has run.
     */
    private boolean isSearchPending;   //lazy load

    /**
     * Kept so that load-more and deferred searches reuse the last keyword given to startSearch.
     */
    private String keyword = "";   //储存搜索关键字
    private ResultCallback dataListener;

    @AfterViews
    void setUpViews() {
        initLayout();

        initRecyclerView();

        bindListeners();

        // A search deferred to a page shown before it had views runs now.
        if (isVisibleToUser && isSearchPending) {
            performSearch();
            isSearchPending = false;
        }
    }

    private void initRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new LabelDetailAdapter2(getActivity());
        // The presenter exists only after the views are set up, so performSearch and onLoadMore do
        // nothing before then.
        presenter = new PagePresenter(this, getActivity());
        recyclerView.setHasFixedSize(true); //important
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initLayout() {
        noDataTip.setVisibility(View.GONE);
        mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_f1f1)); //背景颜色
    }

    private void bindListeners() {
        swipeLayout.setOnLoadMoreListener(this);

        // Off until the presenter enables it through setLoadMoreEnabled.
        setLoadMoreEnabled(false);

        adapter.setListener(new LabelDetailActivity.LabelClickListener() {
            @Override
            public void onLabelClick(String id) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(id).start();
            }
        });
    }

    @Override
    public void showSearchResults(List<EdcSummary> list) {  //search tag result
        if (dataListener != null) {
            // The callback gets the first page's count, and 0 when nothing matched.
            dataListener.onResult(true, list.size());
        }
        adapter.setItems(list);
        // An empty result still clears the grid before the toast is shown.
        if (list.size() == 0) {
            Toast.makeText(getActivity(), "未搜索到.", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onEdcStatusChanged(NamedFlag flag) {
        String id = flag.getName();
        boolean active = flag.getActive();
        if (adapter != null) { //to avoid npe
            adapter.setLiked(id, active);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(tag, " setUserVisibleHint  content isvisibale = " + isVisibleToUser + " isToSearch = " + isSearchPending);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // The flag is cleared after the search so a deferred search runs only once. Without a
            // presenter yet it stays set, and setUpViews runs the search.
            if (isSearchPending && presenter != null) {
                performSearch();
                isSearchPending = false;
            }
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void startSearch(String keyword, ResultCallback callback) {
        this.keyword = keyword;
        this.dataListener = callback;
        if (isVisibleToUser) {   //otherwise search once the fragment becomes visible
            performSearch();
        } else {
            // Runs later from setUserVisibleHint or setUpViews.
            isSearchPending = true;
        }
    }

    private void performSearch() {
        if (presenter != null) {
            presenter.loadFirstPage(keyword);
        }
    }

    @Override
    public void appendSearchResults(List<EdcSummary> list) {
        adapter.addItems(list);
        // Stops the load-more spinner started by the swipe.
        swipeLayout.setLoadingMore(false);  //addlist finish
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        swipeLayout.setLoadMoreEnabled(enable);
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // Uses the stored keyword, so later pages match the first page's search.
            presenter.loadNextPage(keyword);
        }
    }

    /**
     * Callback for taps on a search result, which receives only the item's id.
     */
    public interface SearchItemClickListener {
        void onSearchItemClicked(String edcId);
    }
}
