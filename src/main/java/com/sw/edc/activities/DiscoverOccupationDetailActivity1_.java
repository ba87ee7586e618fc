/*
 * Binds DiscoverOccupationDetailActivity1 to its jobId extra and its layout views, and provides an
 * IntentBuilder to launch it. In onCreate the jobId extra is injected before the superclass runs.
 * setContentView then notifies injector_, whose callback onViewChanged looks up every annotated
 * view and calls initAll. Callers use builder(...).jobId(id) and then start or startForResult; a
 * launch without jobId leaves the field at -1.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverOccupationDetailActivity1_
    extends DiscoverOccupationDetailActivity1
    implements HasViews, OnViewChangedListener
{

    /**
     * The key "mJobId" differs from the field name, but injectExtras_ and the builder's jobId
     * setter both use this constant, so they agree.
     */
    public final static String EXTRA_JOB_ID = "mJobId";
    private final OnViewChangedNotifier injector_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector_ is swapped in so that registration in initInjection attaches this activity to
        // it; the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so jobId is already injected when onViewChanged runs initAll.
        setContentView(R.layout.activity_discover_occupation_detail);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any setContentView overload rebinds the views and runs initAll again, which creates a
        // new adapter and adds further scroll and layout listeners.
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector_.notifyViewChanged(this);
    }

    public static DiscoverOccupationDetailActivity1_.IntentBuilder builder(Context context) {
        return new DiscoverOccupationDetailActivity1_.IntentBuilder(context);
    }

    public static DiscoverOccupationDetailActivity1_.IntentBuilder builder(Fragment fragment) {
        return new DiscoverOccupationDetailActivity1_.IntentBuilder(fragment);
    }

    public static DiscoverOccupationDetailActivity1_.IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new DiscoverOccupationDetailActivity1_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below platform level 5 does the key-down route an unrepeated back press to
        // onBackPressed; otherwise the event passes straight to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        backLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.swipe_target));
        mainLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlMain));
        swipeLayout = ((SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout));
        tabLayout = ((SlidingTabLayout) hasViews.findViewById(R.id.stlTab));
        rightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        leftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        topMenu = ((LinearLayout) hasViews.findViewById(R.id.llTopMenu));
        leftText = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        titleText = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        // initAll comes after every lookup because each of its steps uses these fields.
        initAll();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, jobId keeps -1 and initConfig finishes the activity.
            if (extras_.containsKey(EXTRA_JOB_ID)) {
                jobId = (extras_.getInt(EXTRA_JOB_ID));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is refreshed; initAll does not run again, so the title and adapter keep
        // the earlier job.
        injectExtras_();
    }

    public static class IntentBuilder {

        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Context context;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, DiscoverOccupationDetailActivity1_.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is made.
            context = fragment.getActivity();
            intent = new Intent(context, DiscoverOccupationDetailActivity1_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, DiscoverOccupationDetailActivity1_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public DiscoverOccupationDetailActivity1_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        public void startForResult(int requestCode) {
            // The result goes to the support fragment first, then the framework fragment, then an
            // Activity context. Any other context gets a plain start with no result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        /**
         * Stores the id under "mJobId"; any int is accepted here, including -1.
         */
        public DiscoverOccupationDetailActivity1_.IntentBuilder jobId(int jobId) {
            intent.putExtra(EXTRA_JOB_ID, jobId);
            return this;
        }

    }

}
