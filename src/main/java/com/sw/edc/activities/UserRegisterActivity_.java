/*
 * Wires the registration layout onto UserRegisterActivity at runtime. onCreate makes this
 * instance's notifier current while super.onCreate runs, then inflates activity_register_user.
 * Each setContentView override fires that notifier, which calls onViewChanged. onViewChanged binds
 * the two EditTexts and two ImageButtons into the parent's fields, attaches four click handlers
 * and ends with afterViews. The nested builder aims its Intents at this subclass, so launching it,
 * not the parent, is what makes the binding happen. First back presses on SDK levels below 5 are
 * also routed to onBackPressed.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRegisterActivity_ extends UserRegisterActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the static registration in registerListener attaches
        // this activity to it. The previous notifier is restored right after super.onCreate, so it
        // is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still fires even though the notifier was just restored, because setContentView
        // notifies through the field directly. The parent's view fields stay null until this call.
        setContentView(R.layout.activity_register_user);
    }

    /**
     * Registers this activity with whichever notifier is current, which onCreate has just set to
     * the field; the Bundle is not used.
     */
    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the parent inflates. Calling any of them again rebinds the
     * fields, reattaches the listeners and runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    /**
     * There are three entry points: a Context, a platform Fragment or a support Fragment. The one
     * chosen decides which object startForResult launches through.
     */
    public static UserRegisterActivityBuilder intentBuilder(Context context) {
        return new UserRegisterActivityBuilder(context);
    }

    public static UserRegisterActivityBuilder intentBuilder(Fragment fragment) {
        return new UserRegisterActivityBuilder(fragment);
    }

    public static UserRegisterActivityBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new UserRegisterActivityBuilder(supportFragment);
    }

    /**
     * Holds one Intent that targets UserRegisterActivity_. Each fragment field is set only by its
     * matching constructor and stays null otherwise.
     */
    public static class UserRegisterActivityBuilder {
        private final Intent intent;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private Context context;

        public UserRegisterActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, UserRegisterActivity_.class);
        }

        public UserRegisterActivityBuilder(Fragment fragment) {
            this.fragment = fragment;
            // The context comes from the fragment's activity, so the fragment should be attached
            // when the builder is made.
            context = fragment.getActivity();
            intent = new Intent(context, UserRegisterActivity_.class);
        }

        public UserRegisterActivityBuilder(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
            context = supportFragment.getActivity();
            intent = new Intent(context, UserRegisterActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Intent.setFlags replaces any flags already set rather than adding to them.
         */
        public UserRegisterActivityBuilder withFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always launches through the context, so no result comes back even when the builder was
         * made from a fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Checks the support fragment first, then the platform fragment, then an Activity context.
         * The result is delivered to whichever of them started the launch.
         */
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context cannot receive a result, so requestCode is dropped and a
                // plain start is done.
                context.startActivity(intent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is a first, non-repeated back press sent to onBackPressed.
        // The event still reaches the parent's onKeyDown in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view under that id has this type. An absent id leaves the field
        // null, since casting null succeeds.
        passwordEdit = ((EditText) hasViews.findViewById(R.id.etRegisterPwd));
        accountEdit = ((EditText) hasViews.findViewById(R.id.etRegisterMail));
        backButton = ((ImageButton) hasViews.findViewById(R.id.ibRegisterBack));
        passwordToggle = ((ImageButton) hasViews.findViewById(R.id.ibRegisterViewpwd));
        // The view is looked up again by id instead of reusing accountEdit, and its listener is
        // attached only if the view exists.
        View view_etRegisterMail = hasViews.findViewById(R.id.etRegisterMail);
        if (view_etRegisterMail!= null) {
            view_etRegisterMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAccountClick();
                }
            });
        }

        View view_ibRegisterViewpwd = hasViews.findViewById(R.id.ibRegisterViewpwd);
        if (view_ibRegisterViewpwd!= null) {
            view_ibRegisterViewpwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view passed on is the same view bound to passwordToggle.
                    onTogglePasswordClick(view);
                }
            });
        }

        View view_btRegister = hasViews.findViewById(R.id.btRegister);
        if (view_btRegister!= null) {
            view_btRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterClick(view);
                }
            });
        }

        // The view bound to backButton runs onBackClick on click.
        View view_ibRegisterBack = hasViews.findViewById(R.id.ibRegisterBack);
        if (view_ibRegisterBack!= null) {
            view_ibRegisterBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }

        // Runs last, so afterViews can rely on every field above being bound and every listener
        // attached.
        afterViews();
    }

}
