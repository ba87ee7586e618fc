/*
 * Shows one feed of summaries, chosen by flowType, in a two-column staggered grid. init builds the
 * adapter and a TabPresenter bound to this view. refresh and loadMore ask the presenter for data,
 * which comes back through updateFlow. Bus events toggle the liked state of items. A result
 * callback receives the size of the latest page, but only while the page is visible to the user.
 */
package com.sw.edc.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.LabelDetailActivity;
import com.sw.edc.adapter.LabelDetailAdapter2;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.presenter.TabPresenter;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.item_discover_flow_recycleview)
public class DiscoverFlowFragment extends BaseFragment implements DiscoverFlowView {
    private final String TAG = DiscoverFlowFragment.class.getSimpleName();
    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;
    private LabelDetailAdapter2 adapter;
    private TabPresenter presenter;
    private boolean isVisibleToUser;
    /**
     * Size of the most recent page passed to updateFlow, not of the whole list.
     */
    private int itemCount;
    private ResultCallback flowCallback;
    /**
     * Feed type passed with every presenter request.
     */
    @FragmentArg
    String flowType = "";

    public void setCallback(ResultCallback callback) {
        flowCallback = callback;
    }

    @AfterViews
    void init() {
        initStyle();
        // setupRecycler must run before bindListeners, which needs the adapter.
        setupRecycler();
        bindListeners();
    }

    private void initStyle() {
    }

    private void setupRecycler() {
        // Two columns, items flowing top to bottom.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        adapter = new LabelDetailAdapter2(getActivity());
        presenter = new TabPresenter(this, getActivity());
        Logger.debug(TAG, "  getEdcData  getEdcDatamFlowpreserter = " + presenter + " mtype =" + flowType);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setListener(new LabelDetailActivity.LabelClickListener() {
            @Override
            public void onLabelClick(String edcId) {
                // Tapping an item opens the detail screen for that item's id.
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }
        });
    }

    @Subscribe
    public void onFlowUpdate(NamedFlag flag) {
        // The event's name is the item id and its active flag the liked state; events that arrive
        // before init are ignored because the adapter is still null.
        String edcId = flag.getName();
        boolean like = flag.getActive();
        if (adapter != null) {
            adapter.setLiked(edcId, like);
        }
    }

    public interface FlowItemListener {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void updateFlow(List<EdcSummary> datas, int pno) {
        itemCount = datas.size();
        // Page 0 replaces the list, and any other page number appends to it. For example, pages 0
        // and then 1 with 10 items each give 20 items, while itemCount is 10.
        if (pno == 0) {
            adapter.setItems(datas);
        } else {
            adapter.addItems(datas);
        }
        notifyCallback();
        Logger.debug(TAG, "discoverFlowFragment  list.size()=" + datas.size());
    }

    private void notifyCallback() {
        if (flowCallback != null ) {
            // Results that arrive while the page is hidden are not reported; setUserVisibleHint
            // reports them when the page is shown.
            if (isVisibleToUser) {
                flowCallback.onResult(true, itemCount);
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible sends the last page size again, even if it was already reported.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            notifyCallback();
        } else {
            this.isVisibleToUser = false;
        }
        Logger.debug(TAG, "isvisibale to edc = " + isVisibleToUser);
    }

    @Override
    public void refresh() {
        Logger.debug(TAG, " onrefresh is null?? = " + presenter);
        // Relies on init having created the presenter.
        presenter.refresh(flowType);
    }

    @Override
    public void loadMore() {
        presenter.loadMore(flowType);
    }
}
