/*
 * Binds OccupationDetailFragment's RecyclerView and jobId by hand. onCreate registers with a
 * private OnViewChangedNotifier and reads jobId from the arguments, onCreateView inflates the
 * layout if the superclass returns none, and onViewCreated fires the notifier so onViewChanged
 * finds the view and calls init. The builder stores jobId under the same key that readArguments
 * reads.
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

public final class OccupationDetailFragmentInjected extends OccupationDetailFragment implements HasViews,
OnViewChangedListener {
	/**
	 * Shared key between the builder's jobId setter and readArguments.
	 */
	public static final String ARG_JOB_ID = "jobId";
	private View view;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this fragment's notifier while registering and puts the previous one back after
		// super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerViewChangeListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null until onCreateView has stored the root view.
		if (view == null) {
			return null;
		}
		return view.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_discover_occupation_detail1, container, false);
		}
		return view;
	}

	private void registerViewChangeListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Arguments are read in onCreate, ahead of init, which loads page 0 for jobId.
		readArguments();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged, binding the view and running init once the view exists.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static OccupationDetailFragmentBuilder builder() {
		return new OccupationDetailFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		recyclerView = (RecyclerView)hasViews.findViewById(R.id.recyclerView);
		init();
	}

	private void readArguments() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			// Without the key jobId keeps its current value, 0 for a new fragment.
			if (args_.containsKey(ARG_JOB_ID)) {
				jobId = args_.getInt(ARG_JOB_ID);
			}
		}
	}

	@Override
	@Subscribe
	public void onEdcEvent(NamedFlag namedFlag) {
		super.onEdcEvent(namedFlag);
	}

	public static class OccupationDetailFragmentBuilder {
		private Bundle args_ = new Bundle();

		private OccupationDetailFragmentBuilder() {
		}

		public OccupationDetailFragment build() {
			OccupationDetailFragmentInjected fragment_ = new OccupationDetailFragmentInjected();
			fragment_.setArguments(args_);
			return fragment_;
		}

		/**
		 * Stores the id under ARG_JOB_ID and returns the builder for chaining.
		 */
		public OccupationDetailFragmentBuilder jobId(int jobId) {
			args_.putInt(ARG_JOB_ID, jobId);
			return this;
		}
	}
}
