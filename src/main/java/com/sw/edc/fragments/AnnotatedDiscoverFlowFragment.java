/*
 * Subclass of DiscoverFlowFragment that binds its view and reads its argument. onCreate installs
 * this instance's notifier while it registers itself as a listener, and copies the "mType"
 * argument into flowType. onCreateView keeps the root view so findViewById can search it.
 * onViewCreated then fires the notifier, which binds recyclerView and runs init. Instances are
 * made through builder(), which stores the type in the arguments bundle.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnotatedDiscoverFlowFragment extends DiscoverFlowFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument key read by readArguments and written by the builder's setType.
     */
    public static final String ARG_TYPE = "mType";
    private View rootView;
    private final OnViewChangedNotifier viewDelegate = new OnViewChangedNotifier();


    public static DiscoverFlowFragmentBuilder builder() {
        return new DiscoverFlowFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the shared notifier makes the registration inside inject attach to
        // viewDelegate; the previous notifier is restored once super.onCreate returns. Because
        // inject runs first, flowType is already set when BaseFragment registers on the bus.
        OnViewChangedNotifier previousViewDelegate = OnViewChangedNotifier.
                replaceNotifier(viewDelegate);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewDelegate);
    }


    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the layout here only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.item_discover_flow_recycleview, container, false);
        }
        return rootView;
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so init runs only after the view exists.
        viewDelegate.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recycleView);
        init();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, or without the key, flowType keeps its field default.
        if (bundle != null) {
            if (bundle.containsKey(ARG_TYPE)) {
                flowType = bundle.getString(ARG_TYPE);
            }
        }
    }

    @Override
    @Subscribe
    public void onFlowUpdate(NamedFlag flag) {
        super.onFlowUpdate(flag);
    }

    public static class DiscoverFlowFragmentBuilder {

        private Bundle args = new Bundle();

        private DiscoverFlowFragmentBuilder() {
        }

        public DiscoverFlowFragment build() {
            AnnotatedDiscoverFlowFragment fragment_ =
                    new AnnotatedDiscoverFlowFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls can be chained before build.
         */
        public DiscoverFlowFragmentBuilder setType(String mType) {
            args.putString(ARG_TYPE, mType);
            return this;
        }
    }
}
