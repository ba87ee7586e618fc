/*
 * Shows a two-column grid of Favorite records for the user id passed as an extra, titled either as
 * the signed-in user's own list or as another user's list. After the views are bound, initViews
 * builds the adapter and sets isMine by comparing userId with the stored user_id. It then asks a
 * new RecordPresenter for the first page with the keyword "initiative". The presenter answers
 * through the ProductListView callbacks: showProducts replaces the adapter's data, appendProducts
 * adds a page and ends the load-more spinner, and setLoadMoreEnabled turns paging on or off.
 * Tapping an item opens EdcDetailActivity_ with its id.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;
import com.sw.edc.adapter2.MineCollectDetailAdapter;
import com.sw.edc.model.data.Favorite;
import com.sw.edc.presenter.RecordContract;
import com.sw.edc.presenter.RecordPresenter;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_label_detail)
public class MineCollectDetailActivity extends BaseActivity implements OnLoadMoreListener, ProductListView {
    private final String TAG = MineCollectDetailActivity.class.getSimpleName();
    private Context context;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftMain;

    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeft;
    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;
    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;
    @ViewById(R.id.btTopBarRight)
    Button topBarRight;

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    private MineCollectDetailAdapter adapter;
    private RecordContract presenter;

    /**
     * Filled from the "userId" extra before initViews runs; it stays 0 when the intent carries no
     * such extra.
     */
    @Extra
    int userId = 0;
    /**
     * Set on each loadUserState call and passed to every presenter request, so the first page and
     * later pages ask with the same value.
     */
    private boolean isMine;

    @AfterViews
    void initViews() {
        context = this;

        initTopBar();
        initRecyclerView();
        // Must follow initRecyclerView, because it calls setListener on the adapter created there.
        initListeners();
    }

    private void initTopBar() {
        topBarLeft.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarRight.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new MineCollectDetailAdapter(this);

        // Tells the RecyclerView that item changes never alter its own size, so data updates need
        // no relayout of its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter, because the presenter's showProducts callback writes into
        // adapter.
        loadUserState();
    }

    private void initListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        // Load-more stays disabled until setLoadMoreEnabled(true) is called.
        setLoadMoreEnabled(false);
        topBarLeftMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setListener(new OnEdcClickListener() {
            @Override
            public void onEdcClick(String edcId) {
                EdcDetailActivity_.intentBuilder(context).edcId(edcId).start();
                Logger.d(TAG, "to EdcDetail  edcid = " + edcId);
            }
        });
    }

    public void loadUserState() {
        Logger.d(TAG, " userid =" + userId + " myid = " + PrefsUtil.getString(this, "user_id", ""));
        // The list belongs to the signed-in user when the ids match
        if (String.valueOf(userId).equals(PrefsUtil.getString(this, "user_id", ""))) {
            isMine = true;
        } else {
            isMine = false;
        }
        // Both calls read isMine, so they must follow the assignment. For userId 42 and a stored
        // "42" the title is the own-list string. With nothing stored, the default "" never matches
        // a number's text, which gives the other-user title.
        loadCollectList();
        updateTitle();
    }

    public void updateTitle() {
        if (isMine) {
            topBarTitle.setText(getResources().getString(R.string.mine_collect_title));

        } else {
            topBarTitle.setText(getResources().getString(R.string.other_collect_title));

        }
    }

    public void loadCollectList() {
        // Creates a new presenter on each call; onLoadMore pages through the latest one.
        presenter = new RecordPresenter(this, this);
        presenter.loadInitial(isMine, "initiative", userId);
    }

    @Override
    public void showProducts(List<Favorite> products) {
        adapter.setData(products);
    }

    @Override
    public void appendProducts(List<Favorite> products) {
        adapter.addData(products);
        // Ends the spinner SwipeToLoadLayout shows while onLoadMore is pending.
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        swipeLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {
        // presenter stays null until loadCollectList has run, so an early load-more gesture does
        // nothing.
        if (presenter != null) {
            presenter.loadMore(isMine, "initiative", userId);
        }
    }

    /**
     * The adapter reports a tapped item's id through this interface, and initListeners answers by
     * opening the detail screen for that id.
     */
    public interface OnEdcClickListener {
        void onEdcClick(String edcId);
    }
}
