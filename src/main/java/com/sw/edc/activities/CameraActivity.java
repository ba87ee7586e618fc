/*
 * Camera screen that shows a square preview, lets the user tap to focus, switch between back and
 * front cameras and toggle the flash, and saves a square JPEG on capture. The surface callbacks
 * manage the shared camera field: surfaceCreated opens the last back-facing camera and starts the
 * preview, surfaceChanged applies parameters, and surfaceDestroyed releases it. switchCamera also
 * reopens that field, and hasFlashSupport opens it when it is empty. After takePicture, the
 * picture callback crops, scales and rotates the image and writes it to a file from
 * CameraFileUtil. It then passes the file's Uri on according to the type extra and finishes.
 */
package com.sw.edc.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sw.edc.R;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Category;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.utils.CameraFileUtil;
import com.sw.edc.utils.CameraUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@EActivity(R.layout.activity_camera)
public class CameraActivity extends BaseActivity {

    private final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Flash modes passed to setFlashMode. Any other value leaves the flash setting unchanged, but
     * the parameters are still reapplied and the preview restarted.
     */
    private final int FLASH_AUTO = 0;

    private final int FLASH_ON = 1;

    private final int FLASH_OFF = 2;

    @ViewById
    ImageView placeholderView, ivFlash;

    @ViewById(R.id.camera_preview)
    FrameLayout previewContainer;

    Context context;

    private boolean isFlashOff = true;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private Camera camera;

    /**
     * Index passed to Camera.open. surfaceCreated and switchCamera set it to the last camera with
     * the wanted facing, and it keeps its old value when no camera matches.
     */
    private int cameraId = 0;

    int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * isFoucsing is true while the tap-to-focus indicator is shown, and it blocks further focus
     * taps until the indicator is hidden.
     */
    private boolean paused, isFoucsing;

    /**
     * Screen width in pixels, used for both sides of the square placeholder and in every
     * surfaceChanged parameter call.
     */
    private int previewSize;

    @Extra
    int type = 0;

    @Click(R.id.ivCameraClose)
    void onCloseClick() {
        MobclickAgent.onEvent(this, TrackingEvents.clickPhotographCancel);
        finish();
    }

    @Click(R.id.ivCameraFlip)
    void onFlipClick() {
        MobclickAgent.onEvent(this, TrackingEvents.clickSelfie);
        switchCamera();
    }

    @Click(R.id.ivCameraFlash)
    void onFlashClick() {
        MobclickAgent.onEvent(this, TrackingEvents.clickFlashlight);
        // Toggles only between auto and off; FLASH_ON is never chosen here. isFlashOff true means
        // the next click selects auto. hasFlashSupport opens the default camera when none is held.
        if (hasFlashSupport()) {
            if (isFlashOff) {
                setFlashMode(FLASH_AUTO);
                ivFlash.setImageResource(R.mipmap.ic_flash_on);
                isFlashOff = false;
            } else {
                setFlashMode(FLASH_OFF);
                ivFlash.setImageResource(R.mipmap.ic_flash_off);
                isFlashOff = true;
            }
        }
    }

    /**
     * Shows a toast for the two save result codes below and ignores any other code.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    Toast.makeText(CameraActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_SAVE_FAILED:
                    Toast.makeText(CameraActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;

            }
        }
    };

    public static final int MSG_SAVE_SUCCESS = 0;
    public static final int MSG_SAVE_FAILED = 1;

    /**
     * Upper bound on the saved square's side in pixels. The picture callback overwrites this
     * field, and the new value stays for later captures in the same activity.
     */
    private int maxImageSize = 1620;

