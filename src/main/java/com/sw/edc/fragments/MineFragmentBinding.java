/*
 * Subclass of MineFragment that binds its views and builds instances. During onCreate it installs
 * its own notifier so this fragment registers as a view-change listener, then restores the
 * previous one. onCreateView keeps the root view, inflating fragment_mine if the parent returns
 * none. onViewCreated notifies, and onViewChanged looks up every view field before calling
 * onViewsReady. The three bus handlers are re-declared here and delegate to the parent.
 */
package com.sw.edc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.model.Checkable;
import com.sw.edc.common.model.Expandable;
import com.sw.edc.common.model.UserLoginEvent;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragmentBinding extends MineFragment  implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static MineFragmentBuilder builder() {
        return new MineFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is in place while onCreate runs, so injectBindings registers this
        // fragment with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored a root view.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_mine when the parent creates no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return rootView;
    }

    private void injectBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so the lookups there find their views.
        this.notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noLoginScroll = ((ScrollView) hasViews.findViewById(R.id.svNoLogin));
        commentMenu = ((RelativeLayout) hasViews.findViewById(R.id.rlMenuComment));
        jobInfoText = ((TextView) hasViews.findViewById(R.id.tvJobInfo));
        loggedInScroll = ((ScrollView) hasViews.findViewById(R.id.svHasLogin));
        topBarRight = ((LinearLayout) hasViews.findViewById(R.id.llTopBarRightMain));
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdvAvatar));
        noCollectionTip = ((LinearLayout) hasViews.findViewById(R.id.llNoCollectionTip));
        topBarLeft = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMain));
        publishGrid = ((GridView) hasViews.findViewById(R.id.gvPublish));
        dynamicMenu = ((RelativeLayout) hasViews.findViewById(R.id.rlMenuDynamic));
        collectGrid = ((GridView) hasViews.findViewById(R.id.gvCollect));
        noPublishTip = ((LinearLayout) hasViews.findViewById(R.id.llNoPublishTip));
        loginText = ((TextView) hasViews.findViewById(R.id.tvLogin));
        topBarLeftNoLogin = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarLeftMainNoLogin));
        titleText = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        nicknameText = ((TextView) hasViews.findViewById(R.id.tvNickname));
        // Called only after every view field is assigned, because it uses the views at once.
        onViewsReady();
    }

    @Override
    @Subscribe
    public void onLoginStateChanged(Expandable event) {
        super.onLoginStateChanged(event);
    }

    @Override
    @Subscribe
    public void onRefreshRequest(Checkable event) {
        super.onRefreshRequest(event);
    }

    @Override
    @Subscribe
    public void onUserLoginSuccess(UserLoginEvent event) {
        super.onUserLoginSuccess(event);
    }

    public static class MineFragmentBuilder {

        private Bundle args = new Bundle();

        private MineFragmentBuilder() {
        }

        /**
         * The arguments are an empty Bundle, since nothing is added before build.
         */
        public MineFragment build() {
            MineFragmentBinding fragment_ = new MineFragmentBinding();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
