/*
 * Shows a vertical list of Favorite items for a keyword, with an empty-data tip and pull-up
 * paging. initViews sets the tip text and attaches a DynCollectDetailAdapter. It then creates a
 * LikeListPresenter with this fragment as its MineSearchView, refreshes it with the keyword, and
 * wires load-more and row taps. Both show methods end in showPassiveData, appendData adds a page,
 * and a tapped row opens EdcDetailActivity_ with its id.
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
import com.sw.edc.adapter2.DynCollectDetailAdapter;
import com.sw.edc.model.data.Favorite;
import com.sw.edc.presenter.LikeListContract;
import com.sw.edc.presenter.LikeListPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_search_content)
public class MineSearchFragment extends BaseFragment implements OnLoadMoreListener, MineSearchView {

    private final String tag = MineSearchFragment.class.getSimpleName();

    /**
     * Comes from the fragment arguments under this key before the views are bound; without that
     * argument the refresh and every loadMore use "".
     */
    @FragmentArg("myStringArgument")
    String keyword = "";

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewById(R.id.tvNoDataTip)
    TextView emptyTip;

    private DynCollectDetailAdapter adapter;
    private LikeListContract presenter;

    @AfterViews
    void initViews() {
        showEmptyText();
        // Must precede setupListeners, which uses the adapter created here.
        setupRecyclerView();
        setupListeners();
    }

    /**
     * Affects only later loadMore calls; it starts no new refresh.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void showEmptyText() {
        emptyTip.setText(getActivity().getResources().getString(R.string.mine_home_no_dynamic_tip));
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This adapter is not given the keyword.
        adapter = new DynCollectDetailAdapter(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created after the adapter is attached, so data delivered by refresh has a list to go
        // into.
        presenter = new LikeListPresenter(this, getActivity());
        presenter.refresh(this.keyword);
    }

    private void setupListeners() {
        loadLayout.setOnLoadMoreListener(this);
        // Paging is off until setLoadMoreEnabled(true) is called on this view.
        setLoadMoreEnabled(false);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                EdcDetailActivity_.intentBuilder(MineSearchFragment.this.getActivity()).edcId(id).start();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Ignores a load-more that arrives before the presenter exists.
        if (presenter != null) {
            presenter.loadMore(this.keyword);
        }
    }

    @Override
    public void showInitiativeData(List<Favorite> favorites) {
        // Both kinds of result are shown the same way.
        showPassiveData(favorites);
    }

    /**
     * favorites must not be null. It replaces the adapter contents, and the tip shows only when
     * the list is empty.
     */
    @Override
    public void showPassiveData(List<Favorite> favorites) {
        // Only a size of 0 meets this test; 1 or more hides the tip.
        if (0 >= favorites.size()) {
            // show tip
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        adapter.setData(favorites);
    }

    @Override
    public void appendData(List<Favorite> favorites) {
        adapter.addData(favorites);
        // Clears the layout's loading-more state even when the page is empty.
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
