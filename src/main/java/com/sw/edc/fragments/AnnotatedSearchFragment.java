/*
 * Subclass of SearchFragment that binds its views and starts it. onCreate installs this instance's
 * notifier while it registers itself as a listener, and onCreateView keeps the root view for
 * findViewById. onViewCreated then fires the notifier, which finds the tip text, main layout, list
 * and swipe layout and runs init. The builder puts no arguments in the bundle.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnotatedSearchFragment extends SearchFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewDelegate = new OnViewChangedNotifier();


    public static SearchFragmentBuilder builder() {
        return new SearchFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside inject attach to viewDelegate; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewDelegate = OnViewChangedNotifier.
                replaceNotifier(viewDelegate);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewDelegate);
    }


    @Override
    public View findViewById(int id) {
        // Null until onCreateView has run.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Used only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_search_content, container, false);
        }
        return rootView;
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so init runs once the view hierarchy exists.
        viewDelegate.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        noDataText = (TextView) hasViews.findViewById(R.id.tvNoDataTip);
        mainLayout = (RelativeLayout) hasViews.findViewById(R.id.rlMain);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout);
        // init must come after all four fields are set, because initStyle and bindListeners use
        // them.
        init();
    }

    public static class SearchFragmentBuilder {

        private Bundle args = new Bundle();

        private SearchFragmentBuilder() {
        }

        public SearchFragment build() {
            AnnotatedSearchFragment fragment_ =
                    new AnnotatedSearchFragment();
            fragment_.setArguments(args);
            // The arguments bundle stays empty.
            return fragment_;
        }
    }
}
