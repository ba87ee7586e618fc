/*
 * Provides the concrete fragment that SearchFragmentBuilder returns; it copies the keyword
 * argument in onCreate and fills the three view fields once the view exists. During onCreate this
 * instance's notifier is made current, this fragment registers with it, the arguments are read and
 * super.onCreate runs, then the prior notifier is restored. onCreateView keeps the root for
 * findViewById; onViewCreated notifies, which reaches onViewChanged and so initViews.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Generated subclass that binds the views and fragment arguments of the fragment.
public final class SearchFragment2Injector extends SearchFragment2 implements HasViews, OnViewChangedListener {

    public static final String ARG_KEYWORD = "myStringArgument";

    private View rootView;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);

        injectArguments(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Putting back the prior notifier limits this instance's notifier to listeners registered
        // during this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // View lookup is scoped to this fragment's root, which stays null until onCreateView sets
        // it.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = super.onCreateView(inflater, container, savedInstanceState);
        if (rv != null) {
            rootView = rv;
        } else {
            // Inflates the layout itself when the parent supplies none, without attaching it to
            // the container.
            rootView = inflater.inflate(R.layout.fragment_search_content, container, false);
        }
        return rootView;
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the view fields are bound only once the view tree is
        // complete.
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments.
     */
    public static SearchFragmentBuilder builder() {
        return new SearchFragmentBuilder();
    }

    /**
     * The fluent builder for the  fragment.
     */
    public static class SearchFragmentBuilder {

        private Bundle args = new Bundle();

        private SearchFragmentBuilder() {
        }

        /**
         * Builds the fragment.
         */
        public SearchFragment2 build() {
            SearchFragment2Injector fragment = new SearchFragment2Injector();
            // Arguments are attached now so that onCreate can read them.
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Sets the keyword.
         */
        public SearchFragmentBuilder withKeyword(String keyword) {
            args.putString(SearchFragment2Injector.ARG_KEYWORD, keyword);
            return this;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadLayout = (SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout);
        emptyTip = (TextView) hasViews.findViewById(R.id.tvNoDataTip);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.swipe_target);
        initViews();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // No bundle or no key leaves keyword as ""; a key holding null sets keyword to null.
        if (args != null) {
            if (args.containsKey(ARG_KEYWORD)) {
                keyword = args.getString(ARG_KEYWORD);
            }
        }
    }
}
