/*
 * Subclass of UserEditActivity that copies six intent extras into the parent's fields, binds ten
 * views from the layout, attaches the five click handlers, and then calls afterViews. onCreate
 * reads the extras before the parent's onCreate runs; the views and handlers only exist once
 * setContentView fires the notifier that calls onViewChanged. The static intentBuilder methods
 * return a UserEditIntentBuilder_ whose with* setters write the same keys that injectExtras reads.
 * onUserEvent forwards bus events to the parent unchanged.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.R;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.views.BubbleSeekBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserEditActivity_
    extends UserEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the builder setters and injectExtras repeat these strings as literals, so a
     * change here must be made in all three places.
     */
    public final static String EXTRA_JOB_NAME = "jobName";
    public final static String EXTRA_WORKING_AGE = "workingAge";
    public final static String EXTRA_SOURCE = "source";
    public final static String EXTRA_IMG_URL = "imgUrl";
    public final static String EXTRA_JOB_ID = "jobId";
    public final static String EXTRA_USER_NAME = "userName";
    /**
     * Per-instance notifier called by every setContentView overload; it runs onViewChanged on the
     * listeners registered with it.
     */
    private final OnViewChangedNotifier injectionHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while the parent's onCreate runs, then restores
        // the previous one, so the registration in injectDependencies attaches here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, so view binding, click wiring and afterViews all
        // happen after the parent's onCreate.
        setContentView(R.layout.activity_edit_user);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before the parent's onCreate, so source, imgUrl and the other fields
        // already hold the intent values when afterViews reads them.
        injectExtras();
    }

    /**
     * Each overload calls super first so the views exist before onViewChanged looks them up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper_.notifyViewChanged(this);
    }

    public static UserEditActivity_ .UserEditIntentBuilder_ intentBuilder(Context context) {
        return new UserEditActivity_ .UserEditIntentBuilder_(context);
    }

    public static UserEditActivity_ .UserEditIntentBuilder_ intentBuilder(android.app.Fragment fragment) {
        return new UserEditActivity_ .UserEditIntentBuilder_(fragment);
    }

    public static UserEditActivity_ .UserEditIntentBuilder_ intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new UserEditActivity_ .UserEditIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // onBackPressed is called by hand only below SDK level 5, and only for a key event
                // that is not a repeat; the event still goes on to super.
                if ((SdkVersionHelper.getSdkInt() < 5)&&(event.getRepeatCount() == 0)) {
                    onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups by id; any id missing from the layout leaves its field null.
        workIcon = ((ImageView) hasViews.findViewById(R.id.ivEditWork));
        headImage = ((SimpleDraweeView) hasViews.findViewById(R.id.ivEditHeadImg));
        backButton = ((ImageButton) hasViews.findViewById(R.id.ibEditBack));
        nickEdit = ((EditText) hasViews.findViewById(R.id.etEditNick));
        startButton = ((Button) hasViews.findViewById(R.id.btEditStart));
        seekBarLeftLabel = ((TextView) hasViews.findViewById(R.id.tvEditSBLeft));
        seekBar = ((BubbleSeekBar) hasViews.findViewById(R.id.sbEdit));
        seekBarRightLabel = ((TextView) hasViews.findViewById(R.id.tvEditSbRight));
        nickIcon = ((ImageView) hasViews.findViewById(R.id.ivEditNick));
        workText = ((TextView) hasViews.findViewById(R.id.tvEditWork));
        // Click handlers are attached only to views that were found, each forwarding to the
        // parent's method for that id.
        View view_etEditNick = hasViews.findViewById(R.id.etEditNick);
        if (view_etEditNick!= null) {
            view_etEditNick.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserEditActivity_ .this.onNickClicked();
                }

            }
            );
        }
        View view_ibEditBack = hasViews.findViewById(R.id.ibEditBack);
        if (view_ibEditBack!= null) {
            view_ibEditBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserEditActivity_ .this.onBackClick();
                }

            }
            );
        }
        // The local variable is named for the nickname field, but the view it holds is the job
        // text, and it opens the job dialog.
        View view_etEditWork = hasViews.findViewById(R.id.tvEditWork);
        if (view_etEditWork!= null) {
            view_etEditWork.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserEditActivity_ .this.onWorkClicked();
                }

            }
            );
        }
        View view_ivEditHeadImg = hasViews.findViewById(R.id.ivEditHeadImg);
        if (view_ivEditHeadImg!= null) {
            view_ivEditHeadImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserEditActivity_ .this.onHeadImgClicked();
                }

            }
            );
        }
        View view_btEditStart = hasViews.findViewById(R.id.btEditStart);
        if (view_btEditStart!= null) {
            view_btEditStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserEditActivity_ .this.onSaveClick();
                }

            }
            );
        }
        // Runs last, after every field and handler is in place, because afterViews reads the views
        // and sets the slider and text.
        afterViews();
    }

    private void injectExtras() {
        // Each field is overwritten only if its key is present; absent keys keep the defaults
        // declared in the parent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("jobName")) {
                this.jobName = extras_.getString("jobName");
            }
            if (extras_.containsKey("workingAge")) {
                // getInt returns 0 for a key stored with a different type, so the extras must be
                // put as ints.
                this.workingAge = extras_.getInt("workingAge");
            }
            if (extras_.containsKey("source")) {
                this.source = extras_.getInt("source");
            }
            if (extras_.containsKey("imgUrl")) {
                this.imgUrl = extras_.getString("imgUrl");
            }
            if (extras_.containsKey("jobId")) {
                this.jobId = extras_.getInt("jobId");
            }
            if (extras_.containsKey("userName")) {
                this.userName = extras_.getString("userName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the new intent; the views are not refilled, because
        // afterViews does not run again.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Declares the bus subscription again on this class and forwards each MediaItem unchanged to
     * the parent's handler.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void onUserEvent(MediaItem item) {
        super.onUserEvent(item);
    }

    /**
     * Fluent builder whose with* setters fill one Intent aimed at UserEditActivity_ under the keys
     * injectExtras reads.
     */
    public static class UserEditIntentBuilder_ {

        private final Intent intent_;
        private Context context_;
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public UserEditIntentBuilder_(Context context) {
            this.context_ = context;
            intent_ = new Intent(context, UserEditActivity_ .class);
        }

        public UserEditIntentBuilder_(android.app.Fragment fragment) {
            this.fragment_ = fragment;
            // The fragment's host activity becomes the Context, so the fragment must be attached
            // when the builder is created.
            this.context_ = fragment.getActivity();
            intent_ = new Intent(context_, UserEditActivity_ .class);
        }

        public UserEditIntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment_ = supportFragment;
            this.context_ = supportFragment.getActivity();
            intent_ = new Intent(context_, UserEditActivity_ .class);
        }

        public Intent getIntent() {
            return intent_;
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withFlags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context, so
         * the result goes back to whoever built the intent.
         */
        public void startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent_, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent_, requestCode);
                } else {
                    if (context_ instanceof Activity) {
                        ((Activity) context_).startActivityForResult(intent_, requestCode);
                    } else {
                        // A plain Context cannot receive a result, so the screen starts normally
                        // and requestCode is dropped.
                        context_.startActivity(intent_);
                    }
                }
            }
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withJobName(String jobName) {
            intent_.putExtra("jobName", jobName);
            return this;
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withWorkingAge(int workingAge) {
            intent_.putExtra("workingAge", workingAge);
            return this;
        }

        /**
         * 0 is the create flow (no back button, back key swallowed) and 2 is the edit flow;
         * injectExtras reads this value back as an int.
         */
        public UserEditActivity_ .UserEditIntentBuilder_ withSource(int source) {
            intent_.putExtra("source", source);
            return this;
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withImgUrl(String imgUrl) {
            intent_.putExtra("imgUrl", imgUrl);
            return this;
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withJobId(int jobId) {
            intent_.putExtra("jobId", jobId);
            return this;
        }

        public UserEditActivity_ .UserEditIntentBuilder_ withUserName(String userName) {
            intent_.putExtra("userName", userName);
            return this;
        }

    }

}
