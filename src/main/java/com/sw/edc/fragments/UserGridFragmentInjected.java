/*
 * Binds UserGridFragment's views and jobId by hand. onCreate registers with a private
 * OnViewChangedNotifier and reads jobId from the arguments, onCreateView inflates the layout if
 * the superclass returns none, and onViewCreated fires the notifier so onViewChanged binds the
 * views and calls init. The builder's mJobId setter writes the same "mJobId" key that
 * readArguments looks up.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGridFragmentInjected extends UserGridFragment implements HasViews,
OnViewChangedListener {
	/**
	 * Key shared by the builder's mJobId setter and readArguments.
	 */
	public static final String ARG_M_JOB_ID = "mJobId";
	private View view;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this fragment's notifier while registering and restores the previous one after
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
		// Reading arguments in onCreate puts jobId in place before init requests the first user
		// page.
		readArguments();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged now that the view exists.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static UserGridFragmentBuilder builder() {
		return new UserGridFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// init uses mainLayout and recyclerView, so the fields are bound before it is called.
		mainLayout = (RelativeLayout)hasViews.findViewById(R.id.rlMain);
		recyclerView = (RecyclerView)hasViews.findViewById(R.id.recyclerView);
		swipeLayout = (SwipeToLoadLayout)hasViews.findViewById(R.id.swipeToLoadLayout);
		init();
	}

	private void readArguments() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			// Without the key jobId keeps its current value, 0 for a new fragment.
			if (args_.containsKey(ARG_M_JOB_ID)) {
				jobId = args_.getInt(ARG_M_JOB_ID);
			}
		}
	}

	public static class UserGridFragmentBuilder {
		private Bundle args_ = new Bundle();

		private UserGridFragmentBuilder() {
		}

		public UserGridFragment build() {
			UserGridFragmentInjected fragment_ = new UserGridFragmentInjected();
			fragment_.setArguments(args_);
			return fragment_;
		}

		/**
		 * Stores the id under ARG_M_JOB_ID and returns the builder for chaining.
		 */
		public UserGridFragmentBuilder mJobId(int jobId) {
			args_.putInt(ARG_M_JOB_ID, jobId);
			return this;
		}
	}
}
