/*
 * Dialog that lets the user pick one job label, either from a list loaded from the server or typed
 * in, and posts the choice on the event bus. Labels appear as chips in a wrapping layout. labelMap
 * ties each chip's text to its Job, while selectedLabel and selectedView track the chip drawn as
 * selected. onCreateDialog resets this state, applies a preselection from the "jobName" and
 * "jobId" arguments, wires the views, starts the load and sets the finish button's look. Finishing
 * posts a MediaItem carrying the label and its id, then dismisses.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.model.Job;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.sw.edc.views.WordWrapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户标签选择数据
 */

public class LabelSelectDialog extends DialogFragment {

    private Button addButton;
    private EditText labelInput;
    private String currentLabel = "";
    private WordWrapView wordWrap;
    private List<Job> jobs = new ArrayList<>();
    /**
     * Maps chip text to its Job; used to reject duplicate typed labels and to look up the id on
     * finish.
     */
    Map<String, Job> labelMap = new HashMap<>();
    private String selectedLabel = "";
    private TextView selectedView;
    /**
     * Id sent on finish when the selected label has no entry in labelMap.
     */
    private int selectedId = 0;
    private ReinforcedHttpClient apiClient;
    private Button finishButton;

    /**
     * Styles understood by setLabelState; any other value leaves the chip unchanged.
     */
    public final int STATE_NORMAL = 0;
    public final int STATE_SELECTED = 1;

    String jobName = "";
    /**
     * Preselected job from the arguments; -1 means none.
     */
    int jobId = -1;

    /**
     * Mirrors which background the finish button currently has, so updateFinishButton only sets it
     * when that changes.
     */
    private boolean buttonActive = false;

    public static LabelSelectDialog newInstance() {
        return new LabelSelectDialog();
    }

