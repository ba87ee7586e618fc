package com.sw.edc.activities.camera;

import android.graphics.Bitmap;

/**
 * Implemented by the activity that hosts CameraFragment.
 */
public interface PictureCallback {

    /**
     * Called when the camera could not be opened or its preview could not be started.
     */
    void onPreviewFailed();

    /**
     * Receives the captured picture, decoded from the camera's JPEG and turned upright.
     */
    void onPictureTaken(Bitmap bitmap);
}
