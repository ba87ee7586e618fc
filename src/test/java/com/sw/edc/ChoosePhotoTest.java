/*
 * Drives the photo chooser under Robolectric with native graphics: each test writes solid-colour
 * JPEGs to external storage, registers a content provider under the MediaStore authority that
 * lists them, opens the chooser and checks what its confirm button produces. Steps holds the
 * shared helpers, and every activity built through Steps.start is recorded in a static list that
 * the @After method tears down. The crop test reaches the chooser the way a user does, through the
 * main screen and the composer. The avatar test starts the chooser directly with type 1 and
 * collects, from the app's Otto bus, the MediaItem it posts.
 */
package com.sw.edc;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.sw.edc.activities.ChoosePhotoActivity_;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import edcserver.EdcServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Bitmap encoding and decoding produce real images, so the tests can
 * read back the pixel size of the saved files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosePhotoTest {

    /**
     * Runs after every test, failing ones included, so screens started in one test are destroyed
     * before the next one begins.
     */
    @After
    public void closeScreens() {
        ChoosePhotoTest.Steps.closeAll();
    }

    @Test
    public void chosenPhotoIsCroppedSquareAndOpensTagEditor() {
        // A 400 by 300 photo is expected back as 300 by 300, the length of its shorter side, so
        // the square crop here keeps full resolution rather than scaling.
        File photo = Steps.photo("DCIM/Camera", "a.jpg", 400, 300);
        Steps.mediaStore(photo);
        ChoosePhotoActivity_ chooser = Steps.openChooser();
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.RvCrop);
        assertEquals(2, grid.getAdapter().getItemCount());   // camera tile + the photo
        // The folder list gets its adapter only after the screen has loaded, so the count is read
        // after waiting; one photo in one folder gives two entries.
        TestSupport.waitFor("folder list", () -> ((ListView) chooser.findViewById(R.id.lvCrop)).getAdapter() != null);
        assertEquals(2, ((ListView) chooser.findViewById(R.id.lvCrop)).getAdapter().getCount());

        // Confirming starts the link screen with the cropped file's Uri under "imgUri" and type 0.
        chooser.findViewById(R.id.btTopBarRight).performClick();
        LinkActivity_ link = Steps.next(chooser, LinkActivity_.class);
        Uri cropped = link.getIntent().getParcelableExtra("imgUri");
        assertEquals(0, link.getIntent().getIntExtra("type", -1));
        assertTrue(cropped.getPath().startsWith(AppConfig.PHOTO_DIR));
        Bitmap saved = ChoosePhotoTest.Steps.decode(cropped.getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    /** An avatar (type 1) is at most 200 px, goes to AVATAR_DIR and back as a MediaItem. */
    @Test
    public void avatarIsScaledTo200AndPostedBack() {
        // A 600 by 400 photo becomes 200 by 200: squared to the 400 side, then scaled down to the
        // 200 limit.
        Steps.mediaStore(Steps.photo("DCIM", "b.jpg", 600, 400));
        final List<MediaItem> posted = new ArrayList<>();
        // Otto calls subscribers on the posting thread during post, so the MediaItem is already in
        // the list when the click returns.
        Object receiver = new Object() {
            @Subscribe
            public void on(MediaItem item) {
                posted.add(item);
            }
        };
        // The bus is shared by the whole app, so the receiver is unregistered in finally even when
        // an assertion fails.
        ClientHolder.getBus().register(receiver);
        try {
            // Started straight from an intent with type 1; no server or login is involved.
            ChoosePhotoActivity_ chooser = Steps.start(ChoosePhotoActivity_.class,
                    ChoosePhotoActivity_.intentBuilder(Steps.app()).setType(1).getIntent());
            chooser.findViewById(R.id.btTopBarRight).performClick();
            assertEquals(1, posted.size());
            String path = posted.get(0).getUri().getPath();
            assertTrue(path.startsWith(AppConfig.AVATAR_DIR));
            assertEquals(200, ChoosePhotoTest.Steps.decode(path).getWidth());
            assertEquals(200, ChoosePhotoTest.Steps.decode(path).getHeight());
            assertTrue(chooser.isFinishing());
        } finally {
            ClientHolder.getBus().unregister(receiver);
        }
    }

    /** A MediaStore row without a path is left out of the grid and of the folders. */
    @Test
    public void rowWithoutPathIsLeftOut() {
        // The null entry becomes a MediaStore row with a null path; the counts stay at two, as
        // with a single photo.
        Steps.mediaStore(Steps.photo("DCIM", "n.jpg", 300, 300), null);
        ChoosePhotoActivity_ chooser = Steps.openChooser();
        assertEquals(2, ((RecyclerView) chooser.findViewById(R.id.RvCrop)).getAdapter().getItemCount());
        TestSupport.waitFor("folder list", () -> ((ListView) chooser.findViewById(R.id.lvCrop)).getAdapter() != null);
        assertEquals(2, ((ListView) chooser.findViewById(R.id.lvCrop)).getAdapter().getCount());
    }

    /** What the publishing tests share: photos on the device, the MediaStore, screens opened in turn. */
    static final class Steps {

        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }

        /**
         * Creates the folder under external storage, fills a bitmap of the given size with one
         * colour and saves it as a JPEG at quality 90; an IOException becomes a RuntimeException
         * so callers need not declare it.
         */
        static File photo(String dir, String name, int width, int height) {
            File folder = new File(Environment.getExternalStorageDirectory(), dir);
            folder.mkdirs();
            File file = new File(folder, name);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 40));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return file;
        }

        /**
         * Returns what BitmapFactory decodes, which is null when the file is not a readable image.
         */
        static Bitmap decode(String path) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }

        /** The device's MediaStore holding these images. */
        static void mediaStore(final File... files) {
            // The storage state is set first; the provider is then registered under
            // MediaStore.AUTHORITY, so image queries on that authority reach Media.
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
            // The file list is read on every query, so each call replaces the previous set for
            // later queries.
            Media.files = files;
        }

        /**
         * Only query returns data; insert, update, delete and getType do nothing.
         */
        public static class Media extends ContentProvider {
            /**
             * Static so the provider instance Robolectric creates sees what mediaStore set.
             */
            static File[] files;

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The uri, projection, selection and order are ignored: every query returns the
                // same four columns, one row per file.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATE_MODIFIED});
                for (int i = 0; i < files.length; i++) {
                    // Ids run from 1 in file order; a null file gives a null path and date 0, so
                    // mediaStore(photo, null) yields rows with ids 1 and 2, the second without a
                    // path.
                    cursor.addRow(files[i] == null ? new Object[]{null, "image/jpeg", i + 1, 0L}
                            : new Object[]{files[i].getPath(), "image/jpeg", i + 1, files[i].lastModified()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        }

        /** Logged in as alice, no drafts: the publish button opens the composer, which opens the chooser. */
        static ChoosePhotoActivity_ openChooser() {
            // The composer is expected to finish at once after starting the chooser, since no
            // drafts exist for user 1.
            EdcServer server = TestSupport.server();
            TestSupport.loginAs(server, 1);
            MainActivity_ main = start(MainActivity_.class, new Intent(app(), MainActivity_.class));
            main.findViewById(R.id.llMPublish).performClick();
            NewTopicActivity_ composer = next(main, NewTopicActivity_.class);
            assertTrue(composer.isFinishing());
            return next(composer, ChoosePhotoActivity_.class);
        }

        /**
         * getNextStartedActivity consumes the recorded intent, so each call looks at the next
         * screen that `from` started.
         */
        static <T extends Activity> T next(Activity from, Class<T> type) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing started from " + from, intent);
            assertEquals(type.getName(), intent.getComponent().getClassName());
            return start(type, intent);
        }

        /**
         * setup runs the activity through create, start and resume; idling the main looper then
         * runs work the screen posted before the caller looks at it.
         */
        static <T extends Activity> T start(Class<T> type, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            STARTED.add(controller);
            shadowOf(getMainLooper()).idle();
            return controller.get();
        }

        /**
         * Shared by all tests of the class; closeAll empties it.
         */
        private static final List<ActivityController<?>> STARTED = new ArrayList<>();

        /** Ends the screens a test opened, as the device does after finish(): they leave the app's bus. */
        static void closeAll() {
            // Pause, stop and destroy are called in lifecycle order for each recorded screen.
            for (ActivityController<?> controller : STARTED) {
                controller.pause().stop().destroy();
            }
            STARTED.clear();
        }
    }
}
