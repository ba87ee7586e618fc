/*
 * Extends AgreementActivity to bind its back button and WebView and to let callers start it.
 * onCreate installs viewHelper as the current notifier while registering this activity and running
 * BaseActivity.onCreate, then restores the earlier notifier and sets the agreement layout. The
 * setContentView overrides notify viewHelper, which reaches onViewChanged: the fields are
 * assigned, the back button is wired, and initViews loads the page. IntentBuilder_ creates and
 * launches the Intent from a Context or a fragment.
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
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreementActivity_
    extends AgreementActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while viewHelper is the current notifier. The earlier one is
        // put back only after super.onCreate, so it goes back in place once registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged, and through it initViews.
        setContentView(R.layout.activity_agreement);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the content is set, so every content change repeats the
        // lookup and reloads the agreement.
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

    public static AgreementActivity_.IntentBuilder_ builder(Context context) {
        return new AgreementActivity_.IntentBuilder_(context);
    }

    public static AgreementActivity_.IntentBuilder_ builder(Fragment fragment) {
        return new AgreementActivity_.IntentBuilder_(fragment);
    }

    public static AgreementActivity_.IntentBuilder_ builder(android.support.v4.app.Fragment supportFragment) {
        return new AgreementActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(
        int keyCode, android.view.KeyEvent event) {
        // Versions below API level 5 have no back-key handling of their own, so a first back press
        // is routed to onBackPressed there; super.onKeyDown still receives every key.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((ImageButton) hasViews.findViewById(R.id.ibAgreementBack));
        webView = ((WebView) hasViews.findViewById(R.id.wvAgreement));
        // The view is looked up again for wiring, and the listener is attached only if the layout
        // has the id.
        View ibAgreementBack = hasViews.findViewById(R.id.ibAgreementBack);
        if (ibAgreementBack!= null) {
            ibAgreementBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClicked(view);
                }

            }
);
        }
        // initViews runs last because loadAgreement uses webView, which must already be assigned.
        initViews();
    }

    public static class IntentBuilder_ {

        private Context context;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private final Intent intent;

        public IntentBuilder_(Context context) {
            this.context = context;
            intent = new Intent(context, AgreementActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            this.fragment = fragment;
            // The Context comes from the fragment's host activity.
            context = fragment.getActivity();
            intent = new Intent(context, AgreementActivity_ .class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
            context = supportFragment.getActivity();
            intent = new Intent(context, AgreementActivity_ .class);
        }

        public Intent getIntent() {
            return intent;
        }

        public AgreementActivity_.IntentBuilder_ setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always launches through the context, with no result requested.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context, so
         * that the result returns to whichever one asked. A non-Activity context starts the screen
         * without a request code.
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
