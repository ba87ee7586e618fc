/*
 * Subclass of PublishCommentActivity that supplies its wiring. onCreate registers it on a notifier
 * and copies the three extras into edcId, atViewPointId and toNickName before super.onCreate. It
 * then sets the layout, which triggers onViewChanged to bind the input, attach cancel and send,
 * and call initViews, where the presenter is created. IntentBuilder writes the extras under the
 * keys that injectExtras_ reads.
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

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads edcId and the optional reply target, binds the input and the two buttons, then runs
 * initViews. Start it for a result: resultCode 2 carries the posted text.
 */
public final class PublishCommentActivity_
    extends PublishCommentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match between the builder methods and injectExtras_.
     */
    public final static String EXTRA_EDC_ID = "edcId";
    /**
     * These two hide PublishCommentActivity's constants of the same name and hold the same
     * strings, so callers reading the result data may use either. In that result, atViewPointId
     * carries the id of the new comment rather than the one passed in.
     */
    public final static String EXTRA_AT_VIEW_POINT_ID = "atViewPointId";
    public final static String EXTRA_TO_NICK_NAME = "toNickName";
    /**
     * Owned by this activity; setContentView fires it so onViewChanged runs on each new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_ so that init_'s registration goes to onViewChangedNotifier_;
        // the earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before super.onCreate, so the parent already sees them there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which ends in initViews; until then contentInput
        // and the presenter are null.
        setContentView(R.layout.activity_publish_comment);
    }

    /**
     * savedInstanceState is ignored; all state comes from the intent each time.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the layout is in place so that findViewById sees the new views. A second
        // call binds again and builds a fresh presenter.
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

    public static PublishCommentActivity_.IntentBuilder intentBuilder(Context context) {
        return new PublishCommentActivity_.IntentBuilder(context);
    }

    public static PublishCommentActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new PublishCommentActivity_.IntentBuilder(fragment);
    }

    public static PublishCommentActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new PublishCommentActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, where the platform does not call onBackPressed, the first back press
        // is routed there by hand, and the event still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onSendClick reads this field, so the layout must hold an EditText under
        // etPublishContent.
        contentInput = ((EditText) hasViews.findViewById(R.id.etPublishContent));
        // A button missing from the layout simply gets no listener.
        View view_tvPublishCancel = hasViews.findViewById(R.id.tvPublishCancel);
        if (view_tvPublishCancel!= null) {
            view_tvPublishCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }

        View view_tvPublishSend = hasViews.findViewById(R.id.tvPublishSend);
        if (view_tvPublishSend!= null) {
            view_tvPublishSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSendClick();
                }
            });
        }

        // Runs last, so initViews can set the hint on the already bound contentInput.
        initViews();
    }

    /**
     * Keys absent from the bundle keep the field defaults: "" for edcId and null for the other
     * two. A key present with a null value overwrites edcId with null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A plain comment comes without atViewPointId and toNickName, which then stay null.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_EDC_ID)) {
                edcId = extras_.getString(EXTRA_EDC_ID);
            }
            if (extras_.containsKey(EXTRA_AT_VIEW_POINT_ID)) {
                atViewPointId = extras_.getString(EXTRA_AT_VIEW_POINT_ID);
            }
            if (extras_.containsKey(EXTRA_TO_NICK_NAME)) {
                toNickName = extras_.getString(EXTRA_TO_NICK_NAME);
            }
        }
    }

    /**
     * Refreshes the three fields for a new intent, but neither the hint nor the presenter is
     * rebuilt.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds an Intent for PublishCommentActivity_. Start it with startForResult so the data from
     * onCommentPosted reaches the caller.
     */
    public static class IntentBuilder {

        private Context context;
        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, PublishCommentActivity_.class);
        }

        /**
         * getActivity supplies the context, and it is null while the fragment is unattached.
         */
        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, PublishCommentActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, PublishCommentActivity_.class);
        }

        /**
         * The builder's own Intent, which later builder calls still change.
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * Replaces, rather than adds to, any flags already set.
         */
        public PublishCommentActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * A plain start: no caller receives the RESULT_CODE_PUBLISHED data.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * The result goes to the support fragment first, then the fragment, then the activity. A
         * plain Context cannot receive a result and just starts the screen.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

        public PublishCommentActivity_.IntentBuilder edcId(String edcId) {
            intent.putExtra(EXTRA_EDC_ID, edcId);
            return this;
        }

        /**
         * Omit it for a plain comment. When given, it is passed to postComment as the comment
         * being answered.
         */
        public PublishCommentActivity_.IntentBuilder atViewPointId(String atViewPointId) {
            intent.putExtra(EXTRA_AT_VIEW_POINT_ID, atViewPointId);
            return this;
        }

        /**
         * Only shapes the input hint, and it is echoed back in the result data.
         */
        public PublishCommentActivity_.IntentBuilder toNickName(String toNickName) {
            intent.putExtra(EXTRA_TO_NICK_NAME, toNickName);
            return this;
        }

    }

}
