/*
 * Subclass of MainActivity that injects the mType extra into menuType, binds the seven views from
 * activity_main and supplies an intent builder for this screen. onCreate injects extras before
 * MainActivity's onCreate. Setting the layout afterwards fires viewHelper, whose onViewChanged
 * binds the fields and calls initViews. Each setContentView override fires viewHelper again, so
 * each content change repeats the binding and the whole initViews sequence, presenter creation
 * included.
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
import android.widget.RelativeLayout;

import com.sw.edc.R;
import com.sw.edc.common.model.UserLoginEvent;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    public final static String EXTRA_M_TYPE = "mType";
    /**
     * Notifier owned by this instance. The setContentView overrides fire it after the content view
     * changes.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewHelper around initFromBundle means registerOnViewChangedListener
        // attaches this activity to viewHelper. The earlier notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        // Injected before super.onCreate, so menuType already holds the extra when MainActivity's
        // own setup runs.
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so views are bound and initViews runs only after the
        // activity's onCreate has completed.
        setContentView(R.layout.activity_main);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static MainActivityIntentBuilder intentBuilder(Context context) {
        return new MainActivityIntentBuilder(context);
    }

    public static MainActivityIntentBuilder intentBuilder(Fragment fragment) {
        return new MainActivityIntentBuilder(fragment);
    }

    public static MainActivityIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new MainActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed only on its first press and only while SdkVersionHelper.getSdkInt()
        // is below 5. super.onKeyDown runs regardless.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every id here must exist in activity_main. initViews calls setOnClickListener on these
     * fields, and a null field would throw.
     */
    @Override
    public void onViewChanged(HasViews finder){
        this.mineLayout=((RelativeLayout) finder.findViewById(R.id.llMMine));
        this.discoverLayout=((RelativeLayout) finder.findViewById(R.id.llMDiscover));
        this.recommendLayout=((RelativeLayout) finder.findViewById(R.id.llMRecommend));
        this.publishLayout=((RelativeLayout) finder.findViewById(R.id.llMPublish));
        this.mineIcon=((ImageView) finder.findViewById(R.id.ivMMine));
        this.recommendIcon=((ImageView) finder.findViewById(R.id.ivMRecommend));
        this.discoverIcon=((ImageView) finder.findViewById(R.id.ivMDiscover));
        // initViews is called last, so the presenter and tab listeners find every field already
        // bound.
        this.initViews();
    }

    /**
     * menuType changes only when the extras contain mType. Otherwise it keeps its previous value,
     * which is 0 on first creation and equals MENU_RECOMMEND.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_M_TYPE)) {
                this.menuType = extras_.getInt(EXTRA_M_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent updates getIntent() first, so injectExtras reads the new extras.
        // MainActivity.onNewIntent reads the same key from its own argument.
        super.setIntent(newIntent);
        this.injectExtras();
    }

    @com.squareup.otto.Subscribe
    @Override
    public void onUserLoginEvent(UserLoginEvent event) {
        super.onUserLoginEvent(event);
    }

    /**
     * Targets MainActivity_. setMType writes the key that injectExtras and
     * MainActivity.onNewIntent read.
     */
    public static class MainActivityIntentBuilder {

        private Context context;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;
        private final Intent intent;

        public MainActivityIntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MainActivity_.class);
        }

        public MainActivityIntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MainActivity_.class);
        }

        public MainActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MainActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public MainActivityIntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * The result goes to the support fragment, else the framework fragment, else an Activity
         * context. From any other context the activity starts with no request code.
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

        public MainActivityIntentBuilder setMType(int mType) {
            intent.putExtra(EXTRA_M_TYPE, mType);
            return this;
        }

    }

}
