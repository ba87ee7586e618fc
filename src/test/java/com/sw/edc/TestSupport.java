package com.sw.edc;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sw.edc.utils.AppUpgradeUtil;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.http.ReinforcedHttpClient;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import edcserver.EdcServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the replacement server, a stored login, and waiting for HTTP answers, which arrive on
 * the main looper after worker threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The replacement server, running, with its store reloaded from the seed. The app's singletons are dropped
     * first: under Robolectric every test has a new Application while static fields live on.
     */
    public static EdcServer server() {
        try {
            for (String name : new String[]{"instance", "daoMaster", "daoSession", "appContext"}) {
                Field field = DbHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            for (Class<?> type : new Class<?>[]{ReinforcedHttpClient.class, AppUpgradeUtil.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        EdcServer server = EdcServer.start();
        server.reset();
        return server;
    }

    /** Stores what the login screen stores for a seed user, with a session the server holds. */
    public static void loginAs(EdcServer server, int userId) {
        Context context = RuntimeEnvironment.getApplication();
        String token;
        synchronized (server) {
            token = server.store().newSession(userId);
        }
        PrefsUtil.putValue(context, "user_id", String.valueOf(userId));
        PrefsUtil.putValue(context, "token", token);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper while this many milliseconds of real time pass, for answers that may or may not come. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    /** The chip with this text in a dialog fragment's WordWrapView, or null while the dialog or its chips are not shown. */
    public static View chip(Activity activity, String dialogTag, String text) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialogTag);
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        ViewGroup chips = (ViewGroup) dialog.getDialog().findViewById(R.id.wwvContent);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (text.contentEquals(((TextView) chips.getChildAt(i)).getText())) {
                return chips.getChildAt(i);
            }
        }
        return null;
    }

    /** What an image view was last asked to show: its controller's description, which names the image's URL. */
    public static String image(View view) {
        return String.valueOf(((SimpleDraweeView) view).getController());
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
