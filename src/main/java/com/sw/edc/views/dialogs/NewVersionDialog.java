/*
 * An upgrade prompt dialog that shows the version name and message from a VersionInfo passed in
 * the arguments. onCreateDialog reads that argument, inflates the layout, stops outside taps from
 * cancelling, binds the views and centers the window. The upgrade button starts a download of
 * versionInfo.url, and the close icon dismisses the dialog. The fragment registers on the shared
 * event bus in onCreate and unregisters in onDestroy.
 */
package com.sw.edc.views.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.model.VersionInfo;
import com.sw.edc.utils.AppUpgradeUtil;

/**
 * 新版本提示
 */
public class NewVersionDialog extends DialogFragment{

	private final String tag = NewVersionDialog.class.getSimpleName();
    /**
     * Key under which callers store the Serializable VersionInfo.
     */
    public static final String ARG_MODEL = "arg_model";

	private Dialog dialog;
	private TextView versionNameText;
	private TextView messageText;
	private TextView upgradeText;
	private ImageView cancelImage;
    private VersionInfo versionInfo;
	
	public static NewVersionDialog newInstance() {
		return new NewVersionDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 ClientHolder.getBus().register(this);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            versionInfo = (VersionInfo) getArguments().getSerializable(ARG_MODEL);
        }
		dialog = new Dialog(getActivity(),R.style.MyDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_version, null);
        // Taps outside the card do not close it, so the close icon is the visible way to leave.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // Must come after the dialog field is assigned and its content view is set, because
        // bindViews looks up views through the dialog.
        initViews();
        adjustWindow(dialog);
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ClientHolder.getBus().unregister(this);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	private void initViews() {
		bindViews();
	}
	
	private void bindViews() {
		versionNameText = (TextView) dialog.findViewById(R.id.tvVersionName);
		messageText = (TextView) dialog.findViewById(R.id.tvMessage);
		upgradeText = (TextView) dialog.findViewById(R.id.tvUpgrade);
		cancelImage = (ImageView) dialog.findViewById(R.id.ivCancel);
		// Without a VersionInfo, the views keep the layout's text and neither button gets a
		// listener, so even the close icon does nothing.
		if (versionInfo != null) {
			versionNameText.setText(String.format(getString(R.string.new_version_version_name),versionInfo.version));
			messageText.setText(versionInfo.message);
			upgradeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts the download as UPGRADE_APP. The dialog stays open because nothing
					// here dismisses it.
					AppUpgradeUtil.getInstance(getActivity()).downloadApp(versionInfo.url,AppUpgradeUtil.DownloadType.UPGRADE_APP);
				}
			});
			cancelImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	private void adjustWindow(Dialog popup) {
		Window window = popup.getWindow();
		// The attributes are read, the gravity is set on the window, and then the same attributes
		// are written back without changes.
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		popup.getWindow().setAttributes(wlp);
	}
}
