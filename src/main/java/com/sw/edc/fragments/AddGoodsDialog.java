/*
 * Collects a goods name in a centered dialog and posts the chosen product on the event bus.
 * onCreateDialog reads an optional name and product from the arguments, builds the dialog, then
 * binds views and listeners. A text watcher and the ItemHolder subscriber both call
 * updateLinkState, which restyles the link area and OK button from the text length and the current
 * product. The link area opens the goods screen for the typed name. OK wraps the product, creating
 * one from the text if none exists, in a Selection and posts it. Bus registration spans onCreate
 * to onDestroy.
 */
package com.sw.edc.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.activities.GoodsActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.ItemHolder;
import com.sw.edc.common.model.Selection;
import com.sw.edc.model.Product;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog for entering a goods name and linking it to goods.
 */
public class AddGoodsDialog extends DialogFragment {

    private static  final  String TYPE_KEY = "type";

    /**
     * Argument key for a string that pre-fills the name field and, when non-empty, sets the posted
     * Selection to position 1.
     */
    private static final String NAME_KEY = "name";


    private EditText nameInput;

    private TextView linkText;

    private RelativeLayout linkLayout;

    private ImageView linkIcon;

    private ImageView closeIcon;

    private Button okButton;

    private Dialog dialog;

    /**
     * Product being linked: taken from the "goods" argument, replaced by each ItemHolder event, or
     * created on OK while still null. A non-empty URL on it switches the link area to the success
     * style.
     */
    private Product goods;

    /**
     * Name from the arguments; empty when none were given.
     */
    private String initialName;

    private String pendingName;

