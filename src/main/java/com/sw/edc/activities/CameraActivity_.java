/*
 * Concrete activity that is launched in place of CameraActivity. It binds that class's views and
 * click handlers through the AndroidAnnotations view-change notifier and reads the type extra.
 * onCreate reads the extras before the superclass runs. setContentView then notifies
 * onViewChanged, which binds the views and listeners and finally calls initViews. IntentBuilder
 * creates the launch intent, sets the type extra and starts the activity from a context, a
 * framework fragment or a support fragment.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraActivity_ extends CameraActivity implements HasViews, OnViewChangedListener {

    public static final String EXTRA_TYPE = "type";
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier for the duration of injection and super.onCreate, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate, so type already holds the extra when the superclass
        // lifecycle code runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored. The override below notifies viewNotifier
        // directly, which triggers onViewChanged and through it initViews.
        setContentView(R.layout.activity_camera);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    // Static intent builder
    public static CameraActivity_.IntentBuilder createBuilder(Context context) {
        return new CameraActivity_.IntentBuilder(context);
    }

    public static CameraActivity_.IntentBuilder createBuilder(android.support.v4.app.Fragment fragment) {
        return new CameraActivity_.IntentBuilder(fragment);
    }

    public static CameraActivity_.IntentBuilder createBuilder(Fragment fragment) {
        return new CameraActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK versions below 5 is key code 4 turned into onBackPressed, and only for the
        // first, non-repeated press. The event is still passed on to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave these fields null. The clickable views below are
        // null-checked, so a missing id only skips its listener.
        placeholderView = (ImageView) hasViews.findViewById(R.id.ivCameraPla);
        ivFlash = (ImageView) hasViews.findViewById(R.id.ivCameraFlash);
        previewContainer = (FrameLayout) hasViews.findViewById(R.id.camera_preview);
        View ivFlip = hasViews.findViewById(R.id.ivCameraFlip);
        if (ivFlip != null) {
            ivFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFlipClick();
                }
            });
        }
        // The same view that was bound to ivFlash also gets the flash toggle handler.
        View ivFlash_ = hasViews.findViewById(R.id.ivCameraFlash);
        if (ivFlash_ != null) {
            ivFlash_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFlashClick();
                }
            });
        }
        View ivClose = hasViews.findViewById(R.id.ivCameraClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClick();
                }
            });
        }
        // initViews runs last, after every field it uses has been bound.
        initViews();
    }

    private void initExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without the extra, type keeps its current value, which is 0 on first creation.
        if (extras_ != null && extras_.containsKey(EXTRA_TYPE)) {
            type = extras_.getInt(EXTRA_TYPE);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a new intent can change type. It does not run initViews
        // again.
        initExtras();
    }

    public static class IntentBuilder {
        private Context context;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private final Intent intent;


        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, CameraActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            // The context is taken from the fragment's activity when the builder is created.
            context = fragment.getActivity();
            intent = new Intent(context, CameraActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, CameraActivity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        public CameraActivity_.IntentBuilder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Tries the support fragment first, then the framework fragment, then an Activity context,
         * so the result goes back to whoever created the builder. A plain context starts the
         * activity without a result.
         */
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Sets the extra that initExtras reads into type.
         */
        public CameraActivity_.IntentBuilder putType(int type) {
            intent.putExtra(EXTRA_TYPE, type);
            return this;
        }
    }
}
