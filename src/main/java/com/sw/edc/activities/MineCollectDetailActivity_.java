/*
 * Wires MineCollectDetailActivity at runtime: it copies the userId extra into the parent's field,
 * looks up each view by id into the parent's view fields, and then calls initViews. onCreate makes
 * its own OnViewChangedNotifier current while it registers itself and reads the extras. It then
 * runs the parent onCreate, restores the previous notifier, and only then sets the layout, whose
 * setContentView fires onViewChanged. The nested builder wraps an Intent aimed at this class, so a
 * caller can set the user id and flags and start it from a Context, a framework fragment or a
 * support fragment.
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
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineCollectDetailActivity_
    extends MineCollectDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key that injectExtras reads; setUserId writes the same text as a literal, so the two must
     * stay equal or the id is lost.
     */
    public final static String EXTRA_USER_ID = "userId";
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.annotationHelper_);
        // Runs while annotationHelper_ is the current notifier, so the static registration
        // attaches this activity to it. Reading extras before super.onCreate sets userId before
        // initViews can use it.
        injectDependencies_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current, so registrations made elsewhere afterwards do
        // not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Called after the notifier is restored. notifyViewChanged then calls onViewChanged, which
        // binds the fields and runs initViews.
        setContentView(R.layout.activity_label_detail);
    }

    private void injectDependencies_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every setContentView call runs initViews again, which builds a new adapter and a new
        // presenter.
        this.annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Rebinds the same way as the layout-id variant; a field whose id is absent from the given
        // view receives null from findViewById.
        super.setContentView(view, params);
        this.annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching; the fragment variants take their context from getActivity(), so
     * the fragment must be attached when the builder is made.
     */
    public static MineCollectDetailActivity_ .MineCollectDetailActivityBuilder builder(Context context) {
        return new MineCollectDetailActivity_ .MineCollectDetailActivityBuilder(context);
    }

    public static MineCollectDetailActivity_ .MineCollectDetailActivityBuilder builder(android.app.Fragment fragment) {
        return new MineCollectDetailActivity_ .MineCollectDetailActivityBuilder(fragment);
    }

    public static MineCollectDetailActivity_ .MineCollectDetailActivityBuilder builder(android.support.v4.app.Fragment supportFragment) {
        return new MineCollectDetailActivity_ .MineCollectDetailActivityBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the back key does not reach onBackPressed() by itself
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this activity, so each lookup searches its content view; a view whose class
        // does not match the cast throws ClassCastException here.
        this.topBarLeftMain = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        this.topBarLeftIcon = ((ImageView) hasViews.findViewById(R.id.ivTopBarLeft));
        this.topBarLeft = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        this.topBarTitle = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        this.topBarRight = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        this.recyclerView = ((RecyclerView) hasViews.findViewById(R.id.swipe_target));
        this.swipeLayout = ((SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout));
        // Runs only after every view field is assigned, because initViews uses them all.
        this.initViews();
    }

    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no userId key, userId keeps its current value: 0 on first creation, or
        // the earlier id when reached through setIntent.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_USER_ID)) {
                // A value stored under the key with another type, such as a String, reads back as
                // 0.
                this.userId = extras_.getInt(EXTRA_USER_ID);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the userId field follows the new intent; no list load or title update starts from
        // here.
        super.setIntent(newIntent);
        this.injectExtras();
    }

    public static class MineCollectDetailActivityBuilder {

        /**
         * Created once per builder and returned as the same object by getIntent, so changes to the
         * returned Intent also reach start and startForResult.
         */
        private final Intent intent;
        private Fragment fragment;
        private Context context;
        private android.support.v4.app.Fragment supportFragment;

        public MineCollectDetailActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, MineCollectDetailActivity_.class);
        }

        public MineCollectDetailActivityBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineCollectDetailActivity_.class);
        }

        public MineCollectDetailActivityBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, MineCollectDetailActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public MineCollectDetailActivity_ .MineCollectDetailActivityBuilder setFlags(int flags) {
            // Intent.setFlags replaces all earlier flags instead of adding to them.
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            // Always launches through context, even for a builder made from a fragment, and
            // requests no result.
            context.startActivity(intent);
        }

        public void startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, then framework fragment, then
            // an Activity context. The result returns to that fragment's or activity's
            // onActivityResult.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity starts without one.
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * For example, setUserId(7) makes the started screen compare "7" with the stored user_id
         * to pick its title and its list.
         */
        public MineCollectDetailActivity_ .MineCollectDetailActivityBuilder setUserId(int userId) {
            intent.putExtra("userId", userId);
            return this;
        }

    }

}
