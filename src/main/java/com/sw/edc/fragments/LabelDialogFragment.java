/*
 * A dialog that lets the user pick labels for an entry, then posts the entry, its locally stored
 * topics, the chosen labels and a merged hide label to the report endpoint. onCreateDialog resets
 * state, loads topics from the database, marks labels passed in the arguments as selected and
 * builds the dialog. System tags arrive later from the server and are placed first in the tag
 * container. Two maps hold the shared state: selectedMap is the set of selected label names, and
 * labelMap maps every shown name to its id, which is empty for labels the user typed. On finish
 * the selected tag views are collected, split into system and user labels, and published.
 */
package com.sw.edc.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.DetailChangedEvent;
import com.sw.edc.db.SecTopic;
import com.sw.edc.model.Label;
import com.sw.edc.model.Product;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.WordWrapView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelDialogFragment extends DialogFragment
{
    private static final String TAG = LabelDialogFragment.class.getSimpleName();

    DbHelper dataManager;

    Dialog dialog;

	private Button finishButton;
	private WordWrapView tagContainer;

	private TextView addLabelText;
	private RelativeLayout addLabelLayout;
	private Button addLabelButton;
	private EditText labelInput;
    private ImageView closeButton;

    //Tag状态
    public final int STATE_UNSELECTED = 0;
    /**
     * Only these two values change a tag's look in setTagState.
     */
    public final int STATE_SELECTED = 1;

    private int pendingIndex = 0;

	private String newLabel = "";
	/**
	 * Server tags, kept in the same order as their views at the start of the container;
	 * collectSelectedTags relies on that order.
	 */
	private List<Label> sysTags = new ArrayList<Label>();
	private List<Label> selectedTags = new ArrayList<Label>();
	/**
	 * Labels passed in the "label" argument; they start out selected.
	 */
	List<Label> initialTags = new ArrayList<Label>();

    /**
     * Topics read from the database in onCreateDialog; each becomes one element of the published
     * content.
     */
    List<SecTopic> edcItems = new ArrayList<SecTopic>();
    /**
     * Used as a set keyed by label name; the value is always "select".
     */
    Map<String, String> selectedMap = new HashMap<String, String>();
    /**
     * Name-to-id map for every tag view created; a typed label is stored with an empty id, which
     * later puts it in the user array.
     */
    Map<String, String> labelMap = new HashMap<String, String>();

    /**
     * Copied from the "issectopic" preference; it picks which database query supplies the topics.
     */
    boolean isSectopic;
    String edcId = "";
    /**
     * Starts from the argument and gains the products' hide labels during buildPublishBody.
     */
    String hideLabel = "";

	/**
	 * Records which background the finish button currently shows, so updateFinishButton only swaps
	 * it when the state changes.
	 */
	private boolean finishEnabled = false;
    private ReinforcedHttpClient httpClient;

    /**
     * Packs the entry id, the initial labels (read back as a List of Label) and the hide label
     * into the arguments that onCreateDialog reads.
     */
    public static LabelDialogFragment newInstance(String edcId, Serializable label, String hideLabel)
    {
        LabelDialogFragment fragment = new LabelDialogFragment();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putString("edcId", edcId);
        bundleArgs.putString("hideLabel", hideLabel);
        bundleArgs.putSerializable("label", label);
        fragment.setArguments(bundleArgs);
        return fragment;
    }

    public LabelDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered on the shared event bus here and unregistered in onDestroy.
        ClientHolder.getBus().register(this);
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The topic list and both maps are rebuilt each time the dialog is created, so a recreated
        // dialog does not keep selections from the previous one.
        dataManager = DbHelper.getInstance(getActivity());

        //init data
        edcItems.clear();
        selectedMap.clear();
        labelMap.clear();
        finishEnabled = false;
        // Defaults to false when the preference is absent.
        isSectopic = (Boolean) PrefsUtil.getValue(getActivity(), "issectopic", false);
        if (isSectopic) {
            edcItems.addAll(dataManager.getSecTopics());
        } else {
            edcItems.addAll(dataManager.getNewTopics());
        }
        if(getArguments() != null) {
            edcId = getArguments().getString("edcId");
            hideLabel = getArguments().getString("hideLabel");
            initialTags = (List<Label>)getArguments().getSerializable("label");
            // Each initial label name is marked selected before any view exists, so showSysTags
            // can highlight matching server tags.
            if(initialTags != null && initialTags.size()>0) {
                for (int j = 0; j < initialTags.size(); j++) {
                     selectedMap.put(initialTags.get(j).name, "select");
                }
            }
        }

		dialog = new Dialog(getActivity(),R.style.MyDialog);
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_label,null);
		dialog.setContentView(v);

        // configureWindow and initViews need the content view to be set first, and bindListeners
        // needs the views that initViews finds.
        configureWindow(dialog);

		initViews();
        // Starts the tag request; its views are added whenever the response arrives, which may be
        // after the user has added labels.
        loadData();
		bindListeners();

        dialog.setCanceledOnTouchOutside(false);
        // Shows the selected look at once when initial labels were passed.
        updateFinishButton();
		return dialog;
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ClientHolder.getBus().unregister(this);
    }

    private void initViews()
    {
		tagContainer = (WordWrapView)dialog.findViewById(R.id.wwvContent);
		// The three spacing values are given in dp and converted to pixels.
		tagContainer.configure(DensityUtils.dpToPx(getActivity(),7),
				DensityUtils.dpToPx(getActivity(),6),
				DensityUtils.dpToPx(getActivity(),10));

		finishButton = (Button)dialog.findViewById(R.id.btnFinish);

		addLabelText = (TextView) dialog.findViewById(R.id.tvAddLabel);
        addLabelLayout = (RelativeLayout) dialog.findViewById(R.id.llAddLabel);
		addLabelButton = (Button) dialog.findViewById(R.id.btnAddLabel);
		labelInput = (EditText) dialog.findViewById(R.id.etAddLabel);
		labelInput.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v) {
			}
		});
		closeButton = (ImageView) dialog.findViewById(R.id.ivLabelClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

    private void loadData()
    {
        initHttpClient();
        loadSysTags();
    }

    private void bindListeners()
    {
		// Swaps the "add label" text for the input row and opens the keyboard.
		addLabelText.setOnClickListener(new android.view.View.OnClickListener()
		{
		    @Override
		    public void onClick(View v) {
                addLabelText.setVisibility(View.GONE);
				addLabelLayout.setVisibility(View.VISIBLE);
				labelInput.requestFocus();
				labelInput.setCursorVisible(true);

                //统计 点击输入标签框
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickPhotoTagInputbox);
                KeyboardUtils.showKeyboard(getActivity());
			}
		});
		addLabelButton.setOnClickListener(new android.view.View.OnClickListener()
		{
		    @Override
		    public void onClick(View v) {
                //统计
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickPhotoTagRight);
                // Empty or whitespace-only input is rejected.
                if (labelInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getActivity(), "请输入标签！", Toast.LENGTH_LONG).show();
                }else{
                    KeyboardUtils.hideKeyboard(labelInput, getActivity());
                    newLabel = labelInput.getText().toString().trim();
                    // Duplicates are checked by exact trimmed name against every tag shown so far,
                    // system or typed.
                    if (labelMap.containsKey(newLabel)) {
                        Toast.makeText(getActivity(), "输入的标签已存在！", Toast.LENGTH_LONG).show();
                    } else {
                        TextView tagView = new TextView(getActivity());
                        setTagState(tagView, STATE_SELECTED);
                        bindTagClick(tagView);
                        tagView.setText(newLabel);
                        tagContainer.addView(tagView);
                        addLabelLayout.setVisibility(View.GONE);
                        addLabelText.setVisibility(View.VISIBLE);
                        labelInput.setText("");
                        // The empty id marks the label as user-created when it is published.
                        labelMap.put(newLabel,"");
                        selectedMap.put(newLabel, "select");
                        updateFinishButton();
                    }
                }
			}
		});

		finishButton.setOnClickListener(new android.view.View.OnClickListener()
        {
		    @Override
		    public void onClick(View v)
            {
                // Selection is read from the views at this point. At least one selected tag is
                // needed; otherwise a toast is shown and the dialog stays open.
                collectSelectedTags();
	            Logger.debug(TAG, " seleted size = " + selectedTags.size());
	            if(selectedTags.size() > 0) {   //至少选一个标签才能上传
                    // dismiss is called right after publish(), without checking its result.
                    publish();
                    dismiss();
                } else {
	                Toast.makeText(getActivity(), R.string.label_toast_finish,Toast.LENGTH_LONG).show();
                }
			}
		});
	}

    private void initHttpClient()
    {
        httpClient = ReinforcedHttpClient.getInstance(getActivity());
    }

    private void publish()
    {
        RequestParams params = new RequestParams();
        params.put("body", buildPublishBody());
        httpClient.post("/api/edc/report", params, new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                try {
                    // Result code 1000 posts a DetailChangedEvent on the bus; any other code shows
                    // the failure toast. A response that is not JSON is only logged.
                    JSONObject resultObject = new JSONObject(response);
                    int resultCode = resultObject.optInt("code");
                    if (resultCode == 1000) {
                        ClientHolder.getBus().post(new DetailChangedEvent(0, 3));

                        dismiss();
                    } else {
                        Toast.makeText(dialog.getContext(), R.string.label_toast_fail, Toast.LENGTH_SHORT).show();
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

            @Override public void onNetworkUnavailable()
            {
                super.onNetworkUnavailable();
            }
        });
    }

    private void loadSysTags()
    {
        // Replaces sysTags with the parsed response and adds a view for each tag; on failure the
        // container gets no system tags.
        httpClient.get("/api/edc/tags/0/40", "", new ReinforcedHttpClient.EmptyCallback()
        {
            @Override
            public String onSuccess(String response)
            {
                sysTags.clear();
	            sysTags.addAll( Label.parseLabels(response) );
                showSysTags(sysTags);
                return super.onSuccess(response);
            }

            @Override public void onFailure(int statusCode)
            {
                super.onFailure(statusCode);
            }

            @Override public void onNetworkUnavailable()
            {
                super.onNetworkUnavailable();
                Logger.debug(TAG, "noNetWork ");
            }
        });
    }

    /**
     * 拼装发布接口的body参数
     * @return String body
     */
    private String buildPublishBody()
    {
        // Builds {"id", "content": [topics], "label": {"sys": [{name, id}], "user": [{name}]},
        // "hideLabel"}; "id" is included only when edcId is not empty.
        JSONObject body = new JSONObject();
        JSONArray content = new JSONArray();
        try {
            for (int i = 0; i < edcItems.size(); i++) {
                JSONObject edcItem = new JSONObject();
                SecTopic secTopic = edcItems.get(i);
                edcItem.put("index", secTopic.getIndex());
                edcItem.put("thumbnail", secTopic.getImageWebUri());
                edcItem.put("introduction", secTopic.getIntroduction());
                edcItem.put("width",secTopic.getWidth());
                // The key is sent exactly as spelled here.
                edcItem.put("heigh",secTopic.getHeight());

                // Merges hide labels without repeats. Starting from "", products "cup", "mug",
                // "cup" give "cup,mug". Whole labels are compared, so "cup" is still added when
                // "teacup" is already present.
                List<Product> products = Product.parseListFromString(secTopic.getGoods());
                for(int x=0; x<products.size(); x++) {
                    if(TextUtils.isEmpty(hideLabel)) {
                        hideLabel = products.get(x).getHideLable();
                    } else if(!("," + hideLabel + ",").contains("," + products.get(x).getHideLable() + ",")) {
                        hideLabel += ("," + products.get(x).getHideLable());
                    }
                }

                // Goods are written back as JSON from the products parsed out of the topic's
                // stored string.
                edcItem.put("goods", Product.toJsonArray(products));

                content.put(edcItem);
            }

            JSONObject label = new JSONObject();
            JSONArray sysArray = new JSONArray();
            JSONArray userArray = new JSONArray();
            for (int n = 0; n < selectedTags.size(); n++) {
                Label tmpTag = selectedTags.get(n);
                JSONObject tagObject = new JSONObject();
                tagObject.put("name",tmpTag.name);
                // A tag without an id goes to the user array; a tag with an id goes to the system
                // array with both fields.
                if(TextUtils.isEmpty(tmpTag.id)) {
                    userArray.put(tagObject);
                } else {
                    tagObject.put("id", tmpTag.id);
                    sysArray.put(tagObject);
                }
            }

            label.put("sys",sysArray);
            label.put("user",userArray);
            if(!TextUtils.isEmpty(edcId)) {
                body.put("id",edcId);
            }
            body.put("content", content);
            body.put("label", label);
            body.put("hideLabel",hideLabel);

        } catch (JSONException e) {
            // A JSONException stops the build, and whatever body was built so far is returned.
            e.printStackTrace();
        }
        Logger.info("publish", "body:  " + body.toString());
        return body.toString();
    }

	public void showSysTags(List<Label> tags)
    {
		// Each server tag gets a view that is registered in labelMap, made clickable, and shown
		// selected if its name was preselected.
		for(int i= 0, size = tags.size(); i < size; i++) {
			// construct tag view
			TextView tagView = createTagView(tags.get(i));
			bindTagClick(tagView);
			if(selectedMap.containsKey(tags.get(i).name)) {
				setTagState(tagView,STATE_SELECTED);
			}
			// Ahead of any tag added before the list arrived, as collectSelectedTags expects.
			tagContainer.addView(tagView, i);
		}

        // Initial labels that are not among the server tags get their own selected views at the
        // end; those matching a server tag were already highlighted above.
        for(int i=0; initialTags != null && i<initialTags.size(); i++) {
            String name = initialTags.get(i).name;
            if (!labelMap.containsKey(name)) {
                TextView tagView = createTagView(initialTags.get(i));
                bindTagClick(tagView);
                setTagState(tagView, STATE_SELECTED);
                tagContainer.addView(tagView);
            }
        }
	}

	private TextView createTagView(Label tag) {
		TextView tagView = new TextView (getActivity());
		// Registering the name here makes the add button reject a typed duplicate of it.
		tagView.setText(tag.name+"");
		setTagState(tagView,STATE_UNSELECTED);
		labelMap.put(tag.name, tag.id);
		return tagView;
	}

	/**
	 * 给TagView添加监听
	 */
	public void bindTagClick(final TextView tagView)
    {
		// Toggling goes by the trimmed text, so the label name is the key in selectedMap.
		tagView.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
            {
                String text = tagView.getText().toString().trim();
                if(selectedMap.containsKey(text)) {
                    setTagState(tagView, STATE_UNSELECTED);
                    selectedMap.remove(text);
                } else {
                    setTagState(tagView, STATE_SELECTED);
                    selectedMap.put(text, "select");
                }
				// Refreshes the finish button's look after each toggle.
				updateFinishButton();
			}
		});
	}

    /**
     * 设置TagView的状态
     */
    public void setTagState(TextView tagView, int state)
    {
        // Any other state value leaves the view unchanged.
        if(state == STATE_UNSELECTED)
        {
            tagView.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray_8898));
            tagView.setBackgroundResource(R.drawable.shape_grey_corner);
        }
        else if(state == STATE_SELECTED)
        {
            tagView.setTextColor(ContextCompat.getColor(getActivity(),R.color.black_2d3e));
            tagView.setBackgroundResource(R.drawable.shape_orange_corner);
        }
    }

	private void updateFinishButton()
    {
		// The button looks enabled while any name is selected; the finish handler still checks the
		// selection on click.
		if(selectedMap.size() > 0) {
			if(!finishEnabled) {
				finishButton.setBackgroundResource(R.drawable.shape_blue_10_corner);
				finishEnabled = true;
			}
		} else {
			if(finishEnabled) {
				finishButton.setBackgroundResource(R.drawable.shape_grayced5_10_corner);
				finishEnabled = false;
			}
		}
	}

    public void collectSelectedTags()
    {
        selectedTags.clear();
        // Walks the container children in order. A child at position i below sysTags.size() takes
        // its name and id from sysTags.get(i); later children take their own text and the id from
        // labelMap. Example: server tags A and B plus typed C, all selected, give A and B with
        // server ids and C with an empty id.
        for(int i=0; i<tagContainer.getChildCount(); i++)
        {
            if(tagContainer.getChildAt(i) instanceof TextView)
            {
                String text = ((TextView)tagContainer.getChildAt(i)).getText().toString().trim();
                if(selectedMap.containsKey(text))
                {
                    Label tag = new Label();
                    if(i < sysTags.size())
                    {
                        tag.name = sysTags.get(i).name;
                        tag.id = sysTags.get(i).id;
                    }
                    else
                    {
                        tag.name = text;
                        tag.id = labelMap.get(text);
                    }
                    selectedTags.add(tag);
                }
            }
		}
	}

    /**
	 * 设置对话框的尺寸
	 */
    private void configureWindow(Dialog dialog)
    {
	    // Sets a fixed height of 324 dp and centers the window; the width stays as the dialog
	    // style defines it.
	    Window window = dialog.getWindow();
	    android.view.WindowManager.LayoutParams params = window.getAttributes();

        params.height = DensityUtils.dpToPx(getActivity(), 324);

	    window.setGravity(Gravity.CENTER);
	    window.setAttributes(params);
    }

    @Override
    public void dismiss()
    {
	    super.dismiss();
    }
}
