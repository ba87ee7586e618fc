/*
 * Runs the screen for editing a topic made of image items, each with an introduction, size and
 * goods, either as a new local draft or as an existing topic loaded from the server. initDraft
 * picks the mode from topicId. It then posts handler message 2 (draft read from the database) or
 * message 3 (after loadTopic returns), and both build the image strip and the content list. Later
 * changes arrive as DetailChangedEvent on the event bus, and each one reloads topicList from the
 * draft table that isSectopic selects. Submitting saves the draft and opens the label dialog. A
 * successful report posts action 3, which shows the success panel, and message 4 then closes the
 * screen.
 */
package com.sw.edc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.adapter.TopicContentAdapter;
import com.sw.edc.adapter.TopicImageAdapter;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Checkable;
import com.sw.edc.common.model.DetailChangedEvent;
import com.sw.edc.common.model.ToggleState;
import com.sw.edc.db.SecTopic;
import com.sw.edc.fragments.LabelDialogFragment;
import com.sw.edc.model.EdcDetail;
import com.sw.edc.model.EdcResponse;
import com.sw.edc.model.Label;
import com.sw.edc.model.Product;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题编辑
 */
@EActivity(R.layout.activity_new_topic)
public class NewTopicActivity extends BaseActivity {

    /**
     * Shows the fields of the selected item. It only exists after initContentList runs from
     * handler message 2 or 3, so updateContent must not be reached before then.
     */
    private TopicContentAdapter contentAdapter;
    /**
     * openPhotoChooser finishes this activity when given TYPE_CLOSE; TYPE_EDIT is the type passed
     * to the link editor when an item is edited.
     */
    public static final int TYPE_CLOSE = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_CHOOSE = 2;
    public static final int TYPE_LINK = 3;
    private final String TAG = NewTopicActivity.class.getSimpleName();
    /**
     * One entry per image, in display order. Moves and deletes keep each entry's index equal to
     * its position, and every save writes this whole list to the current draft table.
     */
    private List<SecTopic> topicList = new ArrayList<>();
    private TopicImageAdapter imageAdapter;
    /**
     * Every save and clear goes to the sec-topic table when isSectopic is true and to the
     * new-topic table otherwise.
     */
    DbHelper draftManager;
    UploadManager uploadManager;
    /**
     * Once true, onPause stops writing new-topic drafts. It is set on submit and on discard, so
     * leaving the screen does not rewrite rows that were just submitted or cleared.
     */
    private boolean published;
    /**
     * Recomputed on every submit click; true when at least one item has a non-empty introduction.
     */
    private boolean hasContent;
    private Uri cutImageUri;
    private final String cutImagePath = AppConfig.SD_ROOT_DIR + File.separator
            + "cut_tmp.jpg";

    @ViewById
    RelativeLayout rootLayout;

    @ViewById(R.id.RvNewTImg)
    RecyclerView imageList;

    @ViewById(R.id.RvNewTContent)
    RecyclerView contentList;

    @ViewById(R.id.tvTopBarTitle)
    TextView titleText;

    @ViewById(R.id.btTopBarRightPre)
    Button rightPreButton;

    @ViewById(R.id.btTopBarRight)
    Button rightButton;

    @ViewById
    RelativeLayout exitDialog;

    @Click(R.id.llCancel)
    void onCancelClick(){
        MobclickAgent.onEvent(this, TrackingEvents.clickEditphotos2Cancel);
        showExitDialog();
    }

    @ViewById
    Button publishButton;

    @ViewById
    RelativeLayout tipLayout;

    @ViewById
    RelativeLayout successLayout;

    @ViewById
    RelativeLayout itemMenuLayout;

    @Click(R.id.llRight)
    void onPreviewClick() {
        MobclickAgent.onEvent(this, TrackingEvents.clickEditphotos2Watch);
        EdcDetailActivity_.intentBuilder(this).sourceType(1).start();
    }

