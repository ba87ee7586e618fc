/*
 * Shows the detail of one item, identified by edcId, as a list built by EdcDetailAdapter, with a
 * bottom bar for likes and comments and top-bar collect and share buttons. With sourceType 1 the
 * content is read from the local topic store and the collect, share and comment areas are hidden.
 * Otherwise the id is handed to LikePresenter through setTargetId. Results arrive through the
 * overridden callbacks onResult, showCollected, showLiked and showGoodsDialog. onResult stores the
 * response in edcInfo, which the counters and click handlers read later. Subscribed events update
 * the like state or reload the detail, and comments returned from the comment screens are appended
 * locally.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.adapter.EdcDetailAdapter;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.common.model.ToggleState;
import com.sw.edc.db.Like;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Product;
import com.sw.edc.model.User;
import com.sw.edc.model.Viewpoint;
import com.sw.edc.presenter.LikePresenter;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.ToastUtils;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.views.dialogs.GoodsLabelDialog;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_edc_detail)
public class EdcDetailActivity extends BaseActivity implements ResultCallback {
    private final String TAG = EdcDetailActivity.class.getSimpleName();

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftLayout;
    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;
    @ViewById(R.id.llTopbarRightCollect)
    LinearLayout collectLayout;
    @ViewById(R.id.ivTopbarRightCollect)
    ImageView collectIcon;
    @ViewById(R.id.llTopbarRightShare)
    LinearLayout shareLayout;
    @ViewById(R.id.rcvContent)
    RecyclerView contentRecycler;
    @ViewById(R.id.ivWriteBg)
    ImageView writeBackground;
    @ViewById(R.id.rlLike)
    RelativeLayout likeLayout;
    @ViewById(R.id.rlComment)
    RelativeLayout commentLayout;
    @ViewById(R.id.ivLike)
    ImageView likeIcon;
    @ViewById(R.id.tvLick)
    TextView likeText;
    @ViewById(R.id.tvComment)
    TextView commentText;
    @ViewById(R.id.tvCommentCount)
    TextView commentCountText;
    @ViewById(R.id.rlConmentMain)
    RelativeLayout commentMainLayout;

    /**
     * 1 selects local content and hides the server-side actions. Any other value, including the
     * default 0, loads by edcId.
     */
    @Extra
    int sourceType = 0;
    /**
     * Passed to the presenter, the comment screens and the like lookup, and compared with event
     * names in onEdcStatusEvent.
     */
    @Extra
    String edcId = "";

    /**
     * The last response given to onResult. It stays null until then, so the counters and the
     * comment button check it before use.
     */
    private EdcResponse edcInfo;
    /**
     * Read only when sourceType is 1. It chooses between the helper's sec topics and new topics.
     */
    private boolean isSectopic;
    private Context context;
    private LikePresenter presenter;
    private EdcDetailAdapter detailAdapter;
    /**
     * Created on first use and reused. showGoodsDialog replaces its arguments before each show.
     */
    private GoodsLabelDialog addGoodsDialog;

    @AfterViews
    void initViews() {

        // The "issectopic" preference matters only for local content, so it is not read otherwise.
        if (sourceType == 1) {
            isSectopic = (boolean) PrefsUtil.getValue(this, "issectopic", false);
        }
        hideActionsForSource();
        initContent();
        bindListeners();
    }

    /**
     * For other sources the layout keeps the visibility and title it was inflated with.
     */
    private void hideActionsForSource() {
        if (sourceType == 1) {
            collectLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            commentMainLayout.setVisibility(View.GONE);
            topBarTitle.setText(R.string.edc_detail_title);
        }
    }

    private void initContent() {
        // Set first because the listeners, onResult and initLikeStatus all read context.
        context = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(layoutManager);
        detailAdapter = new EdcDetailAdapter(this, sourceType);
        contentRecycler.setAdapter(detailAdapter);
        presenter = new LikePresenter(this, this);
        if (sourceType == 1) {
            // Content comes from the locally stored topic instead of the server
            DbHelper helper = DbHelper.getInstance(this);
            // onResult runs synchronously here, inside the view setup. The adapter and context
            // must already exist, and initLikeStatus reads the like state right away.
            onResult(EdcResponse.fromDb(isSectopic ? helper.getSecTopics() : helper.getNewTopics()));
        } else {
            // Nothing else here fills the list, so for server content it stays empty until
            // onResult is called.
            presenter.setTargetId(edcId);
        }
    }

    /**
     * Must run after initContent, because it sets a listener on detailAdapter, which initContent
     * creates.
     */
    private void bindListeners() {
        topBarLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "user_id" preference counts as logged in. Without it, only a toast
                // is shown.
                if (!"".equals(PrefsUtil.getValue(context, "user_id", ""))) {
                    // The collect icon is not changed here; showCollected changes it.
                    presenter.favorite(edcId);
                    MobclickAgent.onEvent(EdcDetailActivity.this, TrackingEvents.clickCollection);
                } else {
                    ToastUtils.show(context, getString(R.string.temp_login));
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(PrefsUtil.getValue(context, "user_id", ""))) {
                    // The like icon and count are not changed here; showLiked and onEdcStatusEvent
                    // change them.
                    presenter.addLike(edcId);
                } else {
                    ToastUtils.show(context, getString(R.string.temp_login));
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail has loaded there is no viewpointCount to pass, so the click
                // does nothing.
                if (edcInfo != null && edcInfo.edc != null) {
                    // The comments written there come back in onActivityResult under
                    // REQUEST_CODE_COMMENT.
                    CommentDetailActivity_.builder(EdcDetailActivity.this).edcId(edcId).commentCount(edcInfo.edc.viewpointCount)
                            .startForResult(CommentDetailActivity.REQUEST_CODE_COMMENT);
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        writeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty((String) PrefsUtil.getValue(context, "user_id", ""))) {
                    // Request code 1 is matched in onActivityResult together with
                    // RESULT_CODE_PUBLISHED.
                    PublishCommentActivity_.intentBuilder(EdcDetailActivity.this).edcId(edcId).startForResult(1);
                } else {
                    ToastUtils.show(context, getString(R.string.temp_login));
                }

            }
        });

        detailAdapter.setListener(new OnItemActionListener() {
            @Override
            public void onBuyClick() {
                SweepGoodsActivity_.intentBuilder(EdcDetailActivity.this).withList(edcInfo.edc.images).start();
                MobclickAgent.onEvent(EdcDetailActivity.this, TrackingEvents.clickCommodityBuy);
            }

            @Override
            public void onLabelClick(String labelId, String labelName) {
                LabelDetailActivity_.intentBuilder(EdcDetailActivity.this).withLabelId(labelId).withLabelName(labelName).start();
                MobclickAgent.onEvent(EdcDetailActivity.this, TrackingEvents.clickTag);
            }

            @Override
            public void onCommentClick(int commentCount) {
                // Same screen as the bottom comment button, but the count comes from the clicked
                // item instead of edcInfo.
                CommentDetailActivity_.builder(EdcDetailActivity.this).edcId(edcId).commentCount(commentCount).startForResult(CommentDetailActivity.REQUEST_CODE_COMMENT);
            }

            @Override
            public void onGoodsLinkClick(Product product, int height) {
                showGoodsDialog(product, height);
                MobclickAgent.onEvent(EdcDetailActivity.this, TrackingEvents.clickCommodityLink);
            }

            @Override
            public void onUserClick(int uid) {
                MineOtherActivity_.intentBuilder(context).putUserId(uid).start();
            }

            @Override
            public void onTopicClick() {
                NewTopicActivity_.intentBuilder(context).edcId(edcId).start();
            }
        });
    }

    /**
     * Events for other items are ignored. For this item the active flag goes to showLiked, so, for
     * example, likeCount 5 with active true becomes 6.
     */
    @Subscribe
    public void onEdcStatusEvent(NamedFlag event) {
        if (!edcId.equals(event.getName())) {
            return;
        }
        boolean enabled = event.getActive();
        Logger.d(TAG, "edcid = " + edcId + "status = " + enabled);
        showLiked(enabled);
    }

    /**
     * The order matters: edcInfo must be assigned before updateCommentCount and initLikeStatus,
     * because both read their counts from it.
     */
    @Override
    public void onResult(EdcResponse response) {
        detailAdapter.setDetail(response);
        edcInfo = response;
        // Unlike showCollected, this sets the initial icon from the response's favorite flag, with
        // no toast and no preference write.
        updateCollectIcon(edcInfo.favorite);
        updateCommentCount();
        initLikeStatus();
    }

    private void updateCollectIcon(boolean isCollected) {
        if (isCollected) {
            collectIcon.setBackgroundResource(R.mipmap.ic_collection_pressed);
        } else {
            collectIcon.setBackgroundResource(R.mipmap.ic_collection_default);
        }
    }

    /**
     * Besides switching the icon and showing a toast, it stores true under "refresh_mine_info" in
     * preferences.
     */
    @Override
    public void showCollected(boolean collected) {
        if (collected) {
            collectIcon.setBackgroundResource(R.mipmap.ic_collection_pressed);
            ToastUtils.show(context, getResources().getString(R.string.edc_detail_collect_success));
        } else {
            collectIcon.setBackgroundResource(R.mipmap.ic_collection_default);
            ToastUtils.show(context, getResources().getString(R.string.edc_detail_collect_cancel));
        }
        PrefsUtil.putValue(this, "refresh_mine_info", true);
    }

    /**
     * The liked state comes from the local like table, not from the response. It counts as liked
     * only if findLike(edcId, userId) returns a row whose type equals AppConfig.LIKE_TYPE. Without
     * a login the lookup uses user id 0.
     */
    public void initLikeStatus() {
        String userId = (String) PrefsUtil.getValue(context, "user_id", "");
        long userIdLong = 0;
        if (!TextUtils.isEmpty(userId)) {
            // user_id must hold a decimal number, because Long.valueOf throws
            // NumberFormatException otherwise.
            userIdLong = Long.valueOf(userId);
        }
        Logger.d(TAG, " initLikeStatue  userId = " + userIdLong);
        Like like = getHelper().findLike(edcId, userIdLong);

        if (like != null && AppConfig.LIKE_TYPE.equals(like.getType())) {
            likeText.setBackgroundResource(R.drawable.shape_red_stroke_white_20);
            likeIcon.setBackgroundResource(R.mipmap.ic_like_selected);
        } else {
            likeText.setBackgroundResource(R.drawable.shape_gray_stroke_white_20);
            likeIcon.setBackgroundResource(R.mipmap.ic_like_default);
        }
        if (edcInfo != null && edcInfo.edc != null) {
            // The count text is left unchanged until edcInfo exists.
            likeText.setText("" + edcInfo.edc.likeCount);
        }
    }

    /**
     * Does nothing without a login. The count changes only in memory: liked adds one, and unliked
     * subtracts one but not below zero. For example, a count of 0 stays 0 when unliked.
     */
    @Override
    public void showLiked(boolean liked) {
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(context, "user_id", ""))) {
            if (liked) {
                likeIcon.setBackgroundResource(R.mipmap.ic_like_selected);
                likeText.setBackgroundResource(R.drawable.shape_red_stroke_white_20);
                if (edcInfo != null && edcInfo.edc != null) {
                    edcInfo.edc.likeCount = edcInfo.edc.likeCount + 1;
                    likeText.setText("" + edcInfo.edc.likeCount);
                    Logger.d(TAG, "  likecount = " + edcInfo.edc.likeCount);
                }
            } else {
                likeIcon.setBackgroundResource(R.mipmap.ic_like_default);
                likeText.setBackgroundResource(R.drawable.shape_gray_stroke_white_20);
                if (edcInfo != null && edcInfo.edc != null) {
                    if (edcInfo.edc.likeCount > 0) {
                        edcInfo.edc.likeCount = edcInfo.edc.likeCount - 1;
                        likeText.setText("" + edcInfo.edc.likeCount);
                    } else {
                        likeText.setText("" + edcInfo.edc.likeCount);
                    }
                    Logger.d(TAG, "  likecount = " + edcInfo.edc.likeCount);

                }
            }
        }
    }

    /**
     * The "name" argument is always empty. The height comes from the clicked list item.
     */
    @Override
    public void showGoodsDialog(Product goods, int height) {
        if (addGoodsDialog == null) {
            addGoodsDialog = GoodsLabelDialog.newInstance();
        }
        Bundle data = new Bundle();
        data.putString("name", "");
        data.putInt("height", height);
        data.putSerializable("goods", goods);
        addGoodsDialog.setArguments(data);
        addGoodsDialog.show(getFragmentManager(), "addgoods");
    }

    /**
     * Writes the count from the last response, so comments appended in onActivityResult change it
     * only if the adapter updates edcInfo.edc.
     */
    public void updateCommentCount() {
        if (edcInfo != null && edcInfo.edc != null) {
            commentText.setText("" + edcInfo.edc.viewpointCount);
        }
    }

    /**
     * Null events are ignored. Enabled events hand edcId to the presenter again, and disabled ones
     * change nothing.
     */
    @Subscribe
    public void onCommentPostedEvent(ToggleState event) {
        if (event == null) {
            return;
        }

        if (event.getEnabled()) {
            presenter.setTargetId(edcId);
        }

    }

    /**
     * Both branches build Viewpoints attributed to the current user, parsed from the "user_info"
     * preference. updateCommentCount runs after every result, including cancelled ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == PublishCommentActivity.RESULT_CODE_PUBLISHED) {
            // A single comment was published
            String commentContent = data.getStringExtra("comment_content");
            Viewpoint viewpoint = new Viewpoint();
            viewpoint.content = commentContent;
            viewpoint.user = User.fromJson((String) PrefsUtil.getValue(context, "user_info", ""));
            detailAdapter.addComment(viewpoint);
        } else if (requestCode == CommentDetailActivity.REQUEST_CODE_COMMENT && resultCode == CommentDetailActivity.RESULT_CODE_COMMENT) {
            // Comments written on the comment detail screen, each with an optional addressee
            ArrayList<String> comments = data.getStringArrayListExtra("comments");
            ArrayList<String> atNickNames = data.getStringArrayListExtra("atNickName");
            List<Viewpoint> ListComments = new ArrayList<>();
            if (comments != null) {
                // comments and atNickName are paired by index, so atNickName needs at least as
                // many entries. For example, comments ["a","b"] with atNickName ["","n"] gives a
                // first viewpoint without atUser and a second whose atUser nickname is "n".
                for (int i = 0; i < comments.size(); i++) {
                    Viewpoint viewpoint = new Viewpoint();
                    viewpoint.content = comments.get(i);
                    viewpoint.user = User.fromJson((String) PrefsUtil.getValue(context, "user_info", ""));
                    String nickName = atNickNames.get(i);
                    if (!TextUtils.isEmpty(nickName)) {
                        viewpoint.atUser = new User();
                        viewpoint.atUser.nickname = nickName;
                    }
                    ListComments.add(viewpoint);
                }
                // All new comments are handed to the adapter in one call.
                detailAdapter.addComments(ListComments);
            }

        }
        updateCommentCount();
    }

    /**
     * Callbacks from the items of the detail list.
     */
    public interface OnItemActionListener {
        void onBuyClick();

        void onLabelClick(String labelId, String labelName);

        void onCommentClick(int commentCount);

        /**
         * height is passed on to showGoodsDialog and stored under the "height" argument.
         */
        void onGoodsLinkClick(Product product, int height);

        void onUserClick(int uid);

        void onTopicClick();

    }
}
