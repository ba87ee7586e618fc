/*
 * Runs a camera screen hosting a CameraFragment. Its buttons close the screen, flip the camera and
 * toggle the flash between auto and off, and takePicture asks the fragment to capture. The
 * fragment reports through onPictureTaken, which takes the square at the bitmap's top-left corner
 * and scales it down to at most maxSize pixels. It writes that square as a JPEG to a file chosen
 * by CameraFileUtil and passes the file's Uri on by sourceType: 0 opens LinkActivity_ in add mode,
 * and any other value posts a MediaItem on the shared bus. A failed preview shows a toast and
 * closes the screen.
 */
package com.sw.edc.activities.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sw.edc.R;
import com.sw.edc.activities.BaseActivity;
import com.sw.edc.activities.LinkActivity;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Category;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.utils.CameraFileUtil;
import com.sw.edc.utils.Logger;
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

@EActivity(R.layout.activity_camera3)
public class Camera3Activity extends BaseActivity implements PictureCallback {
    public static final String TAG = "Camera3Activity";
    private static final int JPEG_QUALITY = 90;
    /**
     * Per instance: a value written in onPictureTaken applies only to this capture.
     */
    private int maxSize = 1620;
    /**
     * Assigned in initCamera from the fragment declared in the layout, and null before the views
     * are bound.
     */
    CameraFragment cameraFragment;
    /**
     * Read once in initCamera; while it is false, the flash button changes nothing.
     */
    private boolean hasFlash;
    @ViewById
    ImageView flashButton;
    /**
     * Starts true, so the first flash press switches the fragment to FLASH_AUTO and shows the "on"
     * icon.
     */
    private boolean flashOff = true;

    @Extra
    int sourceType = 0;

    @Click(R.id.ivCameraClose)
    void onCloseClicked() {
        MobclickAgent.onEvent(this, TrackingEvents.clickPhotographCancel);
        finish();
    }

    @Click(R.id.ivCameraFlip)
    void onFlipClicked() {
        MobclickAgent.onEvent(this, TrackingEvents.clickSelfie);
        cameraFragment.switchCamera();
    }

    @Click(R.id.ivCameraFlash)
    void onFlashClicked() {
        MobclickAgent.onEvent(this, TrackingEvents.clickFlashlight);
        if (hasFlash) {
            if (flashOff) {
                cameraFragment.setFlashMode(CameraFragment.FLASH_AUTO);
                flashButton.setImageResource(R.mipmap.ic_flash_on);
                flashOff = false;
            } else {
                cameraFragment.setFlashMode(CameraFragment.FLASH_OFF);
                flashButton.setImageResource(R.mipmap.ic_flash_off);
                flashOff = true;
            }
        }
    }

    @Click(R.id.rlCameraBottom)
    void onBottomBarClicked() {

    }

    @AfterViews
    void initCamera() {
        // Uses the platform fragment manager, so the layout's camera_fragment must be a platform
        // CameraFragment for this cast to succeed.
        cameraFragment = (CameraFragment) getFragmentManager().findFragmentById(R.id.camera_fragment);
        hasFlash = this.cameraFragment.hasFlash();
    }

    @Override
    public void onPreviewFailed() {
        Toast.makeText(this, getString(R.string.toast_error_camera_preview), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void takePicture(View v) {
        // Disabled so a second tap cannot request another capture while this one is in progress.
        v.setEnabled(false);
        cameraFragment.takePicture();
        // Posted as soon as the capture is requested, without waiting for onPictureTaken.
        ClientHolder.getBus().post(new Category());
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // Type 1 lowers the target side to 200 pixels before the size check below.
        if (sourceType == 1) {
            maxSize = 200;
        }
        float scaleFactor;
        int bitWidth;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap resizeBmp;
        Matrix matrix = new Matrix();
        // bitWidth is the shorter side, so a square of that side taken from the origin always fits
        // inside the bitmap.
        if (bitmapWidth > bitmapHeight) {
            bitWidth = bitmapHeight;
        } else {
            bitWidth = bitmapWidth;
        }
        // For a 3264x2448 capture, bitWidth is 2448. With maxSize 1620 the factor is 1620/2448,
        // about 0.662, which yields a 1620-pixel square.
        if (maxSize < bitWidth) {
            scaleFactor = ((float) maxSize) / ((float) bitWidth);
            Logger.debug("scanle", "width: " + scaleFactor + "  scaleHeight: " + scaleFactor + " bitWidth: " + bitWidth);
            matrix.setScale(scaleFactor, scaleFactor);
        } else {
            // No scaling is needed here, so maxSize records the actual side. For example, a
            // 1200-pixel short side sets it to 1200, and that value is what goes to the file
            // helper.
            maxSize = bitWidth;
        }
        resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitWidth, matrix, true);
        // The helper receives the side, the quality and the type. A null result means no file is
        // available, so the bitmap is only freed.
        File imageFile = CameraFileUtil.getIndexedMediaFile(maxSize, JPEG_QUALITY, sourceType);
        if (imageFile == null) {
            // With no file, nothing is dispatched and the activity is not finished.
            resizeBmp.recycle();
        } else {
            try {
                // If writing fails, the catch blocks only log, and no Uri is dispatched.
                FileOutputStream out = new FileOutputStream(imageFile);
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                out.close();
                resizeBmp.recycle();
                // The Uri is dispatched only after the stream is closed, so the receiver gets a
                // complete file.
                dispatchPicture(Uri.fromFile(imageFile));
                finish();
            } catch (FileNotFoundException e) {
                Log.d("camera", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("camera", "Error accessing file: " + e.getMessage());
            }
            // Closes the screen even after an I/O error, in which case nothing was dispatched.
            finish();
        }
    }

    private void showSaveError() {
        Toast.makeText(this, getText(R.string.toast_error_save_picture), Toast.LENGTH_SHORT).show();
    }

    private void dispatchPicture(Uri mediaUri) {
        Log.i("crop_photo", " path: " + mediaUri.getPath());
        if (sourceType == 0) {
            // Type 0 continues to the link editor with the saved image, in add mode.
            LinkActivity_.intentBuilder(this).setImgUri(mediaUri).setType(LinkActivity.MODE_ADD).start();
        } else {
            // Any other type posts a MediaItem carrying the Uri on the shared bus; its other
            // constructor arguments are fixed values.
            ClientHolder.getBus().post(new MediaItem(1, "", 0, mediaUri));
        }
    }
}
