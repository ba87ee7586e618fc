/*
 * Checks that the splash screen opens the main screen 1800 ms after it starts: nothing has started
 * and the splash is not finishing at 1700 ms, and by 1900 ms the main screen has started and the
 * splash is finishing.
 */
package com.sw.edc;

import android.content.Intent;
import android.os.SystemClock;

import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashOpensMainScreenAfter1800ms() {
        // The start time is read before setup because setup itself advances the clock.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // The intro animations move the clock while the screen is set up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 1700 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // 200 ms more reaches start + 1900, just past the 1800 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
