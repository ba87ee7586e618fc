/*
 * Shows one job's recommendations in a vertical list that CountPresenter fills through the
 * RecommendFlowView callbacks. After the views are bound, setUpViews builds the adapter and, if a
 * job argument was supplied, asks the presenter to refresh that job. setRecommendList and
 * appendRecommendList then replace or extend the adapter's items and keep the size of the latest
 * batch in dataSize. That size goes to the optional ResultCallback only while this page is the
 * visible one, and is sent again each time the page becomes visible. Item taps open detail,
 * comment or user screens, and bus events update the liked state.
 */
package com.sw.edc.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.CommentDetailActivity_;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.adapter.RecommendEdcAdapter;
import com.sw.edc.callback.ResultCallback;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.EdcRecommend;
import com.sw.edc.model.Job;
import com.sw.edc.presenter.CountListener;
import com.sw.edc.presenter.CountPresenter;
import com.sw.edc.utils.Logger;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import java.util.List;

@EFragment(R.layout.fragment_recommend_flow)
public class RecommendFlowFragment extends BaseFragment implements RecommendFlowView {
    private final String tag = RecommendFlowFragment.class.getSimpleName();

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecommendEdcAdapter adapter;
    /**
     * Set only by setUserVisibleHint, and gates every report made by notifyDataListener.
     */
    private boolean isCurrentFragment;  //record the fragment is shown
    private ResultCallback dataListener;
    @FragmentArg("jobData")
    Job job;
    private CountListener presenter;
    private Context context;
    /**
     * Size of the most recent batch only, not of everything in the adapter: page 0 with 20 items
     * and then page 1 with 5 leaves 5.
     */
    private int dataSize;
    private LinearLayoutManager layoutManager;

    /**
     * Order matters, because initRecyclerView creates the adapter that setAdapterListener then
     * configures.
     */
    @AfterViews
    void setUpViews() {
        initContext();
        initPlaceholder();
        initRecyclerView();
        setAdapterListener();
    }

    public void setDataListener(ResultCallback dataListener) {
        this.dataListener = dataListener;
    }

    private void initContext() {
        context = getActivity();
    }

    private void initPlaceholder() {
    }

    /**
     * 初始化重要视图 设置适配器 layoutmanager
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecommendEdcAdapter(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Without a job argument no presenter is created and no first request is made.
        if (job != null) {
            presenter = new CountPresenter(this, getActivity());
            presenter.refresh(job.jobId);
        }
    }

    /**
     * bind the edcItem data with some listener, except eventbus
     */
    private void setAdapterListener() {
        adapter.setListener(new RecommendItemClickListener() {
            @Override
            public void onEdcClicked(String edcId) {
                EdcDetailActivity_.intentBuilder(getActivity()).edcId(edcId).start();
            }

            @Override
            public void onCommentClicked(String edcid, int commentCount) {
                CommentDetailActivity_.builder(getActivity()).edcId(edcid).commentCount(commentCount).start();
            }

            @Override
            public void onUserClicked(int userId) {
                MineOtherActivity_.intentBuilder(getActivity()).putUserId(userId).start();

            }
        });
    }

    /**
     * The adapter check covers events that arrive before setUpViews has built the list.
     */
    @Subscribe
    public void onEdcStatusChanged(NamedFlag evt) {
        String id = evt.getName();
        boolean active = evt.getActive();
        Logger.d(tag, "edcid = " + id + "status = " + active);
        if (adapter != null) {
            adapter.setLiked(id, active);
        }
    }

    @Override
    public void setRecommendList(List<EdcRecommend> list, int page) {
        //刷新的index 存一下有多少数据  根据此判断此页面是否可以刷新
        dataSize = list.size();
        // Page 0 replaces the list shown, and any other page is appended to it.
        if (page == 0) {
            adapter.setItems(list);
            Logger.d(tag, "  list.size = " + list.size() + " jobname = " + job.name);
        } else {
            adapter.addItems(list);

        }

        // Reported after the adapter has changed, so the listener sees the new batch size.
        notifyDataListener();
        Logger.d(tag, "---- occupationdetialFragment  list.size = " + list.size() + " isCurrentFragment = " + isCurrentFragment);
        Logger.d(tag, " recommendFlow size =" + list.size());
    }

    private void notifyDataListener() {
        // A batch delivered while the page is hidden is not lost, because the stored dataSize is
        // sent once setUserVisibleHint(true) arrives.
        if (dataListener != null && isCurrentFragment) {
            dataListener.onResult(true, dataSize);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isCurrentFragment = true;
            // Resends the size of the last batch so the listener can restore its refresh and
            // load-more state for this page.
            notifyDataListener();
        } else {
            isCurrentFragment = false;
        }
        Logger.d(tag, "isvisibale to recommend = " + isVisibleToUser);
    }

    @Override
    public void appendRecommendList(List<EdcRecommend> list) {
        // Treated like a non-zero page in setRecommendList: items are appended and only this
        // batch's size is kept.
        dataSize = list.size();
        adapter.addItems(list);
        notifyDataListener();
    }

    @Override
    public void refreshRecommend() {
        Logger.d(tag, "isnull? presenter=" + presenter + " moccudata=" + job);
        presenter.refresh(job.jobId);
    }

    @Override
    public void loadMoreRecommend() {
        presenter.loadMore(job.jobId);
    }

    /**
     * Implemented in setAdapterListener, where each tap starts the matching detail, comment or
     * user screen.
     */
    public interface RecommendItemClickListener {
        void onUserClicked(int userId);

        void onEdcClicked(String edcId);

        void onCommentClicked(String edcid, int commentCount);
    }
}
