/*
 * Subclass of LabelDetailActivity that injects the labelId and labelName extras, binds the top
 * bar, swipe layout and list views into the parent's fields, and supplies an IntentBuilder for
 * launching it. onCreate reads the extras first, lets the parent create itself with this
 * instance's notifier in place, and then sets the layout, which calls onViewChanged to bind the
 * views and run initViews. The builder writes the extras under the EXTRA_ keys that injectExtras
 * reads back. onGoodsEvent is declared again with @Subscribe and passes straight to the parent.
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
import com.sw.edc.common.model.NamedFlag;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelDetailActivity_
    extends LabelDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by withLabelId/withLabelName and injectExtras, and they match the
     * parent's field names.
     */
    public final static String EXTRA_LABEL_ID = "labelId";
    public final static String EXTRA_LABEL_NAME = "labelName";
    /**
     * Receives this activity's onViewChanged registration and is fired by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing delegate as the static notifier for this window makes the registration in
        // initInjection attach to it. Restoring the old notifier afterwards leaves other objects
        // as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.delegate);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. Through notifyViewChanged it triggers onViewChanged and then
        // initViews.
        setContentView(R.layout.activity_label_detail);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before any views exist, so labelId and labelName are set by the time
        // initViews uses them.
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the view hierarchy is set, so the lookups in onViewChanged find the
        // inflated layout.
        this.delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.delegate.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.delegate.notifyViewChanged(this);
    }

    public static LabelDetailActivity_ .IntentBuilder intentBuilder(Context context) {
        return new LabelDetailActivity_ .IntentBuilder(context);
    }

    public static LabelDetailActivity_ .IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new LabelDetailActivity_ .IntentBuilder(supportFragment);
    }

    public static LabelDetailActivity_ .IntentBuilder intentBuilder(Fragment fragment) {
        return new LabelDetailActivity_ .IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the first back press (repeat count 0) calls onBackPressed;
        // super.onKeyDown still receives every key.
        if (((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // There are no null checks here: if the layout lacks an id, its field stays null and the
        // failure shows up later in initViews.
        this.topBarRight = ((Button) finder.findViewById(R.id.btTopBarRight));
        this.swipeToLoadLayout = ((SwipeToLoadLayout) finder.findViewById(R.id.swipeToLoadLayout));
        this.topBarLeftMain = ((RelativeLayout) finder.findViewById(R.id.rlTopBarLeftMain));
        this.topBarLeftIcon = ((ImageView) finder.findViewById(R.id.ivTopBarLeft));
        this.topBarTitle = ((TextView) finder.findViewById(R.id.tvTopBarTitle));
        this.topBarLeft = ((TextView) finder.findViewById(R.id.tvTopBarLeft));
        this.swipeTarget = ((RecyclerView) finder.findViewById(R.id.swipe_target));
        // initViews needs every field above, so it runs only after all of them are assigned. It
        // issues the first presenter.refresh(labelId).
        this.initViews();
    }

    private void injectExtras() {
        // Without extras, labelId and labelName keep the parent's empty-string defaults. A key
        // that is present overwrites its field even when the value is null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(LabelDetailActivity_.EXTRA_LABEL_ID)) {
                this.labelId = extras_.getString(EXTRA_LABEL_ID);
            }
            if (extras_.containsKey(LabelDetailActivity_.EXTRA_LABEL_NAME)) {
                this.labelName = extras_.getString(EXTRA_LABEL_NAME);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the fields are updated; initViews does not run again, so the title and list stay
        // as loaded.
        super.setIntent(newIntent);
        this.injectExtras();
    }

    @Override
    @Subscribe
    public void onGoodsEvent(NamedFlag noteEvent) {
        // The @Subscribe annotation is repeated on this override; the body only hands the event to
        // the parent's handler, which updates the like state.
        super.onGoodsEvent(noteEvent);
    }

    /**
     * Builds a launch intent for LabelDetailActivity_ from a context or from either kind of
     * fragment.
     */
    public static class IntentBuilder {

        private Context context_;
        private final Intent intent_;
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, LabelDetailActivity_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            super();
            fragment_ = fragment;
            // Takes the host activity as the context and keeps the fragment for startForResult.
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, LabelDetailActivity_ .class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super();
            fragmentSupport_ = fragment;
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, LabelDetailActivity_ .class);
        }

        public Intent getIntent() {
            return intent_;
        }

        public LabelDetailActivity_ .IntentBuilder setFlags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            // Starts through context_, whatever the builder was created from.
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Results go first to a support fragment, then to a platform fragment, then to an
            // Activity context. Any other context starts normally and receives no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent_, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent_, requestCode);
                } else {
                    if (context_ instanceof Activity) {
                        ((Activity) context_).startActivityForResult(intent_, requestCode);
                    } else {
                        context_.startActivity(intent_);
                    }
                }
            }
        }

        public LabelDetailActivity_ .IntentBuilder withLabelId(String labelId) {
            intent_.putExtra(EXTRA_LABEL_ID, labelId);
            return this;
        }

        public LabelDetailActivity_ .IntentBuilder withLabelName(String labelName) {
            intent_.putExtra(EXTRA_LABEL_NAME, labelName);
            return this;
        }

    }

}
