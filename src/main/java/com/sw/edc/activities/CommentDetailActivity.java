/*
 * Shows the comments for one edcId in a paged list, and collects comments the user publishes here
 * so they can be handed back to the caller. The presenter loads pages and calls back through
 * showItems, appendItems and setLoadMoreEnabled. The swipe layout's load-more gesture asks the
 * presenter for the next page. Publish and reply both open PublishCommentActivity_ with request
 * code 1, and onActivityResult prepends each new comment to the adapter and to the comments and
 * atNickNames lists. Leaving by the back key or the top-left layout returns those lists only when
 * at least one comment was published.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;
import com.sw.edc.adapter.CommentDetailAdapter;
import com.sw.edc.model.User;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.presenter.ListPresenter;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_comment_detail)
public class CommentDetailActivity extends BaseActivity implements OnLoadMoreListener, ItemListView {

    private final String TAG = CommentDetailActivity.class.getSimpleName();
    private Context context;
    private ListPresenter presenter;
    private CommentDetailAdapter adapter;

    @ViewById(R.id.tvTopBarTitle)
    TextView titleView;
    @ViewById(R.id.tvTitleComCount)
    TextView commentCountView;
    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout leftLayout;
    @ViewById(R.id.rlPublish)
    RelativeLayout publishLayout;
    @ViewById(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeLayout;
    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;

    @Extra
    String edcId = "";
    @Extra
    int commentCount = 0;
    // 本页新发表的评论内容及@昵称，返回时回传
    public ArrayList<String> comments = new ArrayList<>();
    /**
     * Kept parallel to comments: each entry is inserted at index 0 together with its comment, so
     * index i in both lists describes the same comment.
     */
    public ArrayList<String> atNickNames = new ArrayList<>();
    public static final String EXTRA_COMMENTS = "comments";
    public static final String EXTRA_AT_NICK_NAMES = "atNickName";
    public static final int REQUEST_CODE_COMMENT = 0x0B;
    public static final int RESULT_CODE_COMMENT = 0x0C;



    /**
     * initData must run before initListeners, because the reply listener is set on the adapter
     * that initData creates.
     */
    @AfterViews
    void initViews() {
        context = this;
        initIntentData();
        initData();
        initListeners();
    }

    private void initIntentData() {
    }

    private void initData() {

        Logger.debug(TAG, "  init data commentcount = " + commentCount);
        // Here this only writes the intent's commentCount into the count view, e.g. an extra of 5
        // shows "5".
        hideEmptyState();

        presenter = new ListPresenter(this, this);
        // Page results come back through showItems and appendItems, which fill the adapter created
        // below.
        presenter.loadFirstPage(edcId);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new CommentDetailAdapter(this);

        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        setLoadMoreEnabled(false);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A result is set only when something was published here; otherwise the caller
                // gets Android's default cancelled result. onKeyUp repeats this block, so both
                // exits behave alike.
                if (comments.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(EXTRA_COMMENTS, comments);
                    intent.putStringArrayListExtra(EXTRA_AT_NICK_NAMES, atNickNames);
                    setResult(RESULT_CODE_COMMENT, intent);
                }
                finish();
            }
        });

        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查登录状态
                if (KeyboardUtils.isLoggedIn(CommentDetailActivity.this)) {
                    // Request code 1 is what onActivityResult checks for; unlike the reply path,
                    // no atViewPointId or toNickName is passed.
                    PublishCommentActivity_.intentBuilder(context).edcId(edcId).startForResult(1);
                } else {
                    ToastUtils.showToast(context, getString(R.string.temp_login));
                }
            }
        });

        adapter.setReplyListener(new OnCommentReplyListener() {
            @Override
            public void onReplyClick(String viewPointId, String nickName) {
                if (KeyboardUtils.isLoggedIn(CommentDetailActivity.this)) {
                    // Uses the same request code as publishing, so a reply's result goes through
                    // the same branch in onActivityResult, which reads a toNickName extra to fill
                    // atUser.
                    PublishCommentActivity_.intentBuilder(context).edcId(edcId).atViewPointId(viewPointId).toNickName(nickName).startForResult(1);
                } else {
                    ToastUtils.showToast(context, getString(R.string.temp_login));
                }
                Logger.debug(TAG, "edcid = " + edcId + " viewpointid =" + viewPointId);
            }
        });
    }

    public interface OnCommentReplyListener {
        void onReplyClick(String viewPointId, String nickName);
    }

    @Override
    public void showItems(List<Viewpoint> list) {
        adapter.setData(list);
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void hideEmptyState() {
        commentCountView.setText(commentCount + "");
    }

    @Override
    public void appendItems(List<Viewpoint> list) {
        adapter.appendData(list);

        // Clears the indicator the load-more gesture turned on before onLoadMore asked for this
        // page.
        swipeLayout.setLoadingMore(false);
        Logger.debug(TAG, " list.size() = " + list.size());
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

        // It starts off in initListeners and is left to the presenter to turn on.
        swipeLayout.setLoadMoreEnabled(enabled);
    }

    @Override
    public void onLoadMore() {
        // presenter is null only until initData has run.
        if (presenter != null) {
            presenter.loadNextPage(edcId);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Only the back key is handled here; every key still reaches super.onKeyUp afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (comments.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(EXTRA_COMMENTS, comments);
                    intent.putStringArrayListExtra(EXTRA_AT_NICK_NAMES, atNickNames);
                    setResult(RESULT_CODE_COMMENT, intent);
                }
                finish();


                break;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: with commentCount 5, a published comment turns the counter to 6 and becomes the
        // first row.
        if (requestCode == 1 && resultCode == PublishCommentActivity.RESULT_CODE_PUBLISHED) {
            Viewpoint viewpoint = new Viewpoint();
            viewpoint.content = data.getStringExtra("comment_content");
            // The id the server gave the new comment, so a reply to this row answers it.
            viewpoint.id = data.getStringExtra("atViewPointId");

            // The author is the logged-in user, rebuilt from the stored user_info JSON, because
            // the result carries only text and ids.
            viewpoint.user = User.fromJson(PrefsUtil.getString(context, "user_info", ""));

            String toNickName = data.getStringExtra("toNickName");
            // atUser is set only for a non-empty toNickName and otherwise stays unset.
            if (!TextUtils.isEmpty(toNickName)) {
                viewpoint.atUser = new User();
                viewpoint.atUser.nickname = toNickName;
            }

            comments.add(0, viewpoint.content);
            // toNickName is added even when null or empty, so both lists keep the same length.
            atNickNames.add(0, toNickName);

            commentCountView.setText((++commentCount) + "");

            adapter.prependItem(viewpoint);
        }
    }
}