    // Toggles the soft keyboard shortly after the dialog is shown
    Handler inputHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs when the delayed message from bindViews arrives; onDestroy removes it, so
            // the fragment is still attached to an activity by then.
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so the delayed message opens the
            // keyboard if it is hidden at that moment.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS );
        }
    };


    public static AddGoodsDialog newInstance(){
        return new AddGoodsDialog();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onGoodsLinked receive ItemHolder events; it is paired with the
        // unregister in onDestroy.
        ClientHolder.getBus().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both fields are reset before the arguments are read, so the dialog state comes from the
        // arguments alone. With no arguments the name stays empty and goods stays null.
        initialName = "";
        goods = null;
        if ( getArguments() != null ) {
            initialName = getArguments().getString(NAME_KEY);
            goods = (Product)getArguments().getSerializable("goods");
        }

        // A plain Dialog with the app style replaces the default one. Views are looked up on it,
        // so setupViews must follow setContentView.
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_goods, null);
        dialog.setContentView(view);
        configureWindow(dialog);

        setupViews();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputHandler.removeMessages(0);
        // After this, no more ItemHolder events reach the dialog.
        ClientHolder.getBus().unregister(this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Subscribe
    public void onGoodsLinked(ItemHolder event) {
        // The event's item replaces goods even when it is null. In that case the field keeps its
        // text and the link style is not refreshed.
        goods = event.getItem();
        if ( goods != null ) {
            // setText already fires afterTextChanged, which updates the link state. The selection
            // puts the cursor after the last character, e.g. index 5 for a five-letter name.
            nameInput.setText(goods.getName());
            nameInput.setSelection(goods.getName().length());
            updateLinkState(goods.getName().length());
        }
    }



    private void setupViews() {
        bindViews();
    }

    private void bindViews() {

        long delayMillis = 200;

        nameInput = (EditText)dialog.findViewById(R.id.etAddGInput);
        // Message 0 is the one handleMessage reacts to and the one onDestroy removes.
        inputHandler.sendEmptyMessageDelayed(0, delayMillis);

        nameInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restyles the link area and OK button by length; emptying the field
                // gives the disabled look.
                updateLinkState(s.length());

            }
        });

        linkText = (TextView)dialog.findViewById(R.id.tvAddGLink);
        linkLayout = (RelativeLayout)dialog.findViewById(R.id.rlAddGLink);

        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickAddCommodityInputboxButton);


                // The untrimmed text is passed on. Any non-empty text, spaces included, opens the
                // goods screen and hides the keyboard.
                String text = nameInput.getText().toString();
                if ( !TextUtils.isEmpty(text) ) {

                    GoodsActivity_.intentBuilder(getActivity())
                            .withGoodsName( text )
                            .start();

                    KeyboardUtils.hideKeyboard(
                            nameInput,
                            getActivity()
                    );

                } else {
                    // Empty field: a long toast is shown and no screen opens.
                    Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u8981\u5173\u8054\u7684\u7269\u54c1\u540d\u79f0", Toast.LENGTH_LONG).show();
                }
            }

        });

        linkIcon = (ImageView)dialog.findViewById(R.id.ivAddGLink);
        closeIcon = (ImageView)dialog.findViewById(R.id.ivAddGClose);


        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickAddCommodityCancel);

                // Closing this way posts nothing on the bus.
                dialog.dismiss();
            }
        });

        okButton = (Button)dialog.findViewById(R.id.btAddGOk);
        okButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickAddCommodityRight);


                // When goods already exists, from the arguments or an ItemHolder event, it is sent
                // as is, whatever the field now holds.
                if( goods == null ) {
                    // OK looks disabled while the field is empty, and does nothing then.
                    if (TextUtils.isEmpty(nameInput.getText())) {
                        return;
                    }
                    goods = new Product();
                    // The check above tests the raw text, while the stored name and hidden label
                    // are trimmed, e.g. " pen " becomes "pen".
                    goods.setName(nameInput.getText().toString().trim());
                    goods.setHideLable(nameInput.getText().toString().trim());
                }

                Selection selection = new Selection(goods);

                // Position 1 when the dialog was opened with a name, 0 otherwise.
                if ( !TextUtils.isEmpty(initialName) ) {
                    selection.setPosition(1);
                } else {
                    selection.setPosition(0);
                }

                // The Selection reaches bus subscribers before the dialog closes.
                ClientHolder.getBus().post(selection);
                AddGoodsDialog.this.dismiss();
            }
        });


        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("tag", "clickEtGoodsName");
                MobclickAgent.onEvent(getActivity(), TrackingEvents.clickAddCommodityInputbox);
            }
        });


        // This must come after every view is bound, because setText fires the watcher and
        // updateLinkState touches linkLayout, linkIcon and okButton.
        if ( !TextUtils.isEmpty(initialName) ) {
            nameInput.setText(initialName);
        }

        // Restyles from the length of the argument product's name, which therefore must be
        // non-null.
        if ( goods != null ) {
            updateLinkState(goods.getName().length());
        }

    }

    /**
     * Picks one of three looks. Length above zero with a product URL gives the success style.
     * Length above zero without one gives the plain link style. Zero gives the disabled style with
     * a gray OK button. Only backgrounds and text change here; OK's click still relies on its own
     * empty check.
     */
    private void updateLinkState(int len) {
        if(len > 0) {

            if ( goods != null && !TextUtils.isEmpty(goods.getUrl())) {

                linkLayout.setBackgroundResource(R.drawable.addgood_relation_success);

                linkIcon.setImageResource(R.mipmap.ic_relation_success);

                linkText.setText(getActivity().getString(R.string.addgoods_success));
                linkText.setTextColor(getResources().getColor(R.color.white));

            } else {

                linkLayout.setBackgroundResource(R.drawable.addgood_relation);
                linkIcon.setImageResource(R.mipmap.ic_relation_popup);

                linkText.setText(getActivity().getString(R.string.addgoods_link));
                linkText.setTextColor(getResources().getColor(R.color.org_ff91));

            }
            okButton.setBackgroundResource(R.drawable.shape_blue_10_corner);

        } else {
            linkLayout.setBackgroundResource(R.drawable.addgood_relation_disable);
            linkIcon.setImageResource(R.mipmap.ic_relation_popup_disable);

            linkText.setText(getActivity().getString(R.string.addgoods_link));
            linkText.setTextColor(getResources().getColor(R.color.gray_ced5));

            okButton.setBackgroundResource(R.drawable.shape_grayced5_10_corner);

        }

    }


    /**
     * Centers the dialog; the other window attributes are read and written back unchanged.
     */
    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }
}