    private int jpegQuality = 100;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (type == 1) {
                maxImageSize = 200;
            }

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();
            // The shorter side becomes the side of the crop square: a 3264x2448 picture keeps
            // 2448, and a 2448x3264 picture also gets 2448.
            if (width <= height) {
                height = width;
            }
            // maxImageSize:图片的最大宽或者高
            if (maxImageSize < height) {
                // Scales the same on both axes. With a 2448 side, 1620 / 2448 is about 0.66, which
                // gives a square of about 1620 pixels. A picture smaller than the cap keeps its
                // size, and that size is stored in maxImageSize instead.
                float scaleWidth;
                float scaleHeight;
                scaleWidth = maxImageSize / (float) height;
                scaleHeight = maxImageSize / (float) height;
                Logger.d("scanle", "width: " + scaleWidth + "  scaleHeight: " + scaleHeight + " bitWidth: " + height);
                matrix.setScale(scaleWidth, scaleHeight);
            } else {
                maxImageSize = height;
            }
            // The rotation follows the scale. createBitmap then cuts the square from the top-left
            // corner of the decoded picture and applies this matrix to it.
            matrix.preRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, height, height, matrix, true);
            // The target file depends on the size, quality and type. When no file is returned, the
            // bitmap is discarded and the activity stays open.
            File imageFile = CameraFileUtil.getIndexedMediaFile(maxImageSize, jpegQuality, type);

            if (null == imageFile) {
                bitmap.recycle();
            } else {
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
                    fos.close();
                    bitmap.recycle();
                    // The Uri is handed on only after the stream is closed, and before finish.
                    handleCapturedUri(Uri.fromFile(imageFile));
                    finish();
                } catch (FileNotFoundException e) {
                    Log.d("camera", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("camera", "Error accessing file: " + e.getMessage());
                }
            }

        }
    };

    @AfterViews
    void initViews() {
        initContext();
        initPreview();
    }

    private void initPreview() {
        surfaceView = new SurfaceView(this);
        // The placeholder becomes a square as wide as the screen, and the new surface is added to
        // the preview container.
        placeholderView.setLayoutParams(new RelativeLayout.LayoutParams(previewSize, previewSize));
        previewContainer.addView(surfaceView);
        setupSurface();
    }

    private void initContext() {
        context = this;
        previewSize = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
    }

    private void setupSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Scans every camera, so the last back-facing one wins. On a device with no
                // back-facing camera, the previous cameraId is opened, which is initially 0.
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int id = 0; id < numberOfCameras; id++) {
                    Camera.getCameraInfo(id, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = id;
                    }
                }
                camera = Camera.open(cameraId);
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException ioe) {
                    releaseCamera();
                    ioe.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Ignores the reported surface size and always applies parameters for the square
                // screen-width size.
                applyParameters(previewSize, previewSize);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only single-finger taps focus, and only while a camera is held. Returning true
                // consumes every touch.
                if (event.getPointerCount() == 1 && camera != null) {
                    focusAt(event, camera);
                }
                return true;
            }
        });
        orientationListener = new OrientationListener(this);
    }

    private void focusAt(MotionEvent event, Camera camera) {
        // Allows one focus cycle at a time. The flag is raised once the animation starts and
        // cleared on the UI thread after the indicator is hidden.
        if (isFoucsing) return;
        // Triggers one autofocus pass; its result is not used.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        });
        final ImageView focusView = new ImageView(context);
        Bitmap focusImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_focusing);
        focusView.setImageBitmap(focusImg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(focusImg.getWidth(), focusImg.getHeight());
        focusView.setLayoutParams(params);
        // Centres the indicator on the touch point. For example, an 80x80 image tapped at (300,
        // 500) gets margins of 260 and 460.
        params.leftMargin = (int) (event.getX() - (focusImg.getWidth() / 2));
        params.topMargin = (int) (event.getY() - (focusImg.getHeight() / 2));
        previewContainer.addView(focusView, params);
        focusView.setVisibility(View.VISIBLE);
        // Shrinks the indicator to half size around its own centre over 300 ms. fillAfter holds it
        // at that size until clearAnimation is called.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                focusView.setImageResource(R.mipmap.ic_focusing);

                // wait another 600 millis before hiding the focus indicator
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The waits run on a background thread so the UI thread stays free.
                            // Each change to the view is posted back with runOnUiThread, because
                            // views may only be changed on the UI thread.
                            Thread.sleep(400);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    focusView.setImageResource(R.mipmap.ic_focusing);
                                }
                            });
                            Thread.sleep(200);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    focusView.clearAnimation();
                                    focusView.setVisibility(View.GONE);
                                    isFoucsing = false;
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        focusView.startAnimation(scaleAnimation);
        isFoucsing = true;
    }

    /**
     * Sets the rotation the camera applies to captured JPEGs so that it follows how the device is
     * held.
     */
    public class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation)
                return;

            int rotationDegree = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Rounds to the nearest quarter turn, so 100 becomes 90 and 330 becomes 360. With a
            // device angle of 90, a back camera mounted at 90 gives (90 + 90) % 360 = 180. A front
            // camera mounted at 270 gives (270 - 90 + 360) % 360 = 180.
            orientation = (orientation + 45) / 90 * 90;

            if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                rotationDegree = (info.orientation - orientation + 360) % 360;
            } else {
                // back-facing camera
                rotationDegree = (info.orientation + orientation) % 360;
            }

            // The camera info is read for cameraId every time, but the rotation is only applied
            // while a camera is open.
            if (null != camera) {
                Camera.Parameters params = camera.getParameters();
                params.setRotation(rotationDegree);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Flips the wanted facing, then picks the last camera with that facing. If there is none,
     * cameraId is unchanged and the same camera is reopened.
     */
    public void switchCamera() {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < numberOfCameras; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = id;
            }
        }
        // Frees the held camera before the next one is opened and attached to the same surface
        // holder.
        releaseCamera();
        camera = Camera.open(cameraId);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Unlike surfaceChanged, this call uses the surface view's measured size.
        applyParameters(surfaceView.getWidth(), surfaceView.getHeight());
    }


    /**
     * Querying the flash modes needs a camera, so when none is held this opens the default camera
     * and keeps it in the field. It returns true only if auto, on and off are all supported, and a
     * null or empty list of modes gives false.
     */
    public boolean hasFlashSupport() {

        if (camera == null) {
            camera = Camera.open();
        }

        Camera.Parameters params = camera.getParameters();
        List<String> flashModes = params.getSupportedFlashModes();
        boolean hasFlashFunction = false;
        if (flashModes == null || flashModes.size() == 0) {
            return hasFlashFunction;
        } else {
            boolean isAutoSupport = flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
            boolean isOnSupport = flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
            boolean isOffSupport = flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
            if (isAutoSupport && isOnSupport && isOffSupport) {
                hasFlashFunction = true;
            }
        }
        return hasFlashFunction;
    }

    //  确保调用该方法前已经获取了camera对象
    public void setFlashMode(int mode) {
        Camera.Parameters params = camera.getParameters();
        switch (mode) {
            case FLASH_AUTO:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;

            case FLASH_ON:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;

            case FLASH_OFF:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;

            default:
                break;
        }
        camera.setParameters(params);
        camera.startPreview();
    }

    OrientationListener orientationListener;

    /**
     * The picture size and the preview size matched to the ratio are only read here; neither is
     * written back. The method sets JPEG quality to 100 and continuous picture focus when
     * supported, cancels any running autofocus, and turns the display orientation before sending
     * the parameters.
     */
    public void applyParameters(int width, int height) {
        Camera.Parameters params = camera.getParameters();

        Camera.Size s = params.getPictureSize();
        Camera.Size psize = CameraUtils.getSizeByRatio(params.getSupportedPreviewSizes(), (float) width / height);
        if (psize != null) {
        }

        float w = s.width;
        float h = s.height;
        // Logs the width that a preview of this height would have at the picture's aspect ratio.
        // For a 3264x2448 picture at height 1080, that is 1440.
        Logger.i("PreviewSize", " PreviewSize: height: " + height + " width:" + (int) (height * (w / h)) + " w: " + w + "  h: " + h);

        params.setJpegQuality(100);

        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.cancelAutoFocus();
        updateDisplayOrientation();
        camera.setParameters(params);
    }

    private void releaseCamera() {
        if (camera != null) {
            // Stops the preview before releasing the camera and clears the field, so later calls
            // see no camera. A second call with no camera does nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Maps the display rotation to degrees and turns the preview to match how the camera is
     * mounted. A back camera mounted at 90 with the display at 0 gives 90. A front camera mounted
     * at 270 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90; that second step
     * compensates for the mirrored front preview.
     */
    private void updateDisplayOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }


    /**
     * Returns null instead of throwing when the default camera cannot be opened.
     */
    public static Camera openSafely() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
        }
        return mCamera;
    }

    public void snapIt(View source) {
        MobclickAgent.onEvent(this, TrackingEvents.clickPhotograph);
        // Only the JPEG callback is passed, with no shutter or raw callbacks. takePicture returns
        // without waiting, so the Category event is posted before the picture callback runs.
        camera.takePicture(null, null, pictureCallback);
        ClientHolder.getBus().post(new Category());
    }

    private void handleCapturedUri(Uri uri) {
        Log.i("crop_photo", " path: " + uri.getPath());
        // Type 0 opens the link editor in add mode with the image; any other type posts a
        // MediaItem carrying the Uri on the bus.
        if (type == 0) {
            LinkActivity_.intentBuilder(this).setImgUri(uri).setType(LinkActivity.MODE_ADD).start();
        } else {
            ClientHolder.getBus().post(new MediaItem(1, "", 0, uri));
        }
    }
}
