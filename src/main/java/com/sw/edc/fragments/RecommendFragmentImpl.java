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

import f.a.b.c.a_2;
import f.a.b.c.b_2;
import f.a.b.c.c_2;

/**
 * Assigns the six views by id and then calls initViews, which uses all of them.
 */
public final class RecommendFragmentImpl extends RecommendFragment implements a_2, b_2 {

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
            this.rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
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
        this.topRecyclerView = (RecyclerView) hasViews.findViewById(R.id.rcvTop);
        // tabLayout must be set before initViews, because initRecyclerView passes it to the
        // adapter constructor.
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
         * The fragment is built with no arguments.
         */
        public RecommendFragment build() {
            RecommendFragmentImpl fragment = new RecommendFragmentImpl();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
