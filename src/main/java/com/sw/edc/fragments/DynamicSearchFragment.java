/*
 * Shows a vertical list of Like items found for a keyword, with an empty-data tip and pull-up
 * paging. Once the views are bound, initViews sets the tip text and attaches a
 * DynPraiseDetailAdapter built with the keyword. It then creates a FavoriteListPresenter with this
 * fragment as its view, refreshes it with the keyword, and wires load-more and row taps.
 * showInitiativeData and showPassiveData replace the rows, appendData adds a page and ends the
 * loading state, and a tapped row opens EdcDetailActivity_ with its id.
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
import com.sw.edc.adapter2.DynPraiseDetailAdapter;
import com.sw.edc.model.data.Like;
import com.sw.edc.presenter.FavoriteListContract;
import com.sw.edc.presenter.FavoriteListPresenter;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_search_content)
public class DynamicSearchFragment extends BaseFragment implements OnLoadMoreListener, DynamicSearchView {

    private final String tag = DynamicSearchFragment.class.getSimpleName();

    /**
     * Set from the fragment arguments under this key before the views are bound, so the first
     * refresh uses it; it stays "" when the argument is absent.
     */
    @FragmentArg("myStringArgument")
    String keyword = "";

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @ViewById(R.id.tvNoDataTip)
    TextView emptyTip;

    private DynPraiseDetailAdapter adapter;
    private FavoriteListContract presenter;

    @AfterViews
    void initViews() {
        // setupRecyclerView must run before setupListeners, which calls setListener on the adapter
        // that setupRecyclerView creates.
        showEmptyText();
        setupRecyclerView();
        setupListeners();
    }

    /**
     * Changes only the keyword used by later loadMore calls; it starts no refresh, and the adapter
     * keeps the keyword it was built with.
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
        adapter = new DynPraiseDetailAdapter(getActivity(),keyword);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created after the adapter is attached, so data delivered by refresh has a list to go
        // into.
        presenter = new FavoriteListPresenter(this, getActivity());
        presenter.refresh(this.keyword);
    }

    private void setupListeners() {
        loadLayout.setOnLoadMoreListener(this);
        // Pull-up loading starts disabled and stays so until setLoadMoreEnabled(true) is called.
        setLoadMoreEnabled(false);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                EdcDetailActivity_.intentBuilder(DynamicSearchFragment.this.getActivity()).edcId(id).start();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Skips a load-more request that arrives before setupRecyclerView has created the
        // presenter.
        if (presenter != null) {
            presenter.loadMore(this.keyword);
        }
    }

    /**
     * likes must not be null. The list replaces the adapter contents, and the tip shows only when
     * it is empty.
     */
    @Override
    public void showInitiativeData(List<Like> likes) {
        // A size is never negative, so this branch is the empty case: 0 items shows the tip, 3
        // items hides it.
        if (0 >= likes.size()) {
            // show tip
            emptyTip.setVisibility(View.VISIBLE);
            emptyTip.setText(getActivity().getResources().getString(R.string.mine_home_no_dynamic_tip));
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        adapter.setData(likes);
        Logger.d(tag," Prise initiative  setEdcData");

    }

    /**
     * likes must not be null. Same as showInitiativeData, but the tip text is not set again here.
     */
    @Override
    public void showPassiveData(List<Like> likes) {
        if (0 >= likes.size()) {
            // show tip
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        adapter.setData(likes);
        Logger.d(tag," Prise passive  setEdcData");
    }

    @Override
    public void appendData(List<Like> likes) {
        adapter.addData(likes);
        // Clears the layout's loading-more state once the page is handed to the adapter; an empty
        // page clears it too.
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
