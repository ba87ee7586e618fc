/*
 * Subclass of MineCollectActivity that binds its seven views from activity_mine_comment and offers
 * an intent builder for this screen. There are no extras to inject. onCreate installs viewHelper
 * while registering itself, runs the parent's onCreate and then sets the layout. That fires
 * viewHelper and so calls onViewChanged, which binds the fields and runs initViews. The
 * setContentView overrides fire viewHelper after every content change.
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

import com.sw.edc.R;
import com.sw.edc.views.SlidingTabLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineCollectActivity_
    extends MineCollectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that this activity registers with during onCreate.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping viewHelper current through super.onCreate means the registration in
        // initFromBundle goes to viewHelper. The prior notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, and this call is what triggers
        // binding and initViews.
        setContentView(R.layout.activity_mine_comment);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Only registers the listener. This activity reads no extras, and the saved state is not
        // used here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // notifyViewChanged runs after the new content is in place, so findViewById in
        // onViewChanged sees it.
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

    /**
     * Builder entry points. A Fragment-based one takes its context from getActivity(), so the
     * fragment has to be attached to an activity.
     */
    public static MineCollectActivityIntentBuilder intentBuilder(Context context) {
        return new MineCollectActivityIntentBuilder(context);
    }

    public static MineCollectActivityIntentBuilder intentBuilder(Fragment fragment) {
        return new MineCollectActivityIntentBuilder(fragment);
    }

    public static MineCollectActivityIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new MineCollectActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key triggers onBackPressed only on the first press and only while SdkVersionHelper.getSdkInt()
        // is below 5. super.onKeyDown still runs.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every id must exist in activity_mine_comment, because initViews dereferences each field.
     * initViews runs again whenever the content view is replaced, and each run adds two more
     * fragments to the list.
     */
    @Override
    public void onViewChanged(HasViews finder){
        this.titleText=((TextView) finder.findViewById(R.id.tvTopBarTitle));
        this.leftText=((TextView) finder.findViewById(R.id.tvTopBarLeft));
        this.leftIcon=((ImageView) finder.findViewById(R.id.ivTopBarLeft));
        this.backLayout=((RelativeLayout) finder.findViewById(R.id.rlTopBarLeftMain));
        this.viewPager=((ViewPager) finder.findViewById(R.id.vpContent));
        this.tabLayout=((SlidingTabLayout) finder.findViewById(R.id.STLTabs));
        this.rightLayout=((LinearLayout) finder.findViewById(R.id.llTopBarRightMain));
        this.initViews();
    }

    public static class MineCollectActivityIntentBuilder {

        private Context context;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;
        private final Intent intent;

        public MineCollectActivityIntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MineCollectActivity_.class);
        }

        public MineCollectActivityIntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineCollectActivity_.class);
        }

        public MineCollectActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineCollectActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Replaces any existing flags on the intent rather than adding to them.
         */
        public MineCollectActivityIntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always starts from context, so a builder made from a fragment does not route a result
         * back to that fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Caller priority is support fragment, then framework fragment, then an Activity context.
         * For example, from a Service context the last branch runs and requestCode is ignored.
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

    }

}
