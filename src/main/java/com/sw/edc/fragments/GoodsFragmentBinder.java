/*
 * A subclass of GoodsFragment that reads its arguments and binds its views, plus the Builder that
 * creates it. In onCreate the arguments are copied into the fragment's fields. Once the view
 * exists, onViewChanged looks up the two views and calls setupViews, which sends the first
 * request, so the arguments are always in place before loading starts.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and the arguments of {@link GoodsFragment}.
 */
public final class GoodsFragmentBinder
    extends GoodsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsFragmentBinder() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Installs this fragment's own notifier while arguments are injected, so the listener
        // registration lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made before onCreateView has produced a view return null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it returns one; otherwise inflates the goods layout
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_goods, container, false);
        }
        return contentView_;
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and starts loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        recyclerView = ((RecyclerView)hasViews.findViewById(R.id.swipe_target));
        swipeLayout = ((SwipeToLoadLayout)hasViews.findViewById(R.id.swipeToLoadLayout));

        // The views must be assigned before setupViews, which configures them and sends the first
        // request.
        setupViews();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        // Without arguments the field defaults stay: dataType 0 and an empty keyword.
        if (args_ == null) {
            return ;
        }
        // Only keys present in the bundle override the defaults.
        if (args_.containsKey(ARG_DATA_TYPE)) {
            this.dataType = args_.getInt(ARG_DATA_TYPE);
        }
        if (args_.containsKey(ARG_FROM)) {
            this.source = args_.getString(ARG_FROM);
        }
        if (args_.containsKey(ARG_KEYWORD)) {
            this.keyword = args_.getString(ARG_KEYWORD);
        }
    }

    /**
     * Collects arguments in a Bundle; each setter returns the builder so calls chain, e.g.
     * builder().dataType(1).keyword("cup").build().
     */
    public static class Builder {

        private Bundle args_ = new Bundle();

        private Builder() {
        }

        /**
         * Sets the dataType arg for this fragment
         *
         */
        public Builder dataType(int dataType) {
            args_.putInt("dataType", dataType);
            return this;
        }

        /**
         * Sets the mFrom arg for this fragment
         *
         */
        public Builder from(String from) {
            args_.putString("mFrom", from);
            return this;
        }

        /**
         * Sets the keyword arg for this fragment
         *
         */
        public Builder keyword(String keyword) {
            args_.putString("keyword", keyword);
            return this;
        }

        public GoodsFragment build() {
            // Creates the binding subclass and hands it to callers typed as GoodsFragment.
            GoodsFragmentBinder fragment_ = new GoodsFragmentBinder();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

    /**
     * These keys equal the strings the Builder writes and the names on the FragmentArg fields.
     */
    public final static String ARG_FROM = "mFrom";

    public final static String ARG_KEYWORD = "keyword";

    public final static String ARG_DATA_TYPE = "dataType";

}
