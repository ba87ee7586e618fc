package com.sw.edc.activities.camera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sw.edc.utils.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview in a SurfaceView. The hosting activity must implement PictureCallback: it is told
 * when the preview fails and receives every picture taken.
 */
public class CameraFragment extends Fragment {

    public static final int FLASH_AUTO = 0;
    public static final int FLASH_OFF = 2;

    private PictureCallback callback;
    private SurfaceView surfaceView;
    private Camera camera;
    private int cameraId = 0;
    /**
     * The facing asked for; switchCamera flips it between back and front.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Facing and sensor orientation of the camera actually opened.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int sensorOrientation = 0;
    /**
     * Degrees the JPEG is turned by so the picture is upright as shown in the preview.
     */
    private int pictureRotation = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (PictureCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (camera != null) {
                    // Preview sizes are listed in the sensor's landscape orientation, so the
                    // longer side of the view is matched against their width.
                    Camera.Parameters params = camera.getParameters();
                    Camera.Size size = CameraUtils.getOptimalSize(params.getSupportedPreviewSizes(),
                            Math.max(width, height), Math.min(width, height));
                    if (size != null) {
                        camera.stopPreview();
                        params.setPreviewSize(size.width, size.height);
                        camera.setParameters(params);
                        camera.startPreview();
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }
        });
        return surfaceView;
    }

    /**
     * Opens the camera facing the asked way, or keeps the previous id when none does. A camera
     * that cannot be opened is reported through onPreviewFailed.
     */
    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < numberOfCameras; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = id;
                cameraFacing = cameraInfo.facing;
                sensorOrientation = cameraInfo.orientation;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            callback.onPreviewFailed();
            return false;
        }
        return true;
    }

    private void startPreview(SurfaceHolder holder) {
        if (!openCamera()) {
            return;
        }
        try {
            updateDisplayOrientation();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            callback.onPreviewFailed();
        }
    }

    private void updateDisplayOrientation() {
        int degrees = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_90:
                degrees = 90;
                break;
            case android.view.Surface.ROTATION_180:
                degrees = 180;
                break;
            case android.view.Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int displayOrientation;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, the front JPEG is not.
            pictureRotation = (sensorOrientation + degrees) % 360;
            displayOrientation = (360 - pictureRotation) % 360;
        } else {
            pictureRotation = (sensorOrientation - degrees + 360) % 360;
            displayOrientation = pictureRotation;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * True when the camera offers both flash modes the screen switches between, auto and off.
     */
    public boolean hasFlash() {
        if (!openCamera()) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * @param mode FLASH_AUTO (0) or FLASH_OFF (2); other values leave the flash as it is
     */
    public void setFlashMode(int mode) {
        Camera.Parameters params = camera.getParameters();
        if (mode == FLASH_AUTO) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        } else if (mode == FLASH_OFF) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setParameters(params);
    }

    public void switchCamera() {
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // Only one client may hold a camera, so the current one goes first.
        releaseCamera();
        startPreview(surfaceView.getHolder());
    }

    /**
     * Captures one picture; the JPEG is decoded, turned upright and handed to onPictureTaken.
     */
    public void takePicture() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (pictureRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(pictureRotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                callback.onPictureTaken(bitmap);
            }
        });
    }
}
