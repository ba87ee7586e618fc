/*
 * Subclass that launches and wires up MinePublishDetailActivity. It reads the userId extra into
 * the field, and when the layout is set it looks up the seven view fields by id and calls
 * initViews. It re-declares onEvent with @Subscribe so the event bus delivers NamedFlag events to
 * this instance. IntentBuilder creates the launching Intent from a Context, a platform Fragment or
 * a support Fragment, and can add the user id.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Intents target this class. It reads the extras, binds the view fields and then calls initViews,
 * which starts the first load.
 */
public final class MinePublishDetailActivity_ extends MinePublishDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Matches the userId field name. putUserId writes this key and injectExtras_ reads it, and
     * MineOtherActivity sets it when its posts grid reports a more tap.
     */
    public final static String EXTRA_USER_ID = "userId";
    /**
     * Notifier for this instance alone. It is current only while init_ and super.onCreate run.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so userId is set before initViews decides
        // ownership. setContentView comes last because it fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_label_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds the fields and reruns initViews, which creates a
        // new presenter and loads again.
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
     * Builder entry points; each targets this class.
     */
    public static MinePublishDetailActivity_ .IntentBuilder intentBuilder(Context context) {
        return new MinePublishDetailActivity_ .IntentBuilder(context);
    }

    public static MinePublishDetailActivity_ .IntentBuilder intentBuilder(Fragment fragment) {
        return new MinePublishDetailActivity_ .IntentBuilder(fragment);
    }

    public static MinePublishDetailActivity_ .IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new MinePublishDetailActivity_ .IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back key press calls onBackPressed directly. The key event
        // still goes on to super.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field comes from findViewById on the current layout. An id the layout lacks leaves
        // its field null.
        topBarLeftText = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        topBarRightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        topBarLeftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        topBarTitle = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        topBarLeftLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.swipe_target));
        swipeLayout = ((SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout));
        // Runs only after all seven fields are assigned, because initViews uses them.
        initViews();
    }

    private void injectExtras_() {
        // With no extras, or no userId key, the field keeps its current value, which starts at 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_USER_ID)) {
                userId = extras_.getInt(EXTRA_USER_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only userId is refreshed. Ownership, title and list stay as they were until initViews
        // runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @Subscribe
    public void onEvent(com.sw.edc.common.model.NamedFlag namedFlag) {
        super.onEvent(namedFlag);
    }

    public static class IntentBuilder {

        private final Intent intent;

        private Context context;

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MinePublishDetailActivity_ .class);
        }

        /**
         * The fragment constructors take their context from getActivity(), so the fragment must
         * already be attached.
         */
        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MinePublishDetailActivity_ .class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MinePublishDetailActivity_ .class);
        }

        public MinePublishDetailActivity_ .IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Stores the id under EXTRA_USER_ID. Without it, the target activity keeps userId at 0.
         */
        public MinePublishDetailActivity_ .IntentBuilder putUserId(int userId) {
            intent.putExtra(EXTRA_USER_ID, userId);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Starts from the stored context, even when the builder was made from a fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context falls back to startActivity, which returns no result.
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
