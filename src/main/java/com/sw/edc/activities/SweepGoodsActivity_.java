/*
 * Subclass of SweepGoodsActivity that fills in the parent's fields: it copies the "list" extra
 * into products, binds six views from the layout, and then calls initViews. The order in onCreate
 * matters: extras are read before the parent's onCreate runs, and the views exist only once
 * setContentView fires the notifier that calls onViewChanged. The static intentBuilder methods
 * return a SweepGoodsIntentBuilder_ that writes the same "list" key that injectExtras later reads.
 */
package com.sw.edc.activities;

import android.app.Activity;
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

import com.sw.edc.R;
import com.sw.edc.model.Product;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.Serializable;
import java.util.List;

public final class SweepGoodsActivity_
    extends SweepGoodsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key used by both withList and injectExtras; those two methods repeat the literal "list"
     * rather than this constant, so all three must stay identical.
     */
    public final static String EXTRA_LIST = "list";
    /**
     * Per-instance notifier that every setContentView overload calls; it in turn calls
     * onViewChanged on each listener registered with it.
     */
    private final OnViewChangedNotifier injectionHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while the parent's onCreate runs, so a listener
        // registered in that window attaches here; the previous notifier is put back straight
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, so view binding and initViews run only
        // after the parent's onCreate has finished.
        setContentView(R.layout.activity_sweep_goods);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // This must happen while injectionHelper_ is the current notifier, so this activity is the
        // listener it calls when the content view is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Each overload calls super first so the views exist before the notifier asks onViewChanged to
     * look them up by id.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper_.notifyViewChanged(this);
    }

    public static SweepGoodsActivity_ .SweepGoodsIntentBuilder_ intentBuilder(Context context) {
        return new SweepGoodsActivity_ .SweepGoodsIntentBuilder_(context);
    }

    public static SweepGoodsActivity_ .SweepGoodsIntentBuilder_ intentBuilder(android.app.Fragment fragment) {
        return new SweepGoodsActivity_ .SweepGoodsIntentBuilder_(fragment);
    }

    public static SweepGoodsActivity_ .SweepGoodsIntentBuilder_ intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new SweepGoodsActivity_ .SweepGoodsIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // onBackPressed is called by hand only below SDK level 5, and only for a key event
                // that is not a repeat; in every case the event still goes on to super.
                if ((SdkVersionHelper.getSdkInt() < 5)&&(event.getRepeatCount() == 0)) {
                    onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is not in the layout; initViews runs only after all six
        // lookups.
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.swipe_target));
        backLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        leftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        leftText = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        rightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        titleText = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        initViews();
    }

    private void injectExtras() {
        // products keeps its current value when the intent has no extras or no "list" key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("list")) {
                // The stored Serializable must really be a List<Product>; any other type fails
                // here with a ClassCastException.
                products = ((List<Product> ) extras_.getSerializable("list"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so products follows the new intent; the views are not rebound.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Fluent builder whose setters fill one Intent aimed at SweepGoodsActivity_; start or
     * startForResult then launches it from whatever the builder was made with.
     */
    public static class SweepGoodsIntentBuilder_ {

        private final Intent intent_;
        private Context context_;
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public SweepGoodsIntentBuilder_(Context context) {
            this.context_ = context;
            intent_ = new Intent(context, SweepGoodsActivity_ .class);
        }

        public SweepGoodsIntentBuilder_(android.app.Fragment fragment) {
            this.fragment_ = fragment;
            // The fragment's host activity becomes the Context, so the fragment must be attached
            // when the builder is created.
            this.context_ = fragment.getActivity();
            intent_ = new Intent(context_, SweepGoodsActivity_ .class);
        }

        public SweepGoodsIntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment_ = supportFragment;
            this.context_ = supportFragment.getActivity();
            intent_ = new Intent(context_, SweepGoodsActivity_ .class);
        }

        public Intent getIntent() {
            return intent_;
        }

        public SweepGoodsActivity_ .SweepGoodsIntentBuilder_ withFlags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context, so
         * the result goes back to whoever built the intent.
         */
        public void startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent_, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent_, requestCode);
                } else {
                    if (context_ instanceof Activity) {
                        ((Activity) context_).startActivityForResult(intent_, requestCode);
                    } else {
                        // A plain Context cannot receive a result, so the activity starts normally
                        // and requestCode is dropped.
                        context_.startActivity(intent_);
                    }
                }
            }
        }

        public SweepGoodsActivity_ .SweepGoodsIntentBuilder_ withList(List<Product> list) {
            // The list must implement Serializable (an ArrayList does); otherwise the cast throws
            // ClassCastException.
            intent_.putExtra("list", ((Serializable) list));
            return this;
        }

    }

}
