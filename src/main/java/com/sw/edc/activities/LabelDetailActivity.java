/*
 * Shows the notes for one label in a two-column staggered grid; a ContentListPresenter loads and
 * pages them and calls back through the NoteListView methods. The label id and name come from
 * launch extras. initViews builds the top bar, then the adapter and presenter, then the listeners,
 * and the first refresh is requested while the list is being set up. A load-more swipe calls
 * onLoadMore, which asks the presenter for the next page, and like events from the bus update the
 * matching item.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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
import com.sw.edc.adapter.LabelDetailAdapter2;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.EdcSummary;
import com.sw.edc.presenter.ContentListPresenter;
import com.sw.edc.presenter.ContentListContract;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_label_detail)
public class LabelDetailActivity extends BaseActivity implements OnLoadMoreListener, NoteListView{

    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;
    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeft;
    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;
    @ViewById(R.id.btTopBarRight)
    Button topBarRight;
    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftMain;
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView swipeTarget;
    private LabelDetailAdapter2 adapter;

    @Extra
    String labelId = "";
    @Extra
    String labelName = "";

    private final String tag = LabelDetailActivity.class.getSimpleName();
    private ContentListContract presenter;
    private GridLayoutManager layoutManager;
    /**
     * Set to this in initViews; the item click listener uses it to build the detail intent.
     */
    private Context context;

    @AfterViews
    void initViews() {
        context = this;
        // Order matters: setupListeners calls adapter.setListener, so setupRecycler must create
        // the adapter first.
        setupTopBar();
        setupRecycler();
        setupListeners();
    }

    private void setupTopBar() {
        topBarLeft.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarTitle.setText(labelName + "");
        topBarRight.setVisibility(View.GONE);
    }

    private void setupRecycler() {

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new LabelDetailAdapter2(this);
        presenter = new ContentListPresenter(this, this);
        // The first page is requested before the adapter is attached to the RecyclerView; results
        // reach the adapter through showNotes whenever they arrive.
        presenter.refresh(labelId);
        swipeTarget.setHasFixedSize(true);
        swipeTarget.setLayoutManager(manager);
        swipeTarget.setAdapter(adapter);
    }

    private void setupListeners() {
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Load-more starts off, so the presenter decides when paging is available.
        setLoadMoreEnabled(false);
        topBarLeftMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Tapping an item opens the detail screen with that item's edcId.
        adapter.setListener(new LabelClickListener() {
            @Override
            public void onLabelClick(String edcId) {
                EdcDetailActivity_.intentBuilder(context)
                        .edcId(edcId).start();
            }
        });
    }

    /**
     * In this bus event the name carries a note id and the active flag carries its like state. The
     * adapter check skips events that arrive before initViews has run.
     */
    @Subscribe
    public void onGoodsEvent(NamedFlag noteEvent) {
        String noteId = noteEvent.getName();
        boolean isLike = noteEvent
                .getActive();

        if (adapter != null) {
            adapter.setLiked(noteId, isLike);
        }
    }

    @Override
    public void showNotes(List<EdcSummary> noteList) {
        // Replaces all of the adapter's items; this is where a refresh lands.
        adapter.setItems(noteList);
    }

    @Override
    public void appendNotes(List<EdcSummary> noteList) {
        // Appends a page, then ends the load-more indicator that the swipe layout started.
        adapter.addItems(noteList);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        swipeToLoadLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {
        // The presenter is created in initViews, so a load-more before that is ignored.
        if (presenter != null) {
            presenter.loadMore(labelId);
        }
    }

    /**
     * Implemented in setupListeners and handed to the adapter, which reports taps by edcId.
     */
    public interface LabelClickListener {
        public void onLabelClick(String edcId);
    }
}