    public LabelSelectDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getBus().unregister(this);
    }

    Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same fragment can build its dialog again, so state left over from an earlier dialog
        // is cleared first.
        labelMap.clear();
        jobs.clear();
        selectedLabel = "";
        selectedId = 0;
        selectedView = null;
        buttonActive = false;
        dialog = new Dialog(getActivity(), R.style.MyDialog);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_label_user, null);
        dialog.setContentView(view);
        configureWindow(dialog);
        if (getArguments() != null) {
            jobName = getArguments().getString("jobName");
            // getInt returns 0 when the key is absent, so a bundle holding only jobName leaves
            // jobId at 0, and selectedId becomes 0.
            jobId = getArguments().getInt("jobId");
            if (jobId != -1) {
                selectedId = jobId;
            }
            if (!TextUtils.isEmpty(jobName)) {
                selectedLabel = jobName;
            }
        }
        // Views must be bound before updateFinishButton and the loaded list use finishButton and
        // wordWrap.
        bindViews();
        apiClient = ReinforcedHttpClient.getInstance(getActivity());
        loadJobs();
        updateFinishButton();
        return dialog;
    }

    private void updateFinishButton() {
        // Blue while a label is selected, grey otherwise; with a preselected jobName the button
        // starts blue.
        if (!TextUtils.isEmpty(selectedLabel)) {
            if (!buttonActive) {
                finishButton.setBackgroundResource(R.drawable.shape_blue_10_corner);
                buttonActive = true;
            }
        } else {
            if (buttonActive) {
                finishButton.setBackgroundResource(R.drawable.shape_grayced5_10_corner);
                buttonActive = false;
            }
        }
    }

    private void bindViews() {
        wordWrap = (WordWrapView) dialog.findViewById(R.id.wwvContent);
        // Spacing values given in dp, converted to pixels for this screen.
        wordWrap.configure(
                DensityUtils.dpToPx(getActivity(), 7),
                DensityUtils.dpToPx(getActivity(), 6),
                DensityUtils.dpToPx(getActivity(), 12)
        );
        addButton = (Button) dialog.findViewById(R.id.btnWorkAddLabel);
        labelInput = (EditText) dialog.findViewById(R.id.etWorkAddLabel);
        // The cursor stays hidden until the input is tapped.
        labelInput.setCursorVisible(false);
        labelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), TrackingEvents.clickJobInputbox);
                labelInput.setCursorVisible(true);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), TrackingEvents.clickInfoInput);
                // Input is trimmed, so blank or space-only text is rejected with a toast.
                if (labelInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getActivity(), "请输入标签！", Toast.LENGTH_LONG).show();
                } else {
                    currentLabel = labelInput.getText().toString().trim();
                    // A name already shown, whether loaded or typed, is refused and the input text
                    // is kept.
                    if (labelMap.containsKey(currentLabel)) {
                        Toast.makeText(getActivity(), "输入的标签已存在！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    TextView textView = new TextView(getActivity());
                    // The new chip becomes the selection, and the previous one is redrawn as
                    // normal.
                    setLabelState(textView, STATE_SELECTED);
                    if (selectedView != null) {
                        setLabelState(selectedView, STATE_NORMAL);
                    }
                    setLabelClickListener(textView);
                    textView.setText(currentLabel);
                    selectedView = textView;
                    selectedLabel = currentLabel;
                    // A typed label gets a Job with only its name set, so finish sends that Job's
                    // default id.
                    Job job = new Job();
                    job.name = currentLabel;
                    labelMap.put(currentLabel, job);
                    wordWrap.addView(textView);
                    labelInput.setText("");
                    updateFinishButton();
                }
            }
        });
        finishButton = (Button) dialog.findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection, finish shows an error toast and keeps the dialog open.
                if (!TextUtils.isEmpty(selectedLabel)) {
                    Job job = labelMap.get(selectedLabel);
                    // the preselected job has no entry until the list is loaded
                    if (job != null) {
                        selectedId = job.jobId;
                    }
                    // The posted event carries the label text and id; the other fields are 0 and
                    // null.
                    ClientHolder.getBus().post(new MediaItem(0, selectedLabel, selectedId, null));
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_error_select_work_null, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadJobs() {
        // Requests the full job list with empty parameters; chips are added only when the request
        // succeeds.
        apiClient.get("/api/home/jobs/all", "", new ReinforcedHttpClient.EmptyCallback() {
            @Override
            public String onSuccess(String response) {
                jobs.clear();
                // After the trimming below, five parsed jobs leave the middle three, and a single
                // job leaves none.
                jobs.addAll(Job.parseList(response));
                // drop the first and the last entry of the list, when there are any
                if (!jobs.isEmpty()) {
                    jobs.remove(0);
                }
                if (!jobs.isEmpty()) {
                    jobs.remove(jobs.size() - 1);
                }
                // Chips are appended after any typed ones already in the layout, because the
                // layout is not cleared.
                showJobs(jobs);
                return super.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure and no-network cases add nothing beyond the base callback, so the dialog
                // keeps whatever chips it already has.
                super.onFailure(errorCode);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
    }

    public void showJobs(List<Job> jobs) {
        boolean selected = false;
        for (int i = 0; i < jobs.size(); i++) {
            TextView textView = createLabelView(jobs.get(i));
            // The chip whose name equals the preselected label is drawn as selected.
            if (!TextUtils.isEmpty(selectedLabel) && selectedLabel.equals(jobs.get(i).name)) {
                setLabelState(textView, STATE_SELECTED);
                selectedView = textView;
                selected = true;
            }
            setLabelClickListener(textView);
            wordWrap.addView(textView);
        }
        // When the preselected label is not in the loaded list, a chip for it is built from the
        // argument values. This registers jobId in labelMap, so finish sends it.
        if (!selected && !TextUtils.isEmpty(selectedLabel)) {
            Job job = new Job();
            job.jobId = jobId;
            job.name = jobName;
            TextView textView = createLabelView(job);
            setLabelState(textView, STATE_SELECTED);
            selectedView = textView;
            setLabelClickListener(textView);
            wordWrap.addView(textView);
        }
    }

    private TextView createLabelView(Job job) {
        TextView textView = new TextView(getActivity());
        // Appending "" shows a null name as the text "null".
        textView.setText(job.name + "");
        setLabelState(textView, STATE_NORMAL);
        // A later job with the same name replaces the earlier one in the map.
        labelMap.put(job.name, job);
        return textView;
    }

    public void setLabelClickListener(final TextView label) {
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares on the trimmed chip text, the same key used in labelMap.
                String key = label.getText().toString().trim();
                // Tapping the selected chip clears the selection, which turns the finish button
                // grey.
                if (selectedLabel.equals(key)) {
                    setLabelState(label, STATE_NORMAL);
                    selectedLabel = "";
                    selectedView = null;
                } else {
                    // Tapping another chip selects it and redraws the previous selection as
                    // normal; selectedId is resolved only at finish.
                    setLabelState(label, STATE_SELECTED);
                    if (selectedView != null) {
                        setLabelState(selectedView, STATE_NORMAL);
                    }
                    selectedView = label;
                    selectedLabel = key;
                }
                updateFinishButton();
            }
        });
    }

    public void setLabelState(TextView label, int state) {
        if (state == STATE_NORMAL) {
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_8898));
            label.setBackgroundResource(R.drawable.shape_grey_corner);
        } else if (state == STATE_SELECTED) {
            label.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_2d3e));
            label.setBackgroundResource(R.drawable.shape_orange_corner);
        }
    }

    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 324 dp height; the width keeps the window's value.
        lp.height = DensityUtils.dpToPx(getActivity(), 324);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

}
