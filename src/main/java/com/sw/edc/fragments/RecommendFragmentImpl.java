/*
 * Binds the six annotated views of RecommendFragment through AndroidAnnotations' view-change
 * notifier. onCreate registers this fragment with its own notifier, and onViewCreated fires it.
 * onViewChanged then looks up each view by id and runs initViews. FragmentBuilder creates
 * instances with an empty argument bundle.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendFragmentImpl extends RecommendFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registration lands on this fragment's notifier,
        // then restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the annotated layout if the parent class supplied no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        }
        return this.rootView;
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that the view tree exists.
        this.notifier.notifyViewChanged(this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six views are assigned before initViews, which dereferences each of them.
        this.topRecyclerView = (RecyclerView) hasViews.findViewById(R.id.rcvTop);
        this.tabLayout = (SlidingTabLayout) hasViews.findViewById(R.id.stlTab);
        this.recyclerView = (RecyclerView) hasViews.findViewById(R.id.swipe_target);
        this.topMenu = (LinearLayout) hasViews.findViewById(R.id.llTopMenu);
        this.mainLayout = (RelativeLayout) hasViews.findViewById(R.id.rlMain);
        this.swipeLayout = (SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout);
        initViews();
    }

    public static class FragmentBuilder {
        private Bundle args;

        private FragmentBuilder() {
            this.args = new Bundle();
        }

        /**
         * The bundle stays empty because this fragment takes no arguments.
         */
        public RecommendFragment build() {
            RecommendFragmentImpl fragment = new RecommendFragmentImpl();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
