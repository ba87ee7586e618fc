/*
 * Binds CommentDetailActivity to its intent extras and layout views, and offers an IntentBuilder
 * for launching it. onCreate injects the edcId and commentCount extras before the superclass runs.
 * Setting the content view then notifies injector_, which calls onViewChanged to look up every
 * annotated view and finally run initViews. Callers start the screen with builder(...), chain
 * edcId and commentCount, then call start or startForResult.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentDetailActivity_
    extends CommentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and the builder setters, so a value put by the
     * builder is found on injection.
     */
    public final static String EXTRA_EDC_ID = "edcId";
    public final static String EXTRA_COMMENT_COUNT = "commentCount";
    private final OnViewChangedNotifier injector_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector_ is swapped in around initInjection so that registerOnViewChangedListener
        // attaches this activity to it; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the extras are already in their fields when onViewChanged
        // runs initViews.
        setContentView(R.layout.activity_comment_detail);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies injector_, so replacing the content view rebinds
        // the views and runs initViews again.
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

    public static CommentDetailActivity_.IntentBuilder builder(Context context) {
        return new CommentDetailActivity_.IntentBuilder(context);
    }

    public static CommentDetailActivity_.IntentBuilder builder(Fragment fragment) {
        return new CommentDetailActivity_.IntentBuilder(fragment);
    }

    public static CommentDetailActivity_.IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new CommentDetailActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below platform level 5 does the key-down itself route an unrepeated back press to
        // onBackPressed; otherwise the event goes straight to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Every annotated view is bound first. initViews touches all of them, so it must stay the
     * last call.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.swipe_target));
        leftLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        titleView = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        commentCountView = ((TextView) hasViews.findViewById(R.id.tvTitleComCount));
        publishLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlPublish));
        swipeLayout = ((SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout));
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or a key missing, the field keeps its initializer: edcId "" and
        // commentCount 0.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_EDC_ID)) {
                edcId = (extras_.getString(EXTRA_EDC_ID));
            }
            if (extras_.containsKey(EXTRA_COMMENT_COUNT)) {
                commentCount = (extras_.getInt(EXTRA_COMMENT_COUNT));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed; views and the presenter are not rebuilt, so a new edcId
        // affects only later readers such as onLoadMore and the publish and reply handlers.
        injectExtras_();
    }

    public static class IntentBuilder {

        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Context context;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, CommentDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            // The fragment's host activity becomes the context, so the fragment must be attached
            // when the builder is made.
            context = fragment.getActivity();
            intent = new Intent(context, CommentDetailActivity_.class);
        }


        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, CommentDetailActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public CommentDetailActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Tries the support fragment first, then the framework fragment, so the result returns to
         * that fragment. With neither set and a context that is not an Activity, it falls back to
         * a plain start and no result is delivered.
         */
        public void startForResult(int requestCode) {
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

        public CommentDetailActivity_.IntentBuilder edcId(String edcId) {
            intent.putExtra(EXTRA_EDC_ID, edcId);
            return this;
        }

        public CommentDetailActivity_.IntentBuilder commentCount(int commentCount) {
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            return this;
        }

    }

}
