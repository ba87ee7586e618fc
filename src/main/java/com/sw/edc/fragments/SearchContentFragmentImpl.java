package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.e.a.h;
import com.sw.edc.R;
import com.sw.edc.common.model.NamedFlag;

import f.a.b.c.a_2;
import f.a.b.c.b_2;
import f.a.b.c.c_2;

/**
 * Assigns the four views by id and then calls setUpViews, which uses them.
 */
public final class SearchContentFragmentImpl extends SearchContentFragment implements a_2, b_2 {

    private View rootView;
    private final c_2 notifier = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back at the end of onCreate, so what was current
        // before this call is current again afterwards.
        c_2 previousNotifier = c_2.a(notifier);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has produced the root view.
        View view = this.rootView == null ? null : this.rootView.findViewById(id);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass gives no view, the fragment layout is inflated here.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_search_content, container, false);
        }
        return this.rootView;
    }

    private void registerInjector(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.notifier.a((a_2) this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void a(a_2 hasViews) {
        this.recyclerView = (RecyclerView) hasViews.findViewById(R.id.swipe_target);
        this.mainLayout = (RelativeLayout) hasViews.findViewById(R.id.rlMain);
        this.swipeLayout = (SwipeToLoadLayout) hasViews.findViewById(R.id.swipeToLoadLayout);
        // initLayout hides noDataTip, so it must be assigned before setUpViews.
        this.noDataTip = (TextView) hasViews.findViewById(R.id.tvNoDataTip);
        setUpViews();
    }

    public static class FragmentBuilder {
        private Bundle args;

        private FragmentBuilder() {
            this.args = new Bundle();
        }

        /**
         * The fragment is built with no arguments.
         */
        public SearchContentFragment build() {
            SearchContentFragmentImpl fragment = new SearchContentFragmentImpl();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    @Override
    @h
    public void onEdcStatusChanged(NamedFlag evt) {
        super.onEdcStatusChanged(evt);
    }
}
