/*
 * Binds the settings screen's views and clicks through the AndroidAnnotations notifier and offers
 * an intent builder for launching it. During onCreate a private notifier is installed as the
 * current one so this activity registers itself as its listener, and the previous notifier is then
 * restored. The later setContentView call notifies it, which fills every view field, attaches the
 * handler methods and finally runs initViews. IntentBuilder always targets this subclass.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.views.switchbutton.SwitchButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This generated subclass is the activity actually started. It sets the layout, binds views and
 * clicks in onViewChanged(), then calls initViews.
 */
public final class SettingActivity_ extends SettingActivity 
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in registerSavedState goes to whichever notifier is current, so it must
        // happen while this instance's notifier is swapped in. Restoring the previous one
        // afterwards leaves any other notifier as it was.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so SettingActivity.onCreate never sees bound
        // views; the override below then triggers onViewChanged.
        setContentView(R.layout.activity_setting);
    }

    private void registerSavedState(Bundle savedInstanceState) {
        OnViewChangedListener listener = this;
        // The bundle is not read here; the method only registers this activity as the view-change
        // listener.
        OnViewChangedNotifier.registerOnViewChangedListener(listener);
    }

    /**
     * All three setContentView overloads pass this to notifier after the layout is set, so binding
     * follows whichever one is used.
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
     * The three entry points decide which component later handles startForResult, while start
     * always uses the context.
     */
    public static SettingActivity_.IntentBuilder builderFor(Context context) {
        return new SettingActivity_.IntentBuilder(context);
    }

    public static SettingActivity_.IntentBuilder builderFor(Fragment fragment) {
        return new SettingActivity_.IntentBuilder(fragment);
    }

    public static SettingActivity_.IntentBuilder builderFor(android.support.v4.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first BACK press (repeat count 0) made while SdkVersionHelper.getSdkInt() is below 5 calls
        // onBackPressed. The event still goes to super in every case.
        if (((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast and stored without a null check, so an id missing from the layout
        // leaves that field null, and initViews, which uses the fields right away, would then
        // throw.
        pushSwitch = ((SwitchButton) hasViews.findViewById(R.id.sbSettingPush));
        boundTaoText = ((TextView) hasViews.findViewById(R.id.tvSettingBoundTao));
        logoutLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingLogout));
        boundJdText = ((TextView) hasViews.findViewById(R.id.tvSettingBoundJd));
        aboutLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingAbout));
        clearLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingClear));
        tipsContent = ((TextView) hasViews.findViewById(R.id.tvTipsContent));
        pushLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingPush));
        unboundJdText = ((TextView) hasViews.findViewById(R.id.tvSettingNoBoundJd));
        unboundTaoText = ((TextView) hasViews.findViewById(R.id.tvSettingNoBoundTao));
        taoLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingTao));
        feedbackLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingFeedback));
        jdLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingJD));
        tipsLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlSettingTips));
        // Click targets, unlike fields, are checked for null, so a layout without one of these ids
        // just skips that binding.
        View view_btTipsCancel = hasViews.findViewById(R.id.btTipsCancel);
        if (view_btTipsCancel!= null) {
            view_btTipsCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.cancelClear();
                }

            }
            );
        }
        View view_btTipsOk = hasViews.findViewById(R.id.btTipsOk);
        if (view_btTipsOk!= null) {
            view_btTipsOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.confirmClear();
                }

            }
            );
        }
        View view_rlTips = hasViews.findViewById(R.id.rlTips);
        if (view_rlTips!= null) {
            view_rlTips.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onTipsBackgroundClick();
                }

            }
            );
        }
        View view_rlSettingTop = hasViews.findViewById(R.id.rlSettingTop);
        if (view_rlSettingTop!= null) {
            view_rlSettingTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onBackClick(view);
                }

            }
            );
        }
        View view_ivSettingClose = hasViews.findViewById(R.id.ivSettingClose);
        if (view_ivSettingClose!= null) {
            view_ivSettingClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onCloseClick(view);
                }

            }
            );
        }
        // initViews runs last, once every field is set, because it reads the bound views
        // immediately.
        initViews();
    }

    public static class IntentBuilder {

        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;
        private Context context;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, SettingActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, SettingActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, SettingActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public SettingActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            // Always starts from the stored context, even when the builder was made from a
            // fragment.
            context.startActivity(intent);
        }

        public void startForResult(int requestCode) {
            // The support fragment is preferred, then the platform fragment, so the result returns
            // to the fragment that asked. With only a context, a result needs an Activity; any
            // other context falls back to a plain start and drops the request code.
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
