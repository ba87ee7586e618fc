/*
 * Wires the splash screen at runtime. onCreate makes this instance's notifier current around
 * super.onCreate, then inflates activity_welcome. The setContentView override fires the notifier,
 * so onViewChanged binds leftImage, rightImage, logoImage and sloganImage and then calls
 * initViews. The nested builder aims its Intents at this subclass, and first back presses below
 * SDK level 5 are sent to onBackPressed.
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
import android.widget.ImageView;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the four welcome ImageViews and then calls initViews. Launch this class so those
 * fields are non-null.
 */
public final class WelcomeActivity_ extends WelcomeActivity implements HasViews, OnViewChangedListener {

    /**
     * A per-instance notifier whose listener this activity registers in onCreate.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while the listener registers and super.onCreate runs; the
        // prior notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged through the notifier field. The image fields are
        // therefore bound, and the delayed jump to the main screen posted, before onCreate
        // returns.
        setContentView(R.layout.activity_welcome);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Any later setContentView call rebinds the four fields and runs initViews again. That replays
     * the animations and posts another MSG_GO_MAIN.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * The overloads differ by caller type; the two fragment forms take their context from
     * getActivity.
     */
    public static WelcomeActivityBuilder intentBuilder(Context context) {
        return new WelcomeActivityBuilder(context);
    }

    public static WelcomeActivityBuilder intentBuilder(Fragment fragment) {
        return new WelcomeActivityBuilder(fragment);
    }

    public static WelcomeActivityBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new WelcomeActivityBuilder(supportFragment);
    }

    /**
     * Holds one Intent aimed at WelcomeActivity_. Only the constructor that matches the caller
     * sets its fragment field; the other stays null.
     */
    public static class WelcomeActivityBuilder {
        private final Intent intent;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private Context context;

        public WelcomeActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, WelcomeActivity_.class);
        }

        public WelcomeActivityBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, WelcomeActivity_.class);
        }

        public WelcomeActivityBuilder(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
            context = supportFragment.getActivity();
            intent = new Intent(context, WelcomeActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Overwrites any existing flags instead of adding to them.
         */
        public WelcomeActivityBuilder withFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Starts through the stored context; only startForResult lets a fragment caller receive a
         * result.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Checks the support fragment, then the platform fragment, then an Activity context, so
         * the result returns to whoever launched.
         */
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context cannot receive results, so requestCode is dropped and a
                // plain start is done.
                context.startActivity(intent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is a first, non-repeated back press sent to onBackPressed, and
        // the event still goes to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes these ids hold ImageViews. An absent id leaves its field null.
        leftImage = ((ImageView) hasViews.findViewById(R.id.ivWelLeft));
        rightImage = ((ImageView) hasViews.findViewById(R.id.ivWelRight));
        logoImage = ((ImageView) hasViews.findViewById(R.id.ivWelLogo));
        sloganImage = ((ImageView) hasViews.findViewById(R.id.ivWelSlogan));
        // Called only after all four fields are assigned, because initViews hands three of them to
        // the animations.
        initViews();
    }

}
