/*
 * Subclass of GoodsActivity that fills its extras and view fields and wires its click handlers
 * before the parent's initViews runs, plus a builder for launch intents. Launch extras are read in
 * onCreate before super.onCreate, and again whenever setIntent replaces the intent. Each
 * setContentView overload calls notifyViewChanged on a private notifier, which runs onViewChanged
 * to look up views, attach listeners that forward to GoodsActivity's handler methods, and finally
 * call initViews. IntentBuilder writes the two extras under the keys injectExtras reads, so values
 * given to withFrom and withGoodsName reach the source and keyword fields.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsActivity_
    extends GoodsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder's withFrom/withGoodsName to injectExtras. Renaming one on only one
     * side silently drops that value.
     */
    public final static String EXTRA_FROM = "mFrom";
    public final static String EXTRA_GOODS_NAME = "gName";
    /**
     * Per-instance notifier: onViewChanged is registered on it in initInjection, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's delegate only while injection and
        // super.onCreate run, so listeners registered in that window land on delegate; the
        // previous notifier is restored afterwards so other objects see no change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.delegate);
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate has finished; notifyViewChanged then calls
        // onViewChanged, which ends in initViews.
        setContentView(R.layout.activity_goods);
    }

    private void initInjection(Bundle savedInstanceState) {
        // This must happen while delegate is the current notifier, as arranged in onCreate, or
        // onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is set, so findViewById in onViewChanged can resolve the
        // inflated views.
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

    public static GoodsActivity_ .IntentBuilder intentBuilder(Context context) {
        return new GoodsActivity_ .IntentBuilder(context);
    }

    public static GoodsActivity_ .IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new GoodsActivity_ .IntentBuilder(supportFragment);
    }

    public static GoodsActivity_ .IntentBuilder intentBuilder(Fragment fragment) {
        return new GoodsActivity_ .IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5, and only for the first press (repeat count 0), back is
        // mapped to onBackPressed; the event still goes to super.onKeyDown in every case.
        if (((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Fields are cast without null checks, so an id missing from the layout leaves its field
        // null instead of failing here.
        this.searchInput = ((EditText) finder.findViewById(R.id.etGoodsName));
        this.linearLayout = ((LinearLayout) finder.findViewById(R.id.linearLayout));
        this.confirmButton = ((Button) finder.findViewById(R.id.btGoodsOk));
        this.actionText = ((TextView) finder.findViewById(R.id.tvGoodsSearch));
        this.clearButton = ((ImageView) finder.findViewById(R.id.ivGoodsDelete));
        this.viewPager = ((ViewPager) finder.findViewById(R.id.vpContent));
        this.tabLayout = ((SlidingTabLayout) finder.findViewById(R.id.stlTab));
        // Each listener is attached only when its view exists, and a missing view is skipped
        // silently. The cancel button has no field and is wired only for clicks.
        View view_btGoodsCancel = finder.findViewById(R.id.btGoodsCancel);
        if (view_btGoodsCancel!= null) {
            view_btGoodsCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsActivity_ .this.onBackClick(view);
                }

            }
            );
        }
        // The same etGoodsName view that was assigned to searchInput above also gets a click
        // listener, which calls onSearchFocus.
        View view_etGoodsName = finder.findViewById(R.id.etGoodsName);
        if (view_etGoodsName!= null) {
            view_etGoodsName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsActivity_ .this.onSearchFocus(view);
                }

            }
            );
        }
        View view_tvGoodsSearch = finder.findViewById(R.id.tvGoodsSearch);
        if (view_tvGoodsSearch!= null) {
            view_tvGoodsSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsActivity_ .this.onSearchClick(view);
                }

            }
            );
        }
        View view_btGoodsOk = finder.findViewById(R.id.btGoodsOk);
        if (view_btGoodsOk!= null) {
            view_btGoodsOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsActivity_ .this.onConfirmClick(view);
                }

            }
            );
        }
        View view_ivGoodsDelete = finder.findViewById(R.id.ivGoodsDelete);
        if (view_ivGoodsDelete!= null) {
            view_ivGoodsDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsActivity_ .this.onClearClick(view);
                }

            }
            );
        }
        // Runs last, so initViews sees every field assigned above and every listener attached.
        initViews();
    }

    private void injectExtras() {
        // With no extras at all, source and keyword keep their initial values. A key that is
        // present overwrites its field even when the stored value is null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GoodsActivity_.EXTRA_FROM)) {
                this.source = extras_.getString(EXTRA_FROM);
            }
            if (extras_.containsKey(GoodsActivity_.EXTRA_GOODS_NAME)) {
                this.keyword = extras_.getString(EXTRA_GOODS_NAME);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes source and keyword from the new intent; views are not rebound and initViews
        // does not run again.
        this.injectExtras();
    }

    /**
     * Builds the launch intent for GoodsActivity_. The launching context and, when one is given, a
     * fragment decide which start call is used.
     */
    public static class IntentBuilder {

        private Context context_;
        private final Intent intent_;
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, GoodsActivity_ .class);
        }

        public IntentBuilder(Fragment fragment) {
            super();
            fragment_ = fragment;
            // The fragment's host activity becomes the context, and the fragment is kept so
            // startForResult can send the result back to it.
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, GoodsActivity_ .class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super();
            fragmentSupport_ = fragment;
            context_ = fragment.getActivity();
            intent_ = new Intent(context_, GoodsActivity_ .class);
        }

        public Intent getIntent() {
            return intent_;
        }

        public GoodsActivity_ .IntentBuilder setFlags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            // Always starts through context_, even when the builder was created from a fragment.
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context. A
            // context that is not an Activity gets a plain start, so no result comes back.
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

        public GoodsActivity_ .IntentBuilder withFrom(String from) {
            intent_.putExtra(EXTRA_FROM, from);
            return this;
        }

        public GoodsActivity_ .IntentBuilder withGoodsName(String goodsName) {
            intent_.putExtra(EXTRA_GOODS_NAME, goodsName);
            return this;
        }

    }

}
