/*
 * Shows a vertical list of Viewpoint items for a keyword, with an empty-data tip and pull-up
 * paging. initViews attaches a CommentDetailAdapter, creates an ItemListPresenter with this
 * fragment as its SearchView2, refreshes it with the keyword, then wires load-more and row taps.
 * showInitiativeData and showPassiveData replace the rows and show the tip only for an empty list.
 * appendData adds a page, and a tapped row opens EdcDetailActivity_ with its id. This class
 * changes only the tip's visibility, never its text.
 */
package com.sw.edc.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.adapter2.CommentDetailAdapter;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.presenter.ItemListContract;
import com.sw.edc.presenter.ItemListPresenter;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_search_content)
public class SearchFragment2 extends BaseFragment implements OnLoadMoreListener, SearchView2 {

    private final String tag = SearchFragment2.class.getSimpleName();

    /**
     * Set from the fragment arguments under this key before initViews; it is "" when absent, and
     * that "" is then what the refresh sends.
     */
    @FragmentArg("myStringArgument")
    String keyword = "";

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout;

    @ViewById(R.id.tvNoDataTip)
    TextView emptyTip;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    private CommentDetailAdapter adapter;
    private ItemListContract presenter;

    @AfterViews
    void initViews() {
        setupEmptyTip();
        // setupListeners needs the adapter this step creates, so the order matters.
        setupRecyclerView();
        setupListeners();
    }

    /**
     * Used only by later loadMore calls; no refresh follows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void setupEmptyTip() {
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CommentDetailAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created after the adapter is attached, so the results that refresh delivers have a list
        // to go into.
        presenter = new ItemListPresenter(this, getActivity());
        presenter.refresh(this.keyword);
    }

    private void setupListeners() {
        loadLayout.setOnLoadMoreListener(this);
        // Paging starts disabled until setLoadMoreEnabled(true) is called.
        setLoadMoreEnabled(false);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                EdcDetailActivity_.intentBuilder(SearchFragment2.this.getActivity()).edcId(id).start();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Skips a load-more that arrives before the presenter is created.
        if (presenter != null) {
            presenter.loadMore(this.keyword);
        }
    }

    @Override
    public void showInitiativeData(List<Viewpoint> viewpoints) {
        // 0 items shows the tip; any positive size, such as 5, hides it.
        if (0 >= viewpoints.size()) {
            // show tip
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        adapter.setData(viewpoints);
        Logger.d(tag,"setdata initiative");

    }

    @Override
    public void showPassiveData(List<Viewpoint> viewpoints) {
        if (0 >= viewpoints.size()) {
            // show tip
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        adapter.setData(viewpoints);
        Logger.d(tag,"setdata setPassiveData");
    }

    @Override
    public void appendData(List<Viewpoint> viewpoints) {
        adapter.addData(viewpoints);
        // Clears the layout's loading-more state after handing over the page, empty or not.
        loadLayout.setLoadingMore(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadLayout.setLoadMoreEnabled(enabled);
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

}
