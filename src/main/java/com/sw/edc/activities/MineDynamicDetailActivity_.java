/*
 * Wires MineDynamicDetailActivity at runtime: it looks up each view by id into the parent's fields
 * and then calls initViews, which builds the three tabs. onCreate makes its own
 * OnViewChangedNotifier current while registering itself, runs the parent onCreate, restores the
 * previous notifier, and then sets the layout. Every setContentView override fires onViewChanged.
 * The nested builder wraps an extra-free Intent aimed at this class and starts it from a Context,
 * a framework fragment or a support fragment.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineDynamicDetailActivity_
    extends MineDynamicDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; notifyViewChanged on it reaches the listener registered
     * while it was current, which is this activity.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.annotationHelper_);
        // Must run while annotationHelper_ is current, because the static registration attaches to
        // whichever notifier is current at that moment.
        injectHelper_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so later registrations elsewhere do not reach this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Called after the notifier is restored, so onViewChanged binds the views and then runs
        // initViews.
        setContentView(R.layout.activity_mine_comment);
    }

    private void injectHelper_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each setContentView call runs initViews again, which adds the three fragments to the
        // list again.
        this.annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Rebinds from the given view like the layout-id variant; ids missing from that view leave
        // the matching fields null.
        this.annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching; the fragment variants read their context from getActivity(), so
     * the fragment must be attached when the builder is made.
     */
    public static MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder builder(Context context) {
        return new MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder(context);
    }

    public static MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder builder(android.app.Fragment fragment) {
        return new MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder(fragment);
    }

    public static MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the back key does not reach onBackPressed() by itself
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        // Returns the default handling's result whether or not onBackPressed ran.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this activity; a view whose class differs from its cast throws
        // ClassCastException here.
        this.topBarLeft = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        this.topBarRight = ((LinearLayout) hasViews.findViewById(R.id.llTopBarRightMain));
        this.divider = ((ImageView) hasViews.findViewById(R.id.ivDivision));
        this.topBarTitle = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        this.viewPager = ((ViewPager) hasViews.findViewById(R.id.vpContent));
        this.tabs = ((SlidingTabLayout) hasViews.findViewById(R.id.STLTabs));
        this.topBarLeftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        this.topBarLeftMain = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        // Runs after all view fields are assigned, because initViews uses them.
        this.initViews();
    }

    public static class MineDynamicDetailActivityBuilder {

        /**
         * Built once per builder; getIntent returns this same object, so edits to it also affect
         * start and startForResult.
         */
        private final Intent intent;
        private Fragment fragment;
        private Context context;
        private android.support.v4.app.Fragment supportFragment;

        public MineDynamicDetailActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MineDynamicDetailActivity_.class);
        }

        public MineDynamicDetailActivityBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineDynamicDetailActivity_.class);
        }

        public MineDynamicDetailActivityBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineDynamicDetailActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public MineDynamicDetailActivity_ .MineDynamicDetailActivityBuilder setFlags(int flags) {
            // Replaces all flags set earlier instead of adding to them.
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            // Launches through context even for a builder made from a fragment, and asks for no
            // result.
            context.startActivity(intent);
        }

        public void startForResult(int requestCode) {
            // Starter precedence is support fragment, then framework fragment, then an Activity
            // context; the result returns to that component's onActivityResult.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity starts without one.
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
