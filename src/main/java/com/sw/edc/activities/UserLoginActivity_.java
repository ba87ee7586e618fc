/*
 * Extends the login activity to bind its views and click handlers and to build launch intents. In
 * onCreate it registers itself with its own view-change notifier. Each setContentView then fires
 * onViewChanged, which looks up the fields, attaches every click listener and finally calls
 * afterViews. IntentBuilder creates the Intent for this class and starts it from a Context, a
 * framework Fragment or a support Fragment.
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

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.model.Expandable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLoginActivity_
    extends UserLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; setContentView triggers it, and through it onViewChanged runs each
     * time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only while init_ runs, so this activity registers with
        // its own notifier. The previous one is restored afterwards so other instances are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so the views are bound and afterViews has
        // run by the time onCreate returns.
        setContentView(R.layout.activity_login_user);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload notifies after the parent has inflated, so findViewById in
     * onViewChanged sees the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this screen; callers use these rather than building an Intent for
     * the base class.
     */
    public static UserLoginActivity_ .IntentBuilder intentBuilder(Context context) {
        return new UserLoginActivity_ .IntentBuilder(context);
    }

    public static UserLoginActivity_ .IntentBuilder intentBuilder(Fragment fragment) {
        return new UserLoginActivity_ .IntentBuilder(fragment);
    }

    public static UserLoginActivity_ .IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new UserLoginActivity_ .IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the first, non-repeated back key press sent to
        // onBackPressed. The event always goes on to the parent handler as well.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe
    public void onFinishEvent(Expandable e) {
        super.onFinishEvent(e);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before any listener is attached, because afterViews and the handlers
        // use passwordEdit and accountEdit.
        accountEdit = ((EditText) hasViews.findViewById(R.id.etLoginMail));
        viewPwdButton = ((ImageButton) hasViews.findViewById(R.id.ibLoginViewpwd));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.etLoginPwd));
        {
            // Each lookup is null-checked, so a layout without one of these ids just leaves that
            // handler unattached instead of failing.
            View view = hasViews.findViewById(R.id.tvLoginSecret);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAgreementClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibLoginViewpwd);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onViewPwdClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibLoginQQ);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onQqClick(view);
                    }
                });
            }
        }
        {
            // Taps on the two edit fields only log tracking events, through onAccountClick and
            // onPasswordClick.
            View view = hasViews.findViewById(R.id.etLoginMail);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAccountClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibLoginBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btLogin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLoginClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.etLoginPwd);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPasswordClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibLoginWechat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWechatClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ibLoginWeibo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWeiboClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvLoginRegister);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRegisterClick(view);
                    }
                });
            }
        }
        // Runs last, after all fields are bound, since restoring password visibility writes to
        // passwordEdit.
        afterViews();
    }

    /**
     * Keeps whichever launcher it was built from so that startForResult can send the result back
     * to that fragment or activity.
     */
    public static class IntentBuilder {

        private final Intent intent;
        private Fragment fragment;
        private Context context;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, UserLoginActivity_ .class);
        }

        /**
         * A fragment's Intent uses its host activity as the context, so the fragment has to be
         * attached when the builder is made.
         */
        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, UserLoginActivity_ .class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, UserLoginActivity_ .class);
        }

        public Intent getIntent() {
            return intent;
        }

        public UserLoginActivity_ .IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always starts from the stored context, even when the builder was made from a fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Picks the most specific launcher: support fragment, then framework fragment, then an
         * Activity context.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the screen is simply started.
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

}
