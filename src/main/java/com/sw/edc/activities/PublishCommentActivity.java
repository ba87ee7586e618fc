package com.sw.edc.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.sw.edc.R;
import com.sw.edc.presenter.CommentPresenter;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 发表评论 / 回复评论
 * A comment on edcId, or a reply to atViewPointId when it is given. Once the server takes it, the
 * screen returns RESULT_CODE_PUBLISHED with the text and the new comment's id, and closes.
 */
@EActivity(R.layout.activity_publish_comment)
public class PublishCommentActivity extends BaseActivity implements ErrorCallback {

    public static final int RESULT_CODE_PUBLISHED = 2;
    public static final String EXTRA_COMMENT_CONTENT = "comment_content";
    public static final String EXTRA_AT_VIEW_POINT_ID = "atViewPointId";
    public static final String EXTRA_TO_NICK_NAME = "toNickName";

    @ViewById(R.id.etPublishContent)
    EditText contentInput;

    @Extra
    String edcId = "";

    @Extra
    String atViewPointId;

    @Extra
    String toNickName;

    private CommentPresenter presenter;
    private String content = "";

    @Click(R.id.tvPublishCancel)
    void onCancelClick() {
        finish();
    }

    @Click(R.id.tvPublishSend)
    void onSendClick() {
        content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.publish_comment_toast_empty);
            return;
        }
        KeyboardUtils.hideKeyboard(contentInput, this);
        presenter.postComment(edcId, atViewPointId, content);
    }

    @AfterViews
    void initViews() {
        presenter = new CommentPresenter(this, this);
        // A reply names the person answered in the hint.
        if (!TextUtils.isEmpty(toNickName)) {
            contentInput.setHint(getString(R.string.publish_comment_reply_hint, toNickName));
        }
    }

    /**
     * CommentPresenter hands the id of the posted comment here once the server answers.
     */
    @Override
    public void onCommentPosted(String commentId) {
        Intent data = new Intent();
        data.putExtra(EXTRA_COMMENT_CONTENT, content);
        data.putExtra(EXTRA_AT_VIEW_POINT_ID, commentId);
        data.putExtra(EXTRA_TO_NICK_NAME, toNickName);
        setResult(RESULT_CODE_PUBLISHED, data);
        finish();
    }
}
