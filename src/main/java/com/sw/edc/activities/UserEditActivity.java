/*
 * Profile form where the user sets an avatar, a nickname, a job and a years-of-work slider, then
 * posts them to the server. The subclass binds the views and reads the extras, then calls
 * afterViews, which prefills the form from those extras and starts a delayed handler message that
 * shows the slider bubble. Job choices and picked photos arrive as MediaItem events on the bus
 * through onUserEvent; a photo is previewed locally, then uploaded to Qiniu, and imgUrl is updated
 * only when the upload succeeds. Three flags track whether the avatar, nickname and job are
 * filled, and refreshSubmitState turns them into the submit button's look. saveProfile sends the
 * JSON, stores the returned user and closes the screen on success.
 */
package com.sw.edc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Expandable;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.fragments.LabelSelectDialog;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.JPushAliasManager;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.BubbleSeekBar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_edit_user)
public class UserEditActivity extends BaseActivity {

    private final String TAG = UserEditActivity.class.getSimpleName();

    @ViewById
    SimpleDraweeView headImage;
    @ViewById
    EditText nickEdit;
    @ViewById
    ImageView nickIcon;
    @ViewById
    TextView workText;
    @ViewById
    ImageView workIcon;
    @ViewById
    BubbleSeekBar seekBar;
    @ViewById
    TextView seekBarLeftLabel;
    @ViewById
    TextView seekBarRightLabel;
    @ViewById
    ImageButton backButton;
    @ViewById
    Button startButton;
    LabelSelectDialog jobDialog;

    /**
     * Bound to the back image button, which afterViews hides when source is 0.
     */
    @Click(R.id.ibEditBack)
    void onBackClick() {
        finish();
    }

    /**
     * Every click reaches saveProfile; the button's look from refreshSubmitState does not block
     * it, so saveProfile checks the nickname and job itself.
     */
    @Click(R.id.btEditStart)
    void onSaveClick() {
        MobclickAgent.onEvent(UserEditActivity.this, TrackingEvents.clickInfoComplete);
        saveProfile();
    }

    @Click(R.id.ivEditHeadImg)
    void onHeadImgClicked() {
        MobclickAgent.onEvent(UserEditActivity.this, TrackingEvents.inputPortrait);
        // Opens the album picker; the chosen photo comes back as a MediaItem with id 1 in
        // onUserEvent.
        ChoosePhotoActivity_.intentBuilder(UserEditActivity.this).setType(ChoosePhotoActivity.MODE_ALBUM).start();
    }

    @Click(R.id.etEditNick)
    void onNickClicked() {
        MobclickAgent.onEvent(UserEditActivity.this, TrackingEvents.inputName);
        // The cursor is hidden in afterViews and only appears after the first tap on the field.
        nickEdit.setCursorVisible(true);
    }

    @Click(R.id.tvEditWork)
    void onWorkClicked() {
        MobclickAgent.onEvent(UserEditActivity.this, TrackingEvents.inputJob);
        // The dialog instance is created once and reused; its arguments are replaced on every
        // click with the current jobName and jobId.
        if (jobDialog == null)
            jobDialog = LabelSelectDialog.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("jobName", jobName);
        bundle.putInt("jobId", jobId);
        jobDialog.setArguments(bundle);
        jobDialog.show(getFragmentManager(), "userwork");
    }

    /**
     * Upload token and domain start empty and are filled by the first token request in uploadFile;
     * later uploads reuse them.
     */
    UploadManager uploadManager;
    String uploadToken = "";
    String uploadDomain = "";

    /**
     * The three readiness flags read by refreshSubmitState; the avatar flag is set to true in
     * afterViews whatever imgUrl was.
     */
    boolean headImageUploaded = false;
    boolean nickFilled = false;
    boolean workFilled = false;

    @Extra
    int source = 0; //0 create user, 2 setting: edit
    @Extra
    String imgUrl = "http://avatar-cdn.example/edc/web/users/1469531851506758?size=216*216";
    @Extra
    String userName = "";
    @Extra
    String jobName = "";
    /**
     * -1 means no job id; buildProfileJson then leaves jobId out of the request.
     */
    @Extra
    int jobId = -1;
    /**
     * Years of work; values of 0 or below fall back to the default slider position in afterViews.
     */
    @Extra
    int workingAge = -1;

