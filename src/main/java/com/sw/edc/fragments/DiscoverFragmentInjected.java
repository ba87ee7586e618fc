/*
 * Wires DiscoverFragment's views by hand and starts it. onCreate registers the fragment with its
 * own OnViewChangedNotifier, onCreateView inflates fragment_discover when the superclass returns
 * no view, and onViewCreated fires the notifier, whose onViewChanged looks up each view field and
 * then calls initViews. Instances come from the nested builder with an empty argument Bundle, and
 * onEdcEvent is re-declared with @Subscribe, forwarding to the superclass.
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
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.model.NamedFlag;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverFragmentInjected extends DiscoverFragment implements HasViews,
OnViewChangedListener {
	private View view;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier installs this fragment's notifier while it registers and hands back the
		// previous one, which is put back after super.onCreate so the swap stays scoped to this
		// call.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerViewChangeListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null until onCreateView has stored the root view, so the lookups in
		// onViewChanged depend on running after it.
		if (view == null) {
			return null;
		}
		return view.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the superclass supplies no view, the layout named on the class annotation is inflated
		// here without attaching it to the container.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_discover, container, false);
		}
		return view;
	}

	private void registerViewChangeListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged below once the view exists, which binds the fields and starts initViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static DiscoverFragmentBuilder builder() {
		return new DiscoverFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// initViews reads these fields, so all of them are bound before it is called.
		searchLayout = (RelativeLayout)hasViews.findViewById(R.id.rlSearch);
		mainLayout = (RelativeLayout)hasViews.findViewById(R.id.rlMain);
		tabLayout = (SlidingTabLayout)hasViews.findViewById(R.id.stlTabs);
		recyclerView = (RecyclerView)hasViews.findViewById(R.id.swipe_target);
		topMenuLayout = (LinearLayout)hasViews.findViewById(R.id.llTopMenuD);
		swipeLayout = (SwipeToLoadLayout)hasViews.findViewById(R.id.swipeToLoadLayout);
		initViews();
	}

	@Override
	@Subscribe
	public void onEdcEvent(NamedFlag namedFlag) {
		super.onEdcEvent(namedFlag);
	}

	public static class DiscoverFragmentBuilder {
		private Bundle args_ = new Bundle();

		private DiscoverFragmentBuilder() {
		}

		/**
		 * The Bundle is empty because this builder has no argument setters.
		 */
		public DiscoverFragment build() {
			DiscoverFragmentInjected fragment_ = new DiscoverFragmentInjected();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
