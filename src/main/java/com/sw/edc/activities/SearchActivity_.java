/*
 * Subclass of SearchActivity that wires it up. onCreate registers it with a view-change notifier,
 * and setting the layout makes that notifier call onViewChanged. onViewChanged binds keywordInput,
 * tabLayout and viewPager, attaches search and cancel, then runs initViews to build the two pages.
 * The screen takes no extras, so IntentBuilder only chooses the caller and the flags.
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
import android.widget.EditText;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the keyword field, the tabs and the pager, wires search and cancel, then runs initViews.
 */
public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload, with this activity as its registered listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only during init_ and super.onCreate, so init_'s
        // registration reaches it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding and initViews happen here, after super.onCreate has returned.
        setContentView(R.layout.activity_search);
    }

    /**
     * Only registers the listener: there are no extras to inject, and savedInstanceState is
     * unused.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after inflating so findViewById in onViewChanged finds the new layout. A
        // repeated call rebinds the views and runs initViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchActivity_.IntentBuilder intentBuilder(Context context) {
        return new SearchActivity_.IntentBuilder(context);
    }

    public static SearchActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new SearchActivity_.IntentBuilder(fragment);
    }

    public static SearchActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new SearchActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling for API levels below 5, where the platform does not call onBackPressed.
        // The first press (repeat count 0) goes to it, and the key still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Unchecked casts: a view of another type under these ids throws, and a missing id leaves
        // the field null.
        keywordInput = ((EditText) hasViews.findViewById(R.id.etSearchKeyword));
        tabLayout = ((SlidingTabLayout) hasViews.findViewById(R.id.stlSearchTab));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vpSearchContent));
        // A listener is attached only when the view exists, so without the search action view
        // onSearchClick is never reached.
        View view_tvSearchAction = hasViews.findViewById(R.id.tvSearchAction);
        if (view_tvSearchAction!= null) {
            view_tvSearchAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchClick();
                }
            });
        }

        View view_tvSearchCancel = hasViews.findViewById(R.id.tvSearchCancel);
        if (view_tvSearchCancel!= null) {
            view_tvSearchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }

        // Runs after the three fields are bound, since initViews sets the pager's adapter and ties
        // the tab strip to it.
        initViews();
    }

    /**
     * There are no extras to set; the builder only targets SearchActivity_ and records the caller
     * for startForResult.
     */
    public static class IntentBuilder {

        private Context context;
        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, SearchActivity_.class);
        }

        /**
         * The context comes from getActivity, which is null before the fragment is attached.
         */
        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, SearchActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, SearchActivity_.class);
        }

        /**
         * Exposes the builder's own Intent, so changes made to it show in later start calls.
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * Replaces all flags already set on the intent.
         */
        public SearchActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Starts through the context even when a fragment built the builder, so no result is
         * returned.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * The result goes to the support fragment first, then the platform fragment, then an
         * Activity context.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // No result can come back to a plain Context, so requestCode is dropped.
                context.startActivity(intent);
            }
        }

    }

}