    /**
     * True when topicId is non-empty, meaning an existing topic is being edited. Set once in
     * initDraft and consulted by every save, clear and label choice.
     */
    private boolean isSectopic;
    /**
     * Starts true, and the global layout listener keeps it updated. With the keyboard open, a back
     * press only clears the flag and goes to the default handling; the next back press with the
     * flag false opens the exit dialog.
     */
    private boolean keyboardShown = true;
    /**
     * Set when an item is opened in the link editor, so the next onDetailChanged keeps
     * currentIndex on that item instead of jumping to the last one.
     */
    private boolean pendingSelect = false;
    /**
     * Position in topicList whose content the lower list shows; it must stay below
     * topicList.size() before it is used with get.
     */
    private int currentIndex = 0;

    /**
     * 有非空介绍时保存草稿并提交，否则显示提示
     */
    @Click(R.id.llRightPre)
    void onSubmitClick() {
        KeyboardUtils.hideKeyboard(titleText, this);
        hasContent = false;
        MobclickAgent.onEvent(this, TrackingEvents.clickEditphotos2Right);
        // A single item with text is enough; an empty or missing introduction does not count.
        for (SecTopic secTopic : topicList) {
            if (!TextUtils.isEmpty(secTopic.getIntroduction())) {
                hasContent = true;
                break;
            }
        }
        if (hasContent) {
            if (isSectopic) {
                draftManager.saveSecTopics(topicList);
            } else {
                draftManager.saveNewTopics(topicList);
            }
            // Marked before the dialog opens so onPause does not write the new-topic draft again
            // while the dialog is shown.
            published = true;
            // For a new topic, labelList is empty and goodsIds is whatever buildBody has gathered
            // so far. For an existing topic, both come from loadTopic.
            LabelDialogFragment.newInstance(topicId, (Serializable) labelList, goodsIds).show(getFragmentManager(), "label");
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.cancel_btn)
    void onDialogCancel() {
        exitDialog.setVisibility(View.GONE);
    }

    @Click(R.id.save_draft)
    void onDialogSave() {
        // For an existing topic, saving means submitting. For a new topic, message 0 just
        // finishes, and the draft is written by onPause because published is still false.
        if (isSectopic) {
            onSubmitClick();
        } else {
            handler.sendEmptyMessage(0);
        }
        exitDialog.setVisibility(View.GONE);
    }

    @Click(R.id.discard)
    void onDialogDiscard() {
        // Message 1 clears the current draft table and sets published, so onPause does not write
        // the discarded items back.
        handler.sendEmptyMessage(1);
        exitDialog.setVisibility(View.GONE);
    }

    @Click(R.id.okBtn)
    void hideTipLayout() {
        tipLayout.setVisibility(View.GONE);
    }

    @Click(R.id.successBtn)
    void hideSubmitTip() {
        tipLayout.setVisibility(View.GONE);
    }

    @Click(R.id.successOkBtn)
    void onSuccessDismiss() {
        // Drops the delayed message 4 queued by showSuccess, so the finish work runs once instead
        // of again after 3 seconds.
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
    }

    @Click(R.id.menuGroundLayout)
    void hideItemMenu() {
        itemMenuLayout.setVisibility(View.GONE);
    }

    @Click(R.id.buttonDelete)
    void onItemMenuDelete() {
        // -1 means the delete menu was opened without an item being recorded.
        if (selectedIndex != -1) {
            removeItem(selectedIndex);
        }
        itemMenuLayout.setVisibility(View.GONE);
    }

    @Click(R.id.buttonCancel)
    void onItemMenuCancel() {
        itemMenuLayout.setVisibility(View.GONE);
    }

    @AfterViews
    void initViews() {
        // initDraft must run first, because initToolbar reads isSectopic to choose the publish
        // button text.
        initDraft();
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only new-topic drafts are saved here; the sec-topic table is written on load, move,
        // delete and submit.
        if (!published) {
            if (!isSectopic) {
                draftManager.saveNewTopics(topicList);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!keyboardShown) {
                showExitDialog();
                Logger.debug("keyback", "back");
                return true;
            } else {
                Logger.debug("keyback", "keyback");
                keyboardShown = false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Creates the upload and draft helpers. In new mode it copies the stored drafts and posts
     * message 2. In edit mode it empties the sec-topic table before the asynchronous load, so rows
     * from an earlier topic are not mixed in.
     */
    private void initDraft() {
        uploadManager = new UploadManager();
        draftManager = DbHelper.getInstance(this);
        if (TextUtils.isEmpty(topicId)) {
            isSectopic = false;
            topicList.addAll(draftManager.getNewTopics());
            handler.sendEmptyMessage(2);
        } else {
            isSectopic = true;
            draftManager.clearSecTopics();
            loadTopic(topicId);
        }
        PrefsUtil.putValue(this, "issectopic", Boolean.valueOf(isSectopic));
    }

    private void initToolbar() {
        titleText.setText(getString(R.string.edit_invitation));
        rightPreButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.ok));
        if (isSectopic) {
            publishButton.setText(R.string.publish);
        } else {
            publishButton.setText(R.string.saveandfinish);
        }
        // The keyboard is taken to be open when the root view is more than 100 pixels taller than
        // the layout. For example, a root of 1920 and a layout of 1100 give 820, so the flag is
        // true; equal heights give 0, so it is false.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                Logger.debug("heightDiff", "heightDiff: " + heightDiff);
                if (heightDiff > 100) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Called only after topicList is filled, from message 2 or 3. It sets up a horizontal strip
     * backed by topicList and wires the item callbacks that change the selection, the draft table
     * and currentIndex.
     */
    private void initImageList() {
        imageList = (RecyclerView) findViewById(R.id.RvNewTImg);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(manager);
        imageList.setHasFixedSize(true);
        imageAdapter = new TopicImageAdapter(topicList, isSectopic);
        imageAdapter.setListener(new TopicImageAdapter.TopicImageListener() {

            @Override
            public void onItemClicked(View view, int pos, SecTopic secTopic) {
                // Stores the clicked item back at its position, shows its content and makes it the
                // current item.
                Log.i("onitemclick", secTopic.getIndex() + " <-index");
                topicList.set(pos, secTopic);
                updateContent(secTopic);
                currentIndex = pos;
                KeyboardUtils.hideKeyboard(titleText, NewTopicActivity.this);
            }

            @Override
            public void onItemEdit(int pos, SecTopic secTopic) {
                MobclickAgent.onEvent(NewTopicActivity.this, TrackingEvents.clickEditphotos2Edit);
                topicList.set(pos, secTopic);
                // A local image is preferred, and the web image is used when there is no local
                // URI. If both are empty, openLinkEditor shows a toast instead of opening the
                // editor.
                if (!TextUtils.isEmpty(secTopic.getImageLocalUri())) {
                    openLinkEditor(TYPE_EDIT, secTopic.getImageLocalUri(), pos);
                } else {
                    openLinkEditor(TYPE_EDIT, secTopic.getImageWebUri(), pos);
                }
                currentIndex = pos;
                pendingSelect = true;
            }

            @Override
            public void onItemDelete(int pos, SecTopic secTopic) {
                MobclickAgent.onEvent(NewTopicActivity.this, TrackingEvents.clickEditphotos2Delete);
                // Only records the position and shows the menu; the removal happens in
                // onItemMenuDelete through removeItem.
                selectedIndex = pos;
                itemMenuLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(300L).playOn(itemMenuLayout);
            }

            @Override
            public void onAddClicked() {
                MobclickAgent.onEvent(NewTopicActivity.this, TrackingEvents.clickEditphotos2Add);
                // Starts uploading the last item's image if it has no web URI yet, before the
                // chooser adds another one.
                uploadLastImage();
                openPhotoChooser(TYPE_EDIT);
            }

            @Override
            public void onItemMove(int destination) {
                // Moves the item at destination one step earlier, so destination must be at least
                // 1. Ids and indexes are renumbered 0..n-1, and the draft table is cleared and
                // rewritten so its stored order matches the list.
                SecTopic frontItem = topicList.get(destination - 1);
                // With destination 2, the item at 2 moves to 1 and the item at 1 moves to 2; the
                // adapter is told about a move from 2 to 1, and position 1 becomes selected.
                SecTopic undergoingItem = topicList.get(destination);
                topicList.remove(undergoingItem);
                topicList.add(destination - 1, undergoingItem);
                imageAdapter.notifyItemMoved(destination, destination - 1);
                imageAdapter.setSelectedPosition(destination - 1);
                for (int i = 0; i < topicList.size(); i++) {
                    topicList.get(i).setId(Long.valueOf(i));
                    topicList.get(i).setIndex(Integer.valueOf(i));
                }
                if (isSectopic) {
                    draftManager.clearSecTopics();
                } else {
                    draftManager.clearNewTopics();
                }
                if (isSectopic) {
                    draftManager.saveSecTopics(topicList);
                } else {
                    draftManager.saveNewTopics(topicList);
                }
            }
        });
        imageList.setAdapter(imageAdapter);
        imageList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        imageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                              super.onScrollStateChanged(recyclerView, newState);
                                              // When scrolling stops, the first visible item
                                              // becomes the selected one and its content is shown.
                                              // For example, if item 1 was selected and item 3 is
                                              // now first visible, the selection and content
                                              // switch to item 3. currentIndex is set to the
                                              // selection as it was before this switch.
                                              if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                  int firstVisibleItem = ((LinearLayoutManager) recyclerView
                                                          .getLayoutManager()).findFirstVisibleItemPosition();
                                                  Log.i("firstVisibleItem", "firstVisibleItem: "
                                                          + firstVisibleItem + " newState:" + newState);
                                                  int position = imageAdapter.getSelectedPosition();
                                                  currentIndex = position;
                                                  if (firstVisibleItem != position) {
                                                      imageAdapter.setSelectedPosition(firstVisibleItem);
                                                      SecTopic secTopic = topicList.get(firstVisibleItem);
                                                      topicList.set(firstVisibleItem, secTopic);
                                                      updateContent(secTopic);
                                                  }
                                                  KeyboardUtils.hideKeyboard(titleText, NewTopicActivity.this);
                                              }
                                          }

                                          @Override
                                          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                              super.onScrolled(recyclerView, dx, dy);
                                          }
                                      }
        );
    }

    /**
     * With an empty list the adapter gets a blank SecTopic; otherwise it gets the item at
     * currentIndex, which is still 0 on first setup.
     */
    private void initContentList() {
        contentList = (RecyclerView) findViewById(R.id.RvNewTContent);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        contentList.setLayoutManager(manager);
        contentList.setHasFixedSize(true);
        if (topicList.size() == 0) {
            contentAdapter = new TopicContentAdapter(NewTopicActivity.this, new SecTopic());
        } else {
            contentAdapter = new TopicContentAdapter(NewTopicActivity.this, topicList.get(currentIndex));
        }
        contentAdapter.setListener(new TopicContentAdapter.TopicContentListener() {
            @Override
            public void onTopicClicked(View view, Product product) {
            }

            @Override
            public void onDraftClicked() {
            }
        });
        contentList.setAdapter(contentAdapter);
        contentList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
    }

    private void updateContent(SecTopic secTopic) {
        contentAdapter.setDraft(secTopic);
    }

    /**
     * With TYPE_CLOSE this screen finishes and the chooser is still started, so the chooser takes
     * its place; this is used when no items remain.
     */
    private void openPhotoChooser(int type) {
        if (type == TYPE_CLOSE) {
            finish();
        }
        ChoosePhotoActivity_.intentBuilder(this).start();
    }

    private void openLinkEditor(int type, String localUri, int position) {
        if (!TextUtils.isEmpty(localUri)) {
            LinkActivity_.intentBuilder(this).setImgUri(Uri.parse(localUri)).setNewTopicPos(position)
                    .setType(type).start();
        } else {
            Toast.makeText(this, R.string.tips_no_img, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交专题
     */
    private void submitTopic() {
        postReport();
    }

    /**
     * Sends the JSON from buildBody as the form field "body". Code 1000 in the reply posts a bus
     * event, and any other code shows a failure toast. A reply that is not JSON is only printed.
     */
    private void postReport() {
        RequestParams params = new RequestParams();
        params.put("body", buildBody());
        getHttpClient().post("/api/edc/report", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                JSONObject object = null;
                int event_code;
                try {
                    object = new JSONObject(response);
                    event_code = object.optInt("code");
                    // Code 1000 means success, and the posted event has action 3, which
                    // onDetailChanged turns into showSuccess.
                    if (event_code == 1000) {
                        ClientHolder.getBus().post(new DetailChangedEvent(0, 3));
                    } else {
                        Toast.makeText(NewTopicActivity.this, R.string.label_toast_fail, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
    }

    /**
     * Builds one JSON object per item and adds empty "sys" and "user" label arrays, plus "id" only
     * when editing an existing topic. It also merges each product's hide label into the goodsIds
     * field, so the body's "hideLabel" lists every product once. JSON errors are printed, and
     * whatever was built up to that point is returned.
     */
    private String buildBody() {
        JSONObject bodyJson = new JSONObject();
        JSONArray contentJson = new JSONArray();
        try {
            for (int i = 0; i < topicList.size(); i++) {
                JSONObject item = new JSONObject();
                SecTopic topic = topicList.get(i);
                item.put("index", topic.getIndex());
                item.put("thumbnail", topic.getImageWebUri());
                item.put("introduction", topic.getIntroduction());
                item.put("width", topic.getWidth());
                item.put("heigh", topic.getHeight());
                List<Product> goodList = Product.parseListFromString(topic.getGoods());
                for (int j = 0; j < goodList.size(); j++) {
                    // When goodsIds is empty, the first label is appended with no leading comma.
                    if (TextUtils.isEmpty(goodsIds)) {
                        goodsIds = goodsIds + goodList.get(j).getHideLable();
                    } else {
                        // 防止重复
                        if (!("," + goodsIds + ",").contains("," + goodList.get(j).getHideLable() + ",")) {
                            goodsIds = goodsIds + "," + goodList.get(j).getHideLable();
                        }
                    }
                }
                item.put("goods", Product.toJsonArray(goodList));
                contentJson.put(item);
            }

            JSONObject edcJson = new JSONObject();
            JSONArray sysLabelArray = new JSONArray();
            JSONArray userLabelArray = new JSONArray();
            edcJson.put("sys", sysLabelArray);
            edcJson.put("user", userLabelArray);

            if (!TextUtils.isEmpty(topicId)) {
                bodyJson.put("id", topicId);
            }
            bodyJson.put("content", contentJson);
            bodyJson.put("label", edcJson);
            bodyJson.put("hideLabel", goodsIds);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("publish", "body:  " + bodyJson.toString());
        return bodyJson.toString();
    }

    /**
     * Cached after the first token request and reused for later uploads; a new request is made
     * only while either value is empty.
     */
    String uploadToken = "";
    String uploadDomain = "";

    /**
     * Only the last item is considered, and only when it has no web URI yet, so items that are
     * already uploaded are not sent again.
     */
    private void uploadLastImage() {
        if (topicList.size() > 0) {
            SecTopic topic = topicList.get(topicList.size() - 1);
            if (TextUtils.isEmpty(topic.getImageWebUri())) {
                fetchTokenAndUpload(getHttpClient(), topic.getImageLocalUri());
            }
        }
    }

    /**
     * If the token request returns JSON without "uptoken" or "domain", the upload still starts,
     * using empty values, and the next call fetches the token again.
     */
    public void fetchTokenAndUpload(ReinforcedHttpClient client, final String filePath) {
        if (TextUtils.isEmpty(uploadToken) || TextUtils.isEmpty(uploadDomain)) {
            client.get("/api/qiniu/token/" + AppConfig.APP_NAME, "",
                    new ReinforcedHttpClient.EmptyCallback() {
                        @Override
                        public String onSuccess(String response) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response);
                                uploadToken = object.optString("uptoken");
                                uploadDomain = object.optString("domain");
                                uploadToQiniu(filePath, uploadDomain, uploadToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return super.onSuccess(response);
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                        }

                        @Override
                        public void onNetworkUnavailable() {
                            super.onNetworkUnavailable();
                        }
                    });
        } else {
            uploadToQiniu(filePath, uploadDomain, uploadToken);
        }
    }

    public void uploadToQiniu(String filePath, final String domain, String uploadToken) {
        // The key is the prefix, then the current milliseconds, then a number from 100 to 998. For
        // example, time 5000 and nextInt result 7 give "edc/android/posts/5000107".
        final String key = "edc/android/posts" + "/" + new Date().getTime()
                + (new Random().nextInt(899) + 100);
        final SecTopic uploaded = topicWithLocalUri(filePath);
        filePath = filePath.replace("file://", "");
        uploadManager.put(filePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String completedKey, ResponseInfo info, JSONObject res) {
                long height = 0;
                long width = 0;
                // Results go to the item whose photo was uploaded. If
                // "w" or "h" is missing, the URL is still set, with 0 for each value not read.
                if (info.isOK() && uploaded != null) {
                    try {
                        width = res.getLong("w");
                        height = res.getLong("h");
                        uploaded.setWidth(Long.valueOf(width));
                        uploaded.setHeight(Long.valueOf(height));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, domain "d", key "k", w 800 and h 600 give "d/k?size=800*600".
                    uploaded.setImageWebUri(domain + "/" + key + "?size=" + width + "*"
                            + height);
                }
                Log.i("qiniu", "key: " + completedKey + ",\r\n info: " + info.toString() + ",\r\n res: " + res);
            }

        }, null);
    }

    /**
     * Returns the first item whose local URI equals the given one, or null if there is none.
     */
    private SecTopic topicWithLocalUri(String localUri) {
        for (SecTopic topic : topicList) {
            if (localUri.equals(topic.getImageLocalUri())) {
                return topic;
            }
        }
        return null;
    }

    /**
     * 有内容时显示退出编辑对话框
     */
    private void showExitDialog() {
        // With no items, nothing is shown and the back press or cancel does nothing more.
        if (topicList.size() > 0) {
            exitDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position chosen for deletion by the item menu; -1 when none has been chosen.
     */
    int selectedIndex = -1;

    /**
     * 按索引删除
     */
    private void removeItem(int position) {
        if (isSectopic) {
            draftManager.clearSecTopics();
        } else {
            draftManager.clearNewTopics();
        }
        topicList.remove(position);
        for (int i = position; i < topicList.size(); i++) {
            topicList.get(i).setIndex(Integer.valueOf(i));
        }
        if (isSectopic) {
            draftManager.saveSecTopics(topicList);
        } else {
            draftManager.saveNewTopics(topicList);
        }

        if (topicList.size() == 0) {
            openPhotoChooser(TYPE_CLOSE);
        } else {
            currentIndex = topicList.size() - 1;
            Logger.debug("size", "detailDatas: " + topicList.size());
            if (currentIndex <= topicList.size()) {
                imageAdapter.onItemRemoved(position);
                imageAdapter.setSelectedPosition(currentIndex);
                updateContent(topicList.get(currentIndex));
                imageList.scrollToPosition(currentIndex + 1);
            }
        }
    }

    /**
     * Empty for a new topic; any other value makes initDraft load that topic for editing.
     */
    @Extra
    String topicId = "";
    /**
     * Comma-separated hide labels of the topic's products. It is seeded from the server response
     * when editing and extended by buildBody.
     */
    String goodsIds = "";

    /**
     * On success, the response fills goodsIds, labelList and topicList. The list is saved to the
     * sec-topic table, and message 3 builds the views. Failures only reach the base callbacks.
     */
    private void loadTopic(String topicId) {
        String url = "/api/edc/get/" + topicId;
        getHttpClient().get(url, "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                EdcResponse resp = EdcResponse.parse(response);
                goodsIds = resp.hideLabel;
                List<SecTopic> secTopics = buildTopicItems(resp);
                labelList.clear();
                labelList.addAll(resp.edc.label);
                topicList.addAll(secTopics);
                draftManager.saveSecTopics(topicList);
                handler.sendEmptyMessage(3);
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                Logger.warn(TAG, "noNetWork ");
            }
        });
    }

    List<Label> labelList = new ArrayList<>();

    /**
     * Converts each server detail into a SecTopic whose index is its position in the response;
     * goods are stored again as a JSON string.
     */
    private List<SecTopic> buildTopicItems(EdcResponse resp) {
        List<SecTopic> itemList = new ArrayList<>();
        List<EdcDetail> detailList = resp.edc.content;
        for (int i = 0; i < detailList.size(); i++) {
            SecTopic topic = new SecTopic();
            EdcDetail detail = detailList.get(i);
            topic.setIntroduction(detail.introduction);
            topic.setImageWebUri(detail.thumbnail);
            topic.setGoods(Product.toJsonArray(detail.goods).toString());
            topic.setHeight(Long.valueOf(detail.height));
            topic.setWidth(Long.valueOf(detail.width));
            topic.setIndex(Integer.valueOf(i));
            itemList.add(topic);
        }
        return itemList;
    }

    /**
     * Action 3 only shows the success panel. Any other action reloads topicList from the current
     * draft table and shows item 0 for action 0, or the given position when it is not -1. It then
     * selects the pending item or the last one, and starts uploading the last image if it has no
     * web URI.
     */
    @Subscribe
    public void onDetailChanged(DetailChangedEvent event) {
        final int index = event.getPosition();
        int type = event.getAction();
        if (type == 3) {
            showSuccess();
        } else {
            topicList.clear();
            if (isSectopic) {
                topicList.addAll(draftManager.getSecTopics());
            } else {
                topicList.addAll(draftManager.getNewTopics());
            }
            imageAdapter.refresh();
            if (type == 0) {
                contentAdapter.setDraft(topicList.get(0));
            } else if (index != -1) {
                contentAdapter.setDraft(topicList.get(index));
            }
            if (topicList.size() > 0) {
                if (pendingSelect) {
                    pendingSelect = false;
                } else {
                    currentIndex = topicList.size() - 1;
                }
                if (currentIndex < topicList.size()) {
                    imageAdapter.setSelectedPosition(currentIndex);
                    imageList.scrollToPosition(currentIndex);
                    updateContent(topicList.get(currentIndex));
                }
            }
            uploadLastImage();
        }
    }

    /**
     * Message codes: 0 closes the screen; 1 clears the draft and closes; 2 sets up the views from
     * the local draft, or opens the chooser when there is none; 3 sets up the views after a load;
     * 4 ends the success panel and closes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NewTopicActivity.this.finish();
                    break;
                case 1:
                    if (isSectopic) {
                        draftManager.clearSecTopics();
                    } else {
                        draftManager.clearNewTopics();
                    }
                    published = true;
                    NewTopicActivity.this.finish();
                    break;
                case 2:
                    if (topicList.size() == 0) {
                        openPhotoChooser(TYPE_CLOSE);
                    } else {
                        uploadLastImage();
                        initImageList();
                        initContentList();
                    }
                    break;

                case 3:
                    initImageList();
                    initContentList();
                    break;
                case 4:
                    successLayout.setVisibility(View.GONE);
                    // The new-topic draft is cleared only after a successful submit; in edit mode
                    // the sec-topic table is left as it is.
                    if (!isSectopic) {
                        draftManager.clearNewTopics();
                    }
                    PrefsUtil.putValue(NewTopicActivity.this, "refresh_mine_info", Boolean.valueOf(true));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the success panel and posts Checkable(true), plus ToggleState(true) when editing, on
     * the bus. The panel closes itself after 3000 ms through message 4 unless the OK button sends
     * message 4 sooner.
     */
    private void showSuccess() {
        Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
        ClientHolder.getBus().post(new Checkable(true));
        if (isSectopic) {
            ClientHolder.getBus().post(new ToggleState(true));
        }
        successLayout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).duration(400L).playOn(successLayout);
        handler.sendEmptyMessageDelayed(4, 3000L);
    }
}
