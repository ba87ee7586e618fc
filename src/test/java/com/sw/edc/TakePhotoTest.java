/*
 * Robolectric tests of the camera screen, run against Device, a shadowed Camera that reports two
 * cameras, offers auto and off flash, and answers the shutter with a 640x480 JPEG. The first test
 * enters the camera from the photo chooser's grid, taps flash and flip, takes a photo and checks
 * the square file handed to the next screen. The second starts the camera with type 1 and catches
 * the MediaItem it posts on the Otto bus. Device.flashMode is static, so it keeps the last mode
 * set from one test to the next.
 */
package com.sw.edc;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.sw.edc.activities.ChoosePhotoActivity_;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.activities.camera.Camera3Activity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.utils.AppConfig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics lets Bitmap.compress and decoding work on real pixels, so the saved photo's
 * width and height can be checked; Device replaces Camera's shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoTest.Device.class)
public class TakePhotoTest {

    @After
    public void closeScreens() {
        // JUnit runs this after each test, whether the test passed or failed.
        ChoosePhotoTest.Steps.closeAll();
    }

    @Before
    public void cameras() {
        // The list is emptied first so exactly two cameras exist: id 0 faces back (facing 0) and
        // id 1 faces front (facing 1).
        ShadowCamera.clearCameraInfo();
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @Test
    public void shutterSavesSquarePhotoAndOpensTagEditor() {
        ChoosePhotoTest.Steps.mediaStore();
        ChoosePhotoActivity_ chooser = ChoosePhotoTest.Steps.openChooser();
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.RvCrop);
        // The cell at adapter position 0 holds the camera button, so it must already be bound when
        // the grid is searched.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llCamera).performClick();
        Camera3Activity_ camera = ChoosePhotoTest.Steps.next(chooser, Camera3Activity_.class);

        camera.findViewById(R.id.ivCameraFlash).performClick();
        // One tap gives auto, the first of the two supported modes; Device.flashMode records what
        // setParameters last received.
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, Device.flashMode);
        camera.findViewById(R.id.ivCameraFlip).performClick();
        // Flipping reopens the camera on id 1, the front-facing one registered in cameras().
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        ((ViewGroup) camera.findViewById(R.id.rlCameraBottom)).getChildAt(0).performClick();
        LinkActivity_ link = ChoosePhotoTest.Steps.next(camera, LinkActivity_.class);
        Uri photo = link.getIntent().getParcelableExtra("imgUri");
        assertTrue(photo.getPath().startsWith(AppConfig.PHOTO_DIR));
        // The 640x480 shot is squared to its shorter side: min(640, 480) = 480 in both directions.
        assertEquals(480, ChoosePhotoTest.Steps.decode(photo.getPath()).getWidth());
        assertEquals(480, ChoosePhotoTest.Steps.decode(photo.getPath()).getHeight());
        // Taking the photo closes both the camera and the chooser behind it.
        assertTrue(camera.isFinishing());
        assertTrue(chooser.isFinishing());
    }

    /** An avatar photo (type 1) is squared to 200 px and handed back as a MediaItem. */
    @Test
    public void avatarPhotoIsSquaredTo200() {
        // Collects every MediaItem posted on the bus; it must be registered before the shutter is
        // pressed, or the post is missed.
        final List<MediaItem> posted = new ArrayList<>();
        Object receiver = new Object() {
            @Subscribe
            public void on(MediaItem item) {
                posted.add(item);
            }
        };
        ClientHolder.getBus().register(receiver);
        try {
            Camera3Activity_ camera = ChoosePhotoTest.Steps.start(Camera3Activity_.class,
                    Camera3Activity_.intentBuilder(ChoosePhotoTest.Steps.app()).withType(1).getIntent());
            ((ViewGroup) camera.findViewById(R.id.rlCameraBottom)).getChildAt(0).performClick();
            // posted.get(0) fails with IndexOutOfBoundsException if the shutter click posted
            // nothing.
            String path = posted.get(0).getUri().getPath();
            assertTrue(path.startsWith(AppConfig.AVATAR_DIR));
            assertEquals(200, ChoosePhotoTest.Steps.decode(path).getWidth());
            assertEquals(200, ChoosePhotoTest.Steps.decode(path).getHeight());
        } finally {
            // Unregistering in finally keeps the receiver off the shared bus even when an
            // assertion fails.
            ClientHolder.getBus().unregister(receiver);
        }
    }

    /** The device: a camera with auto/off flash whose shutter gives a real 640x480 JPEG. */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        /**
         * Written by setParameters and read by the test; null until the app first sets parameters.
         */
        static String flashMode;

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Advertising exactly auto and off gives the flash button two modes to cycle through.
            shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_OFF);
            return parameters;
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            // Read after super.setParameters so the recorded mode is the one the camera was given.
            flashMode = parameters.getFlashMode();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // A blank ARGB_8888 bitmap at quality 90 makes real JPEG bytes the app can decode, at
            // 640x480 so squaring can be checked.
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            // Only the JPEG callback is called; shutter and raw are ignored, and the Camera
            // argument is null.
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }
}
