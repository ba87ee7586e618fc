/*
 * Subclass that launches and wires up MineOtherActivity. onCreate makes its own view-change
 * notifier current, registers itself, reads the mUserId extra, runs super.onCreate, restores the
 * previous notifier and then sets the layout. Setting the layout calls onViewChanged, which looks
 * up each view field by id and then calls initViews. IntentBuilder builds an Intent for this class
 * from a Context, a platform Fragment or a support Fragment, adds the user id and starts it.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Intents target this class, not MineOtherActivity. It reads the extras, binds the view fields and
 * then calls initViews.
 */
public final class MineOtherActivity_ extends MineOtherActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * putUserId writes this key and injectExtras_ reads it back.
     */
    public final static String EXTRA_USER_ID = "mUserId";
    /**
     * Notifier for this instance alone. Listeners registered while it is current are told when the
     * content view changes.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it replaced.
        // Registration in init_ must happen inside this window to land on this notifier, and the
        // old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged. So the fields are bound and initViews runs
        // only after the extras are read and super.onCreate has finished.
        setContentView(R.layout.activity_other_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each call rebinds the fields and runs
        // initViews again, which reloads the data.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    /**
     * Entry points for callers. Each one returns a builder whose Intent targets this class.
     */
    public static MineOtherActivity_ .IntentBuilder intentBuilder(Context context) {
        return new MineOtherActivity_ .IntentBuilder(context);
    }

    public static MineOtherActivity_ .IntentBuilder intentBuilder(Fragment fragment) {
        return new MineOtherActivity_ .IntentBuilder(fragment);
    }

    public static MineOtherActivity_ .IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new MineOtherActivity_ .IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first, non-repeated back key press calls onBackPressed
        // directly. The event is still passed to super in every case.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view. findViewById returns null for
        // an id the layout does not contain.
        topBarRightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        topBarTitle = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        divisionView = ((ImageView) hasViews.findViewById(R.id.ivDivision));
        noPublishTip = ((LinearLayout) hasViews.findViewById(R.id.llNoPublishTip));
        topBarLeftText = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdvAvatar));
        topBarLeftLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.svMain));
        publishGrid = ((GridView) hasViews.findViewById(R.id.gvPublish));
        topBarLeftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        collectGrid = ((GridView) hasViews.findViewById(R.id.gvCollect));
        nicknameText = ((TextView) hasViews.findViewById(R.id.tvNickname));
        topBarLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarMain));
        jobInfoText = ((TextView) hasViews.findViewById(R.id.tvJobInfo));
        noCollectionTip = ((LinearLayout) hasViews.findViewById(R.id.llNoCollectionTip));
        // Called only after every field is assigned, because initViews touches all of them.
        initViews();
    }

    private void injectExtras_() {
        // With no extras, or no matching key, mUserId keeps its current value, which starts at 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_USER_ID)) {
                mUserId = extras_.getInt(EXTRA_USER_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the field is refreshed from the new intent; nothing here reloads the page.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder {

        private final Intent intent;

        /**
         * The fragment constructors take their context from getActivity(), so the fragment must be
         * attached when the builder is made.
         */
        private Context context;

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MineOtherActivity_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineOtherActivity_ .class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineOtherActivity_ .class);
        }

        public MineOtherActivity_ .IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public MineOtherActivity_ .IntentBuilder putUserId(int userId) {
            intent.putExtra(EXTRA_USER_ID, userId);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Always starts from the stored context, even when the builder was made from a fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context falls back to startActivity, and no result comes back to the caller.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