    @AfterViews
    void afterViews() {
        // Created here because uploadToQiniu uses it, and a photo upload can only begin after the
        // views exist.
        uploadManager = new UploadManager();

        // The left label starts hidden, and the slider listener shows or hides it again as the
        // progress changes.
        seekBarLeftLabel.setVisibility(View.GONE);
        if (source == 0) {
            backButton.setVisibility(View.GONE);
        }
        if (source == 2) {
            startButton.setText(getResources().getString(R.string.save));
        }
        nickEdit.setCursorVisible(false);
        // Only afterTextChanged does work: the nickname flag follows whether the field is empty,
        // so the button look updates on every keystroke.
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("userEdit", "afterTextChanged");
                if(s.length() > 0) {
                    nickFilled = true;
                } else
                    nickFilled = false;
                refreshSubmitState();
            }
        });

        seekBar.setOnBubbleSeekBarChangeListener(new BubbleSeekBar.OnBubbleSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The labels hide near the ends of the track: the left one for progress 0 or 1,
                // the right one above 18.
                if (progress < 2) {
                    seekBarLeftLabel.setVisibility(View.GONE);
                } else {
                    seekBarLeftLabel.setVisibility(View.VISIBLE);
                }

                if (progress > 18) {
                    seekBarRightLabel.setVisibility(View.GONE);
                } else {
                    seekBarRightLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        // An empty value and the literal text "null" both count as no avatar; both branches load
        // an image and mark the avatar as set.
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            loadImage(Uri.parse(imgUrl), headImage);
            headImageUploaded = true;
        } else {
            imgUrl = "http://avatar-cdn.example/edc/web/users/1469531851506758?size=216*216";
            headImageUploaded = true;
            loadImage(Uri.parse(imgUrl), headImage);
        }
        if (!TextUtils.isEmpty(userName) && !"null".equals(userName)) {
            nickEdit.setText(userName);
            nickEdit.setSelection(userName.length());
            nickFilled = true;
        }
        if (!TextUtils.isEmpty(jobName) && !"null".equals(jobName)) {
            workText.setText(jobName);
            workFilled = true;
        }
        // The slider is zero-based: a workingAge of 5 sets progress 4, and saveProfile adds 1 back
        // to send 5; with no age, progress 2 is sent as 3.
        if (workingAge > 0) {
            seekBar.setProgress(workingAge - 1);
        } else {
            seekBar.setProgress(2);
        }

        refreshSubmitState();

        // Clears any earlier pending message so only one bubble show is queued, 400 ms from now.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 400);
    }

    private void saveProfile() {
        //nickname
        String nick = nickEdit.getText().toString().trim();
        // The checks run on trimmed text, so a nickname of only spaces is rejected here even
        // though the text watcher counted it as filled.
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(UserEditActivity.this, R.string.edit_toast_nick_null, Toast.LENGTH_LONG).show();
            return;
        }
        //work
        String work = workText.getText().toString().trim();
        if (TextUtils.isEmpty(work)) {
            Toast.makeText(UserEditActivity.this, R.string.edit_toast_work_null, Toast.LENGTH_LONG).show();
            return;
        }
        //time 工作年限
        int time = seekBar.getProgress() + 1;

        RequestParams params = new RequestParams();
        // The whole profile goes as a single form field named "body" that holds the JSON string.
        params.put("body", buildProfileJson(nick, jobId, work, imgUrl, time, ""));
        getHttpClient().post("/api/user/modify", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    // 1000 means success. The returned jobId becomes the only push tag, the bus
                    // hears an Expandable(true), the user JSON replaces "user_info" in prefs, and
                    // the screen closes.
                    if (code == 1000) {
                        JSONObject userObj = obj.optJSONObject("user");
                        String tag = userObj.optString("jobId");
                        Set<String> devTagSet = new HashSet<>();
                        devTagSet.add(tag);
                        new JPushAliasManager(UserEditActivity.this).setTags(devTagSet);

                        ClientHolder.getBus().post(new Expandable(true));
                        PrefsUtil.putString(UserEditActivity.this, "user_info", userObj.toString());
                        if (source == 2) {
                            Toast.makeText(UserEditActivity.this, R.string.mine_home_edit_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UserEditActivity.this, R.string.edit_toast_open_success, Toast.LENGTH_LONG).show();
                        }
                        UserEditActivity.this.finish();
                    } else {
                        // 1105 gets its own nickname toast; any other code gets a failure toast
                        // chosen by source.
                        if (code == 1105) {
                            Toast.makeText(UserEditActivity.this, R.string.edit_trips_nickname_error, Toast.LENGTH_LONG).show();
                        } else {
                            if (source == 2) {
                                Toast.makeText(UserEditActivity.this, R.string.mine_home_edit_fail, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(UserEditActivity.this, R.string.edit_toast_open_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not JSON only prints the stack trace; no toast is shown
                    // and the screen stays open.
                    e.printStackTrace();
                }
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
    }

    /**
     * Builds the request body; the "avator" key spelling is what goes on the wire, and a
     * JSONException only leaves the object with fewer fields.
     */
    private String buildProfileJson(String nickname, int jobId, String jobName,
                                    String avator, int seniority, String introduction) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("nickname", nickname);
            if (jobId != -1)
                obj.put("jobId", jobId);
            obj.put("jobName", jobName);
            obj.put("avator", avator);
            obj.put("seniority", seniority);
            obj.put("introduction", introduction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @com.squareup.otto.Subscribe
    public void onUserEvent(MediaItem item) {
        if (item != null) {
            // id 0 is a job choice from the dialog, whose position becomes jobId; id 1 is a picked
            // photo. Other ids only refresh the button state.
            if (item.getId() == 0) {
                workText.setText(item.getTitle());
                jobId = item.getPosition();
                jobName = item.getTitle();
                workFilled = true;
            } else if (item.getId() == 1) { //Photo intent BUS event
                loadImage(item.getUri(), headImage);
                // The preview shows the local file at once. imgUrl changes only after the upload
                // completes; a failed upload puts the preview back to imgUrl.
                uploadFile(getHttpClient(), item.getUri().getPath()); // 上传到存储器
            }
            refreshSubmitState();
        }
    }

    /******** upload to qiniu data storage ********/
    public void uploadFile(ReinforcedHttpClient client, final String path) {
        // Cached credentials upload at once; otherwise the token is fetched first and the upload
        // runs from its success callback.
        if (!TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(uploadDomain)) {
            uploadToQiniu(path, uploadDomain, uploadToken);
        } else {
            client.get("/api/qiniu/token/" + AppConfig.APP_NAME, "", new ReinforcedHttpClient.EmptyCallback() {
                @Override
                public String onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        uploadToken = obj.optString("uptoken");
                        uploadDomain = obj.optString("domain");
                        uploadToQiniu(path, uploadDomain, uploadToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return super.onSuccess(response);
                }

                @Override
                public void onFailure(int errorCode) {
                    super.onFailure(errorCode);
                    // If the token cannot be fetched, the preview returns to the last uploaded or
                    // default avatar.
                    loadImage(Uri.parse(imgUrl), headImage);
                }

                @Override
                public void onNetworkUnavailable() {
                    super.onNetworkUnavailable();
                    loadImage(Uri.parse(imgUrl), headImage);
                }
            });
        }
    }

    public void uploadToQiniu(String filePath, final String domain, String token) {
        // Object key is a fixed prefix, the current epoch milliseconds, then a three-digit number
        // from 100 to 998, which lowers the chance of two uploads in the same millisecond
        // colliding.
        final String key = "edc/android/user/" + new Date().getTime() + (new Random().nextInt(899) + 100);
        String path = filePath.replace("file://", "");
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                        // On failure imgUrl keeps its previous value, and the preview shows it
                        // again.
                        if (info.isOK()) {
                            try {
                                long w = response.getLong("w");
                                long h = response.getLong("h");
                                Logger.log("res", "w:"+w+" h: "+h);
                                // The stored URL records the uploaded image's size: a 640 by 480
                                // upload gives domain/key?size=640*480.
                                imgUrl = domain + "/" + key + "?size=" + w + "*" + h;
                                headImageUploaded = true;
                                refreshSubmitState();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadImage(Uri.parse(imgUrl), headImage);
                        }
                        Log.i("qiniu", "key: " + responseKey + ",\r\n info: " + info.toString() + ",\r\n res: " + response);
                    }
                }, null);
    }

    /**
     * Only the background changes, blue when all three flags are set and white otherwise; the
     * returned value is not used by callers here.
     */
    private boolean refreshSubmitState() {
        boolean enable = false;
        if (headImageUploaded && nickFilled && workFilled) {
            enable = true;
            startButton.setBackgroundResource(R.drawable.shape_blue_30_corner);
        } else {
            startButton.setBackgroundResource(R.drawable.shape_white_corner);
        }
        return enable;
    }

    /**
     * Every call builds a new circular hierarchy and controller with local thumbnail previews
     * enabled, so one method serves both local file URIs and remote URLs.
     */
    public void loadImage(final Uri uri, final SimpleDraweeView draweeView) {
        GenericDraweeHierarchy hierarchy =
                GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setRoundingParams(RoundingParams.asCircle())
                        .build();
        draweeView.setHierarchy(hierarchy);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    /**
     * Set in onPause and cleared in onResume so a late bubble message does nothing while the
     * screen is not in the foreground.
     */
    boolean paused = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!paused) {
                        // Message 0 is queued only by afterViews, 400 ms after the form is filled.
                        seekBar.showBubble();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Drops a pending bubble message so it cannot fire while the activity is paused.
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the slider's bubble once the activity is gone.
        seekBar.release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When source is 0, returning false keeps the back key from reaching the default
                // handling, so that key-up does not close this screen.
                if (source == 0)
                    return false;
        }
        return super.onKeyUp(keyCode, event);
    }

}
