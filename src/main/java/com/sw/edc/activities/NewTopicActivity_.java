/*
 * Subclass of NewTopicActivity that does the wiring the parent leaves to it. During onCreate it
 * registers itself with a view-change notifier and copies the topicId extra into the field. Each
 * setContentView then fires that notifier, so onViewChanged looks up every view, attaches the
 * click listeners and finally calls initViews. The order is fixed: extras are read before
 * super.onCreate, views are bound only after a layout is set, and initViews comes last.
 * IntentBuilder is how callers build the launching Intent; it puts the post id under the same key
 * that injectExtras_ reads.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.common.model.DetailChangedEvent;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the topicId extra, binds the views and the click handlers of the composer, then runs
 * initViews. An empty topicId composes a new topic from the drafts; a post id edits that post.
 */
public final class NewTopicActivity_
    extends NewTopicActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by edcId and injectExtras_; the builder names the post id, the field is topicId.
     */
    public final static String EXTRA_TOPIC_ID = "topicId";
    /**
     * Belongs to this activity alone. onCreate makes it the current notifier just long enough for
     * init_ to register this activity, and the setContentView overloads fire it afterwards.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this activity's notifier and returns the one it replaced. The
        // swap must come before init_ so that registerOnViewChangedListener lands on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so topicId already holds the extra when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so listeners registered elsewhere afterwards are not
        // attached to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so initViews runs with topicId already read.
        setContentView(R.layout.activity_new_topic);
    }

    /**
     * savedInstanceState is not used; topicId comes from the intent on every creation.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // super comes first because the notifier's listener looks views up in the layout just set.
        // Calling any overload again rebinds every field and runs initViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same order as the resource overload: set the view, then notify.
     */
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
     * Entry point for callers. The three overloads differ only in which caller later receives a
     * result from startForResult.
     */
    public static NewTopicActivity_.IntentBuilder intentBuilder(Context context) {
        return new NewTopicActivity_.IntentBuilder(context);
    }

    public static NewTopicActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new NewTopicActivity_.IntentBuilder(fragment);
    }

    public static NewTopicActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new NewTopicActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity.onBackPressed first appeared in API level 5. Below that level, the first back
        // press (repeat count 0) is routed to it by hand, and the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast is unchecked: a view of another type under that id throws ClassCastException,
        // and a missing id leaves the field null.
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        imageList = ((RecyclerView) hasViews.findViewById(R.id.RvNewTImg));
        contentList = ((RecyclerView) hasViews.findViewById(R.id.RvNewTContent));
        titleText = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        rightPreButton = ((Button) hasViews.findViewById(R.id.btTopBarRightPre));
        rightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        exitDialog = ((RelativeLayout) hasViews.findViewById(R.id.exitDialog));
        publishButton = ((Button) hasViews.findViewById(R.id.publishButton));
        tipLayout = ((RelativeLayout) hasViews.findViewById(R.id.tipLayout));
        successLayout = ((RelativeLayout) hasViews.findViewById(R.id.successLayout));
        itemMenuLayout = ((RelativeLayout) hasViews.findViewById(R.id.itemMenuLayout));
        // Clickable views are looked up locally and get a listener only when present, so a layout
        // without one of these ids skips that handler quietly.
        View view_llCancel = hasViews.findViewById(R.id.llCancel);
        if (view_llCancel!= null) {
            view_llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }

        // llRight is bound to onPreviewClick and llRightPre to onSubmitClick.
        View view_llRight = hasViews.findViewById(R.id.llRight);
        if (view_llRight!= null) {
            view_llRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviewClick();
                }
            });
        }

        View view_llRightPre = hasViews.findViewById(R.id.llRightPre);
        if (view_llRightPre!= null) {
            view_llRightPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }

        View view_cancel_btn = hasViews.findViewById(R.id.cancel_btn);
        if (view_cancel_btn!= null) {
            view_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDialogCancel();
                }
            });
        }

        View view_save_draft = hasViews.findViewById(R.id.save_draft);
        if (view_save_draft!= null) {
            view_save_draft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDialogSave();
                }
            });
        }

        View view_discard = hasViews.findViewById(R.id.discard);
        if (view_discard!= null) {
            view_discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDialogDiscard();
                }
            });
        }

        // okBtn closes the tip layout, while successBtn and successOkBtn go to two different
        // handlers, hideSubmitTip and onSuccessDismiss.
        View view_okBtn = hasViews.findViewById(R.id.okBtn);
        if (view_okBtn!= null) {
            view_okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTipLayout();
                }
            });
        }

        View view_successBtn = hasViews.findViewById(R.id.successBtn);
        if (view_successBtn!= null) {
            view_successBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSubmitTip();
                }
            });
        }

        View view_successOkBtn = hasViews.findViewById(R.id.successOkBtn);
        if (view_successOkBtn!= null) {
            view_successOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSuccessDismiss();
                }
            });
        }

        View view_menuGroundLayout = hasViews.findViewById(R.id.menuGroundLayout);
        if (view_menuGroundLayout!= null) {
            view_menuGroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideItemMenu();
                }
            });
        }

        View view_buttonDelete = hasViews.findViewById(R.id.buttonDelete);
        if (view_buttonDelete!= null) {
            view_buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemMenuDelete();
                }
            });
        }

        View view_buttonCancel = hasViews.findViewById(R.id.buttonCancel);
        if (view_buttonCancel!= null) {
            view_buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemMenuCancel();
                }
            });
        }

        // Runs after every view field is bound and every listener attached.
        initViews();
    }

    /**
     * Only the topicId key is read. An extra that is present but null, or not a String, sets
     * topicId to null rather than keeping the default "".
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without the key topicId keeps its default "", which means a new topic.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_TOPIC_ID)) {
                topicId = extras_.getString(EXTRA_TOPIC_ID);
            }
        }
    }

    /**
     * Re-reads topicId whenever the activity's intent is replaced. initViews is not run again, so
     * anything already built from the old topicId stays as it was.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Re-declared so the bus, which only looks at this class, finds the handler.
     */
    @Subscribe
    @Override
    public void onDetailChanged(DetailChangedEvent event) {
        super.onDetailChanged(event);
    }

    /**
     * Holds one Intent aimed at NewTopicActivity_ and remembers which kind of caller created it,
     * so startForResult can return the result to that caller.
     */
    public static class IntentBuilder {

        private Context context;
        private final Intent intent;
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, NewTopicActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The context is the fragment's activity, and getActivity returns null while the
            // fragment is not attached, so build the intent from an attached fragment.
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, NewTopicActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, NewTopicActivity_.class);
        }

        /**
         * Returns the builder's own Intent, not a copy, so later builder calls still change it.
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * Intent.setFlags replaces every flag already set rather than adding to them. When the
         * context is not an Activity, start needs FLAG_ACTIVITY_NEW_TASK set here.
         */
        public NewTopicActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Always starts through the context, even for a builder made from a fragment, so no result
         * comes back.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * The result goes to the most specific caller: the support fragment, then the platform
         * fragment, then an Activity context.
         */
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A non-Activity context cannot take a result, so the screen is started plainly
                // and requestCode is dropped.
                context.startActivity(intent);
            }
        }

        /**
         * The id of the post to edit; stored under "topicId".
         */
        public NewTopicActivity_.IntentBuilder edcId(String edcId) {
            // Without this call no topicId extra is set, and the screen composes a new topic.
            intent.putExtra(EXTRA_TOPIC_ID, edcId);
            return this;
        }

    }

}
