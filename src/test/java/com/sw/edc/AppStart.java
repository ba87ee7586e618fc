/*
 * Drives the launch through Robolectric on the main looper's fake clock. The welcome screen is
 * built from a launcher intent, the clock is advanced until it starts its next activity, and that
 * recorded intent is used to build the main screen. Between steps, settle mixes looper idling with
 * real sleeps, and screen renders the decor view into a PNG file.
 */
package com.sw.edc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): the replacement server up, the app launched as the launcher does, the clock moved
 * past the splash, and a PNG of each screen written to target/screens/. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // Started before any activity exists, so it is up when the welcome screen is set up.
        TestSupport.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity_.class.getName());
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, launcher).setup().get();
        // Advancing the paused looper by 600ms runs the work posted for that span before the first
        // capture.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        screen(welcome, "1-welcome");

        // A further 1200ms, 1800ms in all after setup, lets the welcome screen start its next
        // activity; if none was started, getNextStartedActivity returns null and the print below
        // throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("welcome -> " + next.getComponent().getClassName());
        // Robolectric only records the started intent, so the main screen is built from it here.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        settle();
        screen(main, "2-home");

        // Each click is followed by settle and then a capture of the resulting screen.
        main.findViewById(R.id.llMDiscover).performClick();
        settle();
        screen(main, "3-discover");

        main.findViewById(R.id.llMMine).performClick();
        settle();
        screen(main, "4-mine");
    }

    /** Lets the answers of the replacement server arrive. */
    private static void settle() {
        // Runs for a fixed 3 seconds of real time, idling the looper in 50ms steps of fake time
        // while the real sleeps give other threads time to post their results.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and the capture goes ahead.
                return;
            }
        }
    }

    private static void screen(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which must be non-zero for createBitmap to
        // succeed.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the images' fade-in; the second, past its end, shows them.
        decor.draw(new Canvas(bitmap));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // If the folder cannot be created, opening the stream below throws FileNotFoundException,
        // an IOException.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Quality 100 is passed, though PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + " -> target/screens/" + name + ".png");
    }
}
