/*
 * Shows one user's posts in a two-column staggered list with load-more paging. The title marks
 * them as either the viewer's own posts or another user's. initViews hides the top bar's text and
 * right button and builds the adapter. It then decides ownership by comparing userId with the
 * stored user id, starts the first load through TypeListPresenter and sets the title. The
 * presenter answers through the OrderListView callbacks, which replace or append items and switch
 * load-more on or off. NamedFlag events update the like state of matching items.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.adapter2.LabelDetailAdapter;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.data.Post;
import com.sw.edc.presenter.TypeListContract;
import com.sw.edc.presenter.TypeListPresenter;
import com.sw.edc.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_label_detail)
public class MinePublishDetailActivity extends BaseActivity implements OnLoadMoreListener, OrderListView {

    private LabelDetailAdapter adapter;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftLayout;

    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeftText;

    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;

    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;

    @ViewById(R.id.btTopBarRight)
    Button topBarRightButton;

    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    /**
     * Defaults to 0 when no extra is given, and is sent with every load.
     */
    @Extra
    int userId = 0;

    private Context context;

    private TypeListContract presenter;

    private final String tag = MinePublishDetailActivity.class.getSimpleName();

    /**
     * Set by updateOwnership and sent to the presenter with every load, together with listType.
     */
    private boolean isMine = false;
    private String listType = "initiative";

    @AfterViews
    void initViews() {

        context = this;

        setupTopBar();
        setupRecyclerView();
        setupListeners();
    }


    private void setupTopBar() {
        topBarLeftText.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarRightButton.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        // Lays out two columns vertically. setHasFixedSize tells the RecyclerView that changes to
        // its contents do not alter its own size.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        adapter = new LabelDetailAdapter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is set, because it starts the load whose results fill that
        // adapter.
        updateOwnership();
    }

    private void setupListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        // Load-more stays disabled until something calls setLoadMoreEnabled(true).
        setLoadMoreEnabled(false);

        topBarLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                EdcDetailActivity_.intentBuilder(context).edcId(id).start();
            }
        });

    }

    public void updateOwnership() {

        // Example: userId 42 against a stored "42" gives isMine true and the own-posts title. Any
        // other stored value gives false.
        if (String.valueOf(userId).equals(PrefsUtil.getString(this, "user_id", ""))) {
            isMine = true;
        } else {
            isMine = false;
        }
        // Each call creates a new presenter, so any state held by the previous one is dropped.
        loadData();
        updateTitle();
    }

    public void updateTitle() {
        if (isMine) {
            topBarTitle.setText(getResources().getString(R.string.mine_publish_title));
        } else {
            topBarTitle.setText(getResources().getString(R.string.other_publish_title));
        }
    }

    @Subscribe
    public void onEvent(NamedFlag namedFlag) {
        String name = namedFlag.getName();
        boolean active = namedFlag.getActive();
        // The adapter is checked because an event may arrive before setupRecyclerView has created
        // it.
        if (adapter != null) {
            adapter.updateLikeState(name, active);
        }
    }

    public void loadData() {
        presenter = new TypeListPresenter(this, this);
        presenter.loadInitial(isMine, listType, userId);
    }

    @Override
    public void showOrders(List<Post> content) {
        // Replaces the whole list. Unlike appendOrders, it does not end the load-more animation.
        adapter.setItems(content);
    }

    @Override
    public void appendOrders(List<Post> content) {

        adapter.addItems(content);
        // Ends the load-more animation that the swipe layout started before calling onLoadMore.
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        swipeLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {

        // Needs the presenter created by loadData. The same ownership flag, listType and userId
        // are sent so the next page matches the first.
        if (presenter != null) {
            presenter.loadMore(isMine, listType, userId);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }
}
