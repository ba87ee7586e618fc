/*
 * Shows the works linked to one job in a two-column staggered grid. After views bind, init builds
 * the adapter and a PairPresenter and asks for page 0 of jobId; the presenter answers through
 * showItems, which replaces items at offset 0 and appends otherwise. The last page's size goes to
 * an optional ResultCallback only while this fragment is the visible ViewPager page, and
 * setUserVisibleHint re-sends it when the page comes into view. loadMore and refresh forward to
 * the presenter with TYPE_EDCS, and like changes from the event bus update matching items.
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
import com.sw.edc.model.User;
import com.sw.edc.presenter.PairPresenter;
import com.sw.edc.presenter.PairContract;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_discover_occupation_detail1)
public class OccupationDetailFragment extends BaseFragment implements OccupationDetailView {

    private final String TAG = OccupationDetailFragment.class.getSimpleName();

    private boolean isCurrentFragment;
    /**
     * Size of the last page received, not of everything shown; 0 until showItems first runs.
     */
    private int dataSize;
    private PairContract presenter;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Filled from the fragment arguments by the injected subclass in onCreate, before init uses
     * it; stays 0 when the argument is absent.
     */
    @FragmentArg
    int jobId;

    private LabelDetailAdapter2 adapter;
    private ResultCallback callback;
    private Context context;

    @AfterViews
    void init() {
        setupDefaults();
        setupRecycler();
        setupAdapterListener();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void setupDefaults() {
    }

    private void setupRecycler() {
        // Kept so the item click handler can start the detail screen.
        context = getActivity();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        adapter = new LabelDetailAdapter2(getActivity());
        recyclerView.setAdapter(adapter);

        presenter = new PairPresenter(this, getActivity());
        // Offset 0 asks for the first page, which showItems treats as a full replacement.
        presenter.loadJobEdcs(jobId, 0);
    }

    private void setupAdapterListener() {
        adapter.setListener(new LabelDetailActivity.LabelClickListener() {// 点击条目
            @Override
            public void onLabelClick(String edcId) {
                EdcDetailActivity_.intentBuilder(context).edcId(edcId).start();
            }
        });
    }

    @Subscribe
    public void onEdcEvent(NamedFlag namedFlag) {// 此页面被喜欢后，条目能同步
        String id = namedFlag.getName();
        boolean status = namedFlag.getActive();
        Logger.d(TAG, "edcid = " + id + "status = " + status);
        // adapter is null until setupRecycler has run, so an event arriving earlier is dropped.
        if (adapter != null) {
            adapter.setLiked(id, status);
        }
    }

    @Override
    public void showItems(List<EdcSummary> list, int offset) {
        // Example: a first page of 20 then a second of 5 leaves dataSize at 5, and 5 is what the
        // callback is told.
        dataSize = list.size();
        if (offset == 0) {
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        notifyResult();
        Logger.d(TAG, "---- occupationdetialFragment  list.size = " + list.size() + " isCurrentFragment = " + isCurrentFragment);
    }

    private void notifyResult() {
        // Nothing is sent while no callback is set or the page is hidden; if data arrives while
        // hidden, setUserVisibleHint(true) sends it later.
        if (null != callback && isCurrentFragment) {
            callback.onResult(true, dataSize);
        }
    }

    @Override // viewpager的子组件的fragment在需要显示的时候回调相关事件
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // fragment being on the screen
            isCurrentFragment = true;
            // This can run before any data has arrived, in which case the callback is told (true,
            // 0).
            notifyResult();
        } else { // fragment being out screen
            isCurrentFragment = false;
        }
        Logger.d(TAG, "isvisibale to edc = " + isVisibleToUser);
    }

    @Override
    public void showUsers(List<User> users, int page) {

    }

    @Override
    public void loadMore() {
        // Page tracking is left to the presenter; only the job and the works type are passed.
        presenter.loadMore(this.jobId, PairPresenter.TYPE_EDCS);
    }

    @Override
    public void refresh() {
        presenter.refresh(this.jobId, PairPresenter.TYPE_EDCS);

    }

}
