/*
 * Extends AboutActivity to bind its views and to let callers start it. onCreate makes viewHelper
 * the current notifier while this activity registers as a listener and BaseActivity.onCreate runs,
 * then restores the earlier notifier and sets the layout. Each setContentView variant then
 * notifies viewHelper, which calls onViewChanged: the fields are looked up, the back area gets its
 * click handler, and afterViews runs. IntentBuilder_ builds an Intent for this class from a
 * Context, a platform Fragment or a support Fragment, and starts it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is saved so it can be put back once super.onCreate returns. The
        // listener must be registered while viewHelper is installed, or onViewChanged would never
        // be called.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored, and this call is what leads to
        // onViewChanged and so to afterViews.
        setContentView(R.layout.activity_about);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies viewHelper after the content is set, so setting content again
        // repeats the field lookup and runs afterViews once more.
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static AboutActivity_.IntentBuilder_ builder(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    public static AboutActivity_.IntentBuilder_ builder(Fragment fragment) {
        return new AboutActivity_.IntentBuilder_(fragment);
    }

    public static AboutActivity_.IntentBuilder_ builder(android.support.v4.app.Fragment supportFragment) {
        return new AboutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(
        int keyCode, android.view.KeyEvent event) {
        // onBackPressed arrived in API level 5, so on older versions a first back press (repeat
        // count 0) is routed to it by hand; the event still goes on to super.onKeyDown in every
        // case.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before afterViews runs, because initViews reads them.
        llTopBarRightMain = ((LinearLayout) hasViews.findViewById(R.id.llTopBarRightMain));
        ivTopBarLeft = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        tvAboutVersion = ((TextView) hasViews.findViewById(R.id.tvAboutVersion));
        tvTopBarTitle = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        rlTopBarLeftMain = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        tvTopBarLeft = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        // findViewById returns null when the layout lacks the id, so the click handler is attached
        // only when the view exists.
        View rlTopBarLeftMain = hasViews.findViewById(R.id.rlTopBarLeftMain);
        if (rlTopBarLeftMain!= null) {
            rlTopBarLeftMain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClicked();
                }

            }
);
        }
        afterViews();
    }

    public static class IntentBuilder_ {

        private Context context;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private final Intent intent;

        /**
         * With a plain Context, startForResult can deliver a result only if that context is an
         * Activity.
         */
        public IntentBuilder_(Context context) {
            this.context = context;
            intent = new Intent(context, AboutActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            this.fragment = fragment;
            // The fragment's host activity supplies the Context for the Intent and for start().
            context = fragment.getActivity();
            intent = new Intent(context, AboutActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
            context = supportFragment.getActivity();
            intent = new Intent(context, AboutActivity_ .class);
        }

        public Intent getIntent() {
            return intent;
        }

        public AboutActivity_.IntentBuilder_ setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * start always goes through the context, so even a builder made from a fragment starts the
         * screen without asking for a result.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Picks the caller in order: support fragment, then platform fragment, then an Activity
         * context. A non-Activity context starts the screen without a request code, so no result
         * comes back.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
