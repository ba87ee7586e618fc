/*
 * Wires EdcDetailActivity to the annotation runtime. onCreate registers the activity as a
 * view-change listener and copies the intent extras into sourceType and edcId before the base
 * onCreate runs. setContentView then fires onViewChanged, which binds every view field and calls
 * initViews. IntentBuilder writes the extras under the same keys that injectExtras_ reads, and
 * starts the activity from a context, a framework fragment or a support fragment. The two bus
 * handlers are re-declared with @Subscribe so the annotation sits on this class's own methods.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.common.model.ToggleState;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the intent extras, looks up the views and then runs initViews. Start it
 * through IntentBuilder so the extras use the expected keys.
 */
public final class EdcDetailActivity_
    extends EdcDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * injectExtras_ reads these keys, and IntentBuilder writes them.
     */
    public final static String EXTRA_SOURCE_TYPE = "sourceType";
    public final static String EXTRA_EDC_ID = "edcId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this activity's notifier is swapped in first and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are injected before super.onCreate and setContentView, so initViews already
        // sees the launched sourceType and edcId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so initViews runs after the extras are
        // injected and the views are bound.
        setContentView(R.layout.activity_edc_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content again re-binds the views
        // and re-runs initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EdcDetailActivity_.IntentBuilder intentBuilder(Context context) {
        return new EdcDetailActivity_.IntentBuilder(context);
    }

    public static EdcDetailActivity_.IntentBuilder intentBuilder(Fragment supportFragment) {
        return new EdcDetailActivity_.IntentBuilder(supportFragment);
    }

    public static EdcDetailActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new EdcDetailActivity_.IntentBuilder(supportFragment);
    }

    /**
     * On SDK levels below 5, a first back press also calls onBackPressed. The result of the base
     * onKeyDown is returned in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // All view fields must be assigned before initViews, which uses them immediately.
        super.commentLayout = ((RelativeLayout) finder.findViewById(R.id.rlComment));
        super.shareLayout = ((LinearLayout) finder.findViewById(R.id.llTopbarRightShare));
        super.commentText = ((TextView) finder.findViewById(R.id.tvComment));
        super.likeText = ((TextView) finder.findViewById(R.id.tvLick));
        super.collectIcon = ((ImageView) finder.findViewById(R.id.ivTopbarRightCollect));
        super.commentMainLayout = ((RelativeLayout) finder.findViewById(R.id.rlConmentMain));
        super.likeLayout = ((RelativeLayout) finder.findViewById(R.id.rlLike));
        super.writeBackground = ((ImageView) finder.findViewById(R.id.ivWriteBg));
        super.topBarLeftLayout = ((RelativeLayout) finder.findViewById(R.id.rlTopBarLeftMain));
        super.commentCountText = ((TextView) finder.findViewById(R.id.tvCommentCount));
        super.contentRecycler = ((RecyclerView) finder.findViewById(R.id.rcvContent));
        super.collectLayout = ((LinearLayout) finder.findViewById(R.id.llTopbarRightCollect));
        super.likeIcon = ((ImageView) finder.findViewById(R.id.ivLike));
        super.topBarTitle = ((TextView) finder.findViewById(R.id.tvTopBarTitle));
        initViews();
    }

    /**
     * Only keys that are present overwrite the fields, so a missing extra keeps the default 0 or
     * "". Without an extras bundle nothing changes.
     */
    private void injectExtras_() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey(EXTRA_SOURCE_TYPE)) {
                sourceType = args_.getInt(EXTRA_SOURCE_TYPE);
            }
            if (args_.containsKey(EXTRA_EDC_ID)) {
                edcId = args_.getString(EXTRA_EDC_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the extras, but views are not rebound and initViews does not
        // run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Subscribe
    @Override
    public void onEdcStatusEvent(NamedFlag event) {
        // Delegates to the base handler.
        super.onEdcStatusEvent(event);
    }

    @Subscribe
    @Override
    public void onCommentPostedEvent(ToggleState event) {
        super.onCommentPostedEvent(event);
    }

    /**
     * The fragment constructors take their context from getActivity(), so the fragment must be
     * attached when the builder is created.
     */
    public static class IntentBuilder {

        private Context context;
        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, EdcDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, EdcDetailActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, EdcDetailActivity_.class);
        }

        public Intent get() {
            return intent;
        }

        public EdcDetailActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always launches through the context, even when built from a fragment, so no result is
         * routed back.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context. A
         * plain context falls back to startActivity and no result arrives.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * Each setter adds its extra to the intent and returns the builder so calls can be
         * chained.
         */
        public EdcDetailActivity_.IntentBuilder sourceType(int sourceType) {
            intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
            return this;
        }

        public EdcDetailActivity_.IntentBuilder edcId(String edcId) {
            intent.putExtra(EXTRA_EDC_ID, edcId);
            return this;
        }

    }

}
