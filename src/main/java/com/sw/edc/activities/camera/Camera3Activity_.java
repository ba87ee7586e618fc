/*
 * Wires the camera screen at runtime. onCreate makes this instance's notifier current and
 * registers the listener. It reads the type extra into sourceType, runs super.onCreate, then
 * inflates activity_camera3 so setContentView fires onViewChanged. That call binds flashButton,
 * attaches the flip, bottom bar, close and flash click handlers, and ends with initCamera. The
 * nested builder targets this subclass and can set the type extra. First back presses below SDK
 * level 5 are sent to onBackPressed.
 */
package com.sw.edc.activities.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sw.edc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Camera3Activity_ extends Camera3Activity implements HasViews, OnViewChangedListener {

    /**
     * withType writes and readExtras reads this key, so sourceType arrives only while both use
     * this same string.
     */
    public static final String EXTRA_TYPE = "type";
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current so the static registration attaches this activity; the prior notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Runs before super.onCreate, so sourceType already holds the launch value when the
        // parent's onCreate runs.
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating runs onViewChanged and then initCamera, which looks up the fragment this
        // layout declares.
        setContentView(R.layout.activity_camera3);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * All three overloads notify after inflating. Calling one again rebinds flashButton,
     * reattaches the listeners and reruns initCamera.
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
     * There are three entry points: a Context, a platform Fragment or a support Fragment. Fragment
     * callers get their context from getActivity.
     */
    public static Camera3ActivityBuilder intentBuilder(Context context) {
        return new Camera3ActivityBuilder(context);
    }

    public static Camera3ActivityBuilder intentBuilder(Fragment fragment) {
        return new Camera3ActivityBuilder(fragment);
    }

    public static Camera3ActivityBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new Camera3ActivityBuilder(supportFragment);
    }

    /**
     * Holds one Intent aimed at Camera3Activity_. The fragment fields are set only by their
     * matching constructors.
     */
    public static class Camera3ActivityBuilder {
        private final Intent intent;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private Context context;

        public Camera3ActivityBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, Camera3Activity_.class);
        }

        public Camera3ActivityBuilder(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getActivity();
            intent = new Intent(context, Camera3Activity_.class);
        }

        public Camera3ActivityBuilder(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
            context = supportFragment.getActivity();
            intent = new Intent(context, Camera3Activity_.class);
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Replaces any flags already on the Intent rather than combining with them.
         */
        public Camera3ActivityBuilder withFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        /**
         * Starts through the stored context, so no result returns even when the builder was made
         * from a fragment.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Checks the support fragment, then the platform fragment, then an Activity context. A
         * non-Activity context falls back to a plain start that drops requestCode.
         */
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

        /**
         * For example, withType(1) makes onPictureTaken cap the square at 200 pixels and post the
         * result on the bus instead of opening LinkActivity_.
         */
        public Camera3ActivityBuilder withType(int type) {
            intent.putExtra(EXTRA_TYPE, type);
            return this;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is a first, non-repeated back press sent to onBackPressed, and
        // the event is still passed to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the flash view is kept in a field; the other three views are looked up just to
        // attach listeners.
        flashButton = ((ImageView) hasViews.findViewById(R.id.ivCameraFlash));
        // Each listener is attached only if its id exists in the layout; a missing view is skipped
        // without error.
        View view_ivCameraFlip = hasViews.findViewById(R.id.ivCameraFlip);
        if (view_ivCameraFlip!= null) {
            view_ivCameraFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFlipClicked();
                }
            });
        }

        View view_rlCameraBottom = hasViews.findViewById(R.id.rlCameraBottom);
        if (view_rlCameraBottom!= null) {
            view_rlCameraBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBottomBarClicked();
                }
            });
        }

        View view_ivCameraClose = hasViews.findViewById(R.id.ivCameraClose);
        if (view_ivCameraClose!= null) {
            view_ivCameraClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            });
        }

        View view_ivCameraFlash = hasViews.findViewById(R.id.ivCameraFlash);
        if (view_ivCameraFlash!= null) {
            view_ivCameraFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFlashClicked();
                }
            });
        }

        // Called after every binding, so the fragment lookup happens once the layout, and the
        // fragment it declares, is inflated.
        initCamera();
    }

    /**
     * With no extras or no type key, sourceType keeps its default 0, which selects the
     * LinkActivity_ path.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                sourceType = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    // Re-read the extras whenever the intent is replaced.
    @Override
    public void setIntent(Intent newIntent) {
        // The new intent is stored first, so readExtras, which reads getIntent, sees it.
        super.setIntent(newIntent);
        readExtras();
    }

}
