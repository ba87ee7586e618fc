/*
 * Subclass of LinkActivity that binds its views, click handlers and intent extras, and builds the
 * intents that open it. onCreate copies the extras into the parent's fields before the parent's
 * onCreate runs, then sets the activity_link layout. Each setContentView notifies viewHelper,
 * which calls onViewChanged to look up the views, attach listeners to six ids and finally call
 * initData. LinkActivityIntentBuilder writes the same three extra keys that injectExtras reads, so
 * both sides depend on the EXTRA_ constants. setIntent re-reads the extras but does not re-run
 * initData.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.common.model.Selection;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkActivity_
    extends LinkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder's setters and injectExtras share these three keys: EXTRA_TYPE fills mode,
     * EXTRA_NEW_TOPIC_POS fills recordIndex and EXTRA_IMG_URI fills initialUri.
     */
    public final static String EXTRA_NEW_TOPIC_POS = "newTopicPos";
    public final static String EXTRA_IMG_URI = "imgUri";
    public final static String EXTRA_TYPE = "type";
    /**
     * Notifier owned by this instance. It holds the listener registered during onCreate, and the
     * setContentView overrides fire it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper is the current notifier only across initFromBundle and super.onCreate, so
        // this activity's registration lands on viewHelper. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.initFromBundle(savedInstanceState);
        // Extras are injected before this call, so LinkActivity.onCreate already sees mode,
        // recordIndex and initialUri from the intent.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, triggers onViewChanged and so initData
        // only once the activity itself is created.
        setContentView(R.layout.activity_link);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs onViewChanged, which rebinds all fields, re-attaches the
        // listeners and calls initData again.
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
     * The three entry points differ only in where context comes from. A Fragment-based builder
     * takes it from getActivity(), so it needs the fragment attached to an activity.
     */
    public static LinkActivityIntentBuilder intentBuilder(Context context) {
        return new LinkActivityIntentBuilder(context);
    }

    public static LinkActivityIntentBuilder intentBuilder(Fragment fragment) {
        return new LinkActivityIntentBuilder(fragment);
    }

    public static LinkActivityIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new LinkActivityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed only on the first press (repeat count 0) and only
        // while SdkVersionHelper.getSdkInt() is below 5. super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder){
        // findViewById returns null for an id missing from the layout. These assignments keep that
        // null, while the listener blocks below skip null views.
        this.recyclerView=((RecyclerView) finder.findViewById(R.id.rvLink));
        this.topBarLeftIcon=((ImageView) finder.findViewById(R.id.ivTopBarLeft));
        this.topBarTitle=((TextView) finder.findViewById(R.id.tvTopBarTitle));
        this.topBarRight=((Button) finder.findViewById(R.id.btTopBarRight));
        this.closeTripsButton=((ImageView) finder.findViewById(R.id.ivLinkCloseTrips));
        this.tipLayout=((RelativeLayout) finder.findViewById(R.id.rlLinkTips));
        this.topBarLeft=((TextView) finder.findViewById(R.id.tvTopBarLeft));
        this.addTextView=((TextView) finder.findViewById(R.id.tvLinkAdd));
        this.tripsLayout=((RelativeLayout) finder.findViewById(R.id.rlLinkTrips));
        this.imageView=((SimpleDraweeView) finder.findViewById(R.id.SdvLink));
        {
            // Each block looks its view up again and attaches a listener only if the view exists.
            // onHideTipClick, onSaveClick and onBackClick receive the clicked view, and the other
            // three handlers take no argument.
            View view = finder.findViewById(R.id.ivLinkCloseTrips);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.onHideTipClick(view);
                    }


                });
            }
        }
        {
            View view = finder.findViewById(R.id.btTopBarRight);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.onSaveClick(view);
                    }


                });
            }
        }
        {
            // rlTips has no field of its own. It is only used to route clicks to onTipsBackgroundClick.
            View view = finder.findViewById(R.id.rlTips);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.onTipsBackgroundClick();
                    }


                });
            }
        }
        {
            View view = finder.findViewById(R.id.btTipsCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.dismissHint();
                    }


                });
            }
        }
        {
            View view = finder.findViewById(R.id.rlTopBarLeftMain);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.onBackClick(view);
                    }


                });
            }
        }
        {
            View view = finder.findViewById(R.id.btTipsOk);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LinkActivity_.this.onDeleteConfirmClick();
                    }


                });
            }
        }
        // initData runs last, after every field above is set and every listener attached, so it
        // can use any of the bound views.
        this.initData();
    }

    /**
     * Each field is written only when its key is present, so a missing key leaves LinkActivity's
     * own value in place, and with no extras nothing changes. For example, an intent built with
     * setType(2) alone sets mode to 2 and leaves recordIndex and initialUri untouched.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                this.mode = extras_.getInt(EXTRA_TYPE);
            }
            if (extras_.containsKey(EXTRA_NEW_TOPIC_POS)) {
                this.recordIndex = extras_.getInt(EXTRA_NEW_TOPIC_POS);
            }
            if (extras_.containsKey(EXTRA_IMG_URI)) {
                // setImgUri stores the Uri as a Parcelable, and it is read back the same way here.
                this.initialUri = extras_.getParcelable(EXTRA_IMG_URI);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Calling super first makes getIntent() return newIntent, so injectExtras reads the new
        // extras. Views and initData are not refreshed here.
        super.setIntent(newIntent);
        this.injectExtras();
    }

    /**
     * Declared again only to carry the @Subscribe annotation on this class. The handling stays in
     * LinkActivity.
     */
    @Subscribe
    @Override
    public void onGoodsEvent(Selection selection) {
        super.onGoodsEvent(selection);
    }

    /**
     * Builds one Intent aimed at LinkActivity_ and starts it from the context, fragment or support
     * fragment it was created with. The setters return the builder, so calls can be chained before
     * start or startForResult.
     */
    public static class LinkActivityIntentBuilder {

        private Context context;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;
        private final Intent intent;

        public LinkActivityIntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LinkActivity_.class);
        }

        public LinkActivityIntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, LinkActivity_.class);
        }

        public LinkActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, LinkActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Intent.setFlags replaces any flags already set rather than adding to them.
         */
        public LinkActivityIntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * start always goes through context, even for a builder made from a fragment, so no result
         * comes back.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Picks the most specific caller so the result reaches it: support fragment first, then
         * framework fragment, then an Activity context. For example, a builder made from an
         * Application context falls to the last branch and starts the activity without a request,
         * and requestCode is dropped.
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

        public LinkActivityIntentBuilder setType(int type) {
            intent.putExtra(EXTRA_TYPE, type);
            return this;
        }

        public LinkActivityIntentBuilder setNewTopicPos(int newTopicPos) {
            intent.putExtra(EXTRA_NEW_TOPIC_POS, newTopicPos);
            return this;
        }

        public LinkActivityIntentBuilder setImgUri(Uri imgUri) {
            intent.putExtra(EXTRA_IMG_URI, imgUri);
            return this;
        }

    }

}
