/*
 * Shows the users linked to one job in a three-column grid. init sets a white background, builds
 * the adapter with a span lookup and a PairPresenter, and asks for page 0 of users for jobId. The
 * presenter replies through showUsers, which replaces at offset 0 and appends otherwise, then
 * notifyResult reports the last page's size to an optional callback while the page is visible and
 * sets whether the adapter shows its footer. loadMore and refresh forward to the presenter with
 * TYPE_USERS.
 */
package com.sw.edc.fragments;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.adapter.OccupationUserAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.model.User;
import com.sw.edc.presenter.PairPresenter;
import com.sw.edc.presenter.PairContract;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.GridSpanSizeLookup;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_discover_occupation_detail1)
public class UserGridFragment extends BaseFragment implements OccupationDetailView {

    private final String TAG = UserGridFragment.class.getSimpleName();

    private PairContract presenter;
    private boolean isCurrentFragment;
    /**
     * Size of the last user page received, not the total; 0 until showUsers first runs.
     */
    private int userCount;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewById(R.id.rlMain)
    RelativeLayout mainLayout;

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;

    /**
     * Filled by the injected subclass from the argument stored by its builder; 0 when absent.
     */
    @FragmentArg
    int jobId;

    private OccupationUserAdapter adapter;
    private ResultCallback callback;
    private Context context;

    @AfterViews
    void init() {
        setupBackground();
        setupRecycler();
        setupExtras();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置页面背景颜色
     */
    private void setupBackground() {
        mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
    }

    private void setupRecycler() {// 用户部分的item
        context = getActivity();
        adapter = new OccupationUserAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // The lookup is given the adapter and the span count of 3 so it can decide per position
        // how many columns an item takes.
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(adapter, layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new OnUserClickListener() {
            @Override
            public void onUserClick(int userId) {
                MineOtherActivity_.intentBuilder(getActivity()).putUserId(userId).start();
                // Besides opening the user's page, each tap is logged as an analytics event.
                com.umeng.analytics.MobclickAgent.onEvent(context, TrackingEvents.clickJobClassifyUser);
                Logger.d(TAG, "userid = " + userId);
            }
        });
        presenter = new PairPresenter(this, getActivity());

        // Offset 0 makes showUsers replace rather than append.
        presenter.loadJobUsers(this.jobId, 0);
    }

    private void setupExtras() {

    }

    @Override
    public void showItems(List<EdcSummary> list, int offset) {

    }

    @Override
    public void showUsers(List<User> list, int offset) {
        // Example: pages of 20 then 8 leave userCount at 8, so the callback gets 8 and the footer
        // is hidden.
        userCount = list.size();
        if (offset == 0) {
            adapter.setUsers(list);
        } else {
            adapter.addUsers(list);
        }
        notifyResult();
    }

    private void notifyResult() {
        // Reports only with a callback set and the page visible; setUserVisibleHint(true) sends it
        // later otherwise.
        if (null != callback && isCurrentFragment) {
            callback.onResult(true, userCount);// 用户Item的有数据时返回结果
        }

        // Before the views are set up there is no adapter yet; showUsers calls this again.
        if (adapter == null) {
            return;
        }

        // Decided from the last page alone: with a PAGE_SIZE of 20, a page of 20 shows the footer
        // and 12 hides it.
        if (userCount < AppConfig.PAGE_SIZE) {// 不足PAGESIZE个说明没有更多数据
            // 隐藏footer
            adapter.showFooter = false;
        } else {
            adapter.showFooter = true;
        }
    }

    @Override // viewpager的子组件的fragment在需要显示的时候回调相关事件
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // fragment being on the screen
            isCurrentFragment = true;
            // May run before any users arrive, telling the callback (true, 0); if the adapter
            // already exists the footer is then hidden because 0 is under PAGE_SIZE.
            notifyResult();
        } else { // fragment being out screen
            isCurrentFragment = false;
        }
        Logger.d(TAG, "isvisibale to user = " + isVisibleToUser);
    }

    @Override
    public void loadMore() {
        // Page tracking is left to the presenter; only the job and the users type are passed.
        presenter.loadMore(this.jobId, PairPresenter.TYPE_USERS);

    }

    @Override
    public void refresh() {
        presenter.refresh(this.jobId, PairPresenter.TYPE_USERS);

    }

    /**
     * Raised by OccupationUserAdapter with the tapped user's id.
     */
    public interface OnUserClickListener {
        void onUserClick(int userId);
    }

}
