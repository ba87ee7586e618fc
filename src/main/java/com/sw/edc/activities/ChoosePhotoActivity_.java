/*
 * Connects ChoosePhotoActivity to its intent and layout. onCreate reads the "type" extra into
 * sourceType, and every setContentView call then looks up the views by id, attaches the back-label
 * click and runs initViews. IntentBuilder is how other screens open the picker: it puts the mode
 * under EXTRA_TYPE and starts the activity from a Context, a platform Fragment or a support
 * Fragment.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sw.edc.R;
import com.sw.edc.common.model.Category;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoosePhotoActivity_
    extends ChoosePhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key written by IntentBuilder.setType and read by injectExtras_.
     */
    public final static String EXTRA_TYPE = "type";
    private final OnViewChangedNotifier injectionHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in around init_ and super.onCreate so that the
        // listener registered in init_ attaches to it; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and so initViews. Extras were injected
        // earlier in init_, so sourceType is known before the output file is chosen.
        setContentView(R.layout.activity_choose_photo);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies again, so another call rebinds all fields and runs
        // initViews again.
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

    public static ChoosePhotoActivity_.IntentBuilder intentBuilder(Context context) {
        return new ChoosePhotoActivity_.IntentBuilder(context);
    }

    public static ChoosePhotoActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ChoosePhotoActivity_.IntentBuilder(fragment);
    }

    public static ChoosePhotoActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new ChoosePhotoActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 does back press dispatch happen here; newer versions deliver
        // onBackPressed themselves.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id, then wires the back click, and only then runs initViews,
        // which needs all of these fields.
        folderListView = ((ListView) hasViews.findViewById(R.id.lvCrop));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.RvCrop));
        topBarRightButton = ((Button) hasViews.findViewById(R.id.btTopBarRight));
        ucropLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlUcrop));
        cropDivider = ((ImageView) hasViews.findViewById(R.id.ivCropDivider));
        cropMainLayout = ((FrameLayout) hasViews.findViewById(R.id.flCropMain));
        topBarCenterLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlTopBarCenter));
        topBarArrowImage = ((ImageView) hasViews.findViewById(R.id.ivTopBarCenterImg));
        topBarLeftText = ((TextView) hasViews.findViewById(R.id.tvTopBarLeft));
        titleText = ((TextView) hasViews.findViewById(R.id.tvTopBarTitle));
        {
            View view = hasViews.findViewById(R.id.tvTopBarLeft);
            // The back click is attached only when the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChoosePhotoActivity_.this.onBackClick(view);
                    }

                }
                );
            }
        }
        initViews();
    }

    /**
     * With no extras, or without the key, sourceType keeps its previous value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                sourceType = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates sourceType for later reads, but the views are not set up again.
        injectExtras_();
    }

    /**
     * @see ChoosePhotoActivity#onFinishEvent(Category)
     */
    @Override
    @Subscribe
    public void onFinishEvent(Category category) {
    // Otto looks for subscriber methods on the registered object's own class, so the handler is
    // declared again here with the annotation and passes the event to the parent.
    super.onFinishEvent(category);
    }


    /**
     * Collects extras on an Intent aimed at this activity and remembers where to start it from.
     */
    public static class IntentBuilder {

        private Context context_;
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;
        private final Intent intent;

        public IntentBuilder(Context context) {
            context_ = context;
            intent = new Intent(context, ChoosePhotoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            fragment_ = fragment;
            context_ = fragment_.getActivity();
            intent = new Intent(context_, ChoosePhotoActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            fragmentSupport_ = fragment;
            context_ = fragmentSupport_.getActivity();
            intent = new Intent(context_, ChoosePhotoActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public ChoosePhotoActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            // Always starts through the stored context, even when the builder was made from a
            // fragment.
            context_.startActivity(intent);
        }

        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context;
            // a plain Context can only start the screen without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context_ instanceof Activity) {
                        ((Activity) context_).startActivityForResult(intent, requestCode);
                    } else {
                        context_.startActivity(intent);
                    }
                }
            }
        }

        public ChoosePhotoActivity_.IntentBuilder setType(int type) {
            // Stores the mode that injectExtras_ later copies into sourceType.
            intent.putExtra(EXTRA_TYPE, type);
            return this;
        }

    }

}
