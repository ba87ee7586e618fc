/*
 * Binds the views and fragment arguments of RecommendFlowFragment through AndroidAnnotations'
 * view-change notifier. onCreate registers this fragment with its own notifier and reads the job
 * from the arguments. onViewCreated fires that notifier, and onViewChanged then looks up the list
 * and runs setUpViews. FragmentBuilder creates instances that carry the job under JOB_DATA_KEY.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.model.NamedFlag;
import com.sw.edc.model.Job;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendFlowFragmentImpl extends RecommendFlowFragment implements HasViews, OnViewChangedListener {
    public static final String JOB_DATA_KEY = "jobData";

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static, shared state: it is swapped in so registration lands on this
        // fragment's notifier, and restored after super.onCreate so other components are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        injectAndLoad(savedInstanceState);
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
            this.rootView = inflater.inflate(R.layout.fragment_recommend_flow, container, false);
        }
        return this.rootView;
    }

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the list and calls setUpViews once the view exists.
        this.notifier.notifyViewChanged(this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.recyclerView = (RecyclerView) hasViews.findViewById(R.id.recyclerView);
        setUpViews();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // The job stays null when the argument is absent, and setUpViews then skips the presenter.
        if (args != null && args.containsKey(JOB_DATA_KEY)) {
            this.job = (Job) args.getSerializable(JOB_DATA_KEY);
        }
    }

    @Override
    @Subscribe
    public void onEdcStatusChanged(NamedFlag evt) {
        super.onEdcStatusChanged(evt);
    }

    public static class FragmentBuilder {
        private Bundle args;

        private FragmentBuilder() {
            this.args = new Bundle();
        }

        /**
         * Stores the job under the same key that injectFragmentArguments reads.
         */
        public FragmentBuilder setJob(Job job) {
            this.args.putSerializable(RecommendFlowFragmentImpl.JOB_DATA_KEY, job);
            return this;
        }

        public RecommendFlowFragment build() {
            RecommendFlowFragmentImpl fragment = new RecommendFlowFragmentImpl();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
