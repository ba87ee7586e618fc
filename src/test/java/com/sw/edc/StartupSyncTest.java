/*
 * Starting the main screen with a stored session syncs with the test server. The user's likes are
 * copied into the local like table and the profile is refreshed, and a profile without a job opens
 * the editor. A token the server does not know clears the stored user. A newer version in the
 * server's store shows an upgrade dialog whose button queues a download. Each test seeds the store
 * while holding the server's monitor, builds MainActivity_, and then waits for the asynchronous
 * result.
 */
package com.sw.edc;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sw.edc.activities.MainActivity_;
import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    @Test
    public void syncStoresTheUsersLikesInTheLikeTable() {
        final Context app = RuntimeEnvironment.getApplication();
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 3);
        synchronized (server) {
            // Like 90 makes user 3 like post 4 on the server only, so the local table starts
            // without it.
            Store.Like like = new Store.Like();
            like.id = "90";
            like.edcId = "4";
            like.userId = 3;
            like.liked = true;
            like.time = System.currentTimeMillis();
            server.store().likes.add(like);
        }
        final DbHelper db = DbHelper.getInstance(app);
        // Checked first, so the later true proves that the sync wrote it.
        assertFalse(db.isLiked("4", 3));

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestSupport.waitFor("the like of post 4", () -> db.isLiked("4", 3));
        // User 3's like of post 1 comes from the server's seed data and arrives in the same sync.
        assertTrue(db.isLiked("1", 3));
        // getValue returns an Object, so the stored sync time is cast to Long.
        assertTrue((Long) PrefsUtil.getValue(app, "syn_user_info_time", 0L) > 0);
        // a complete profile opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void profileWithoutJobOpensEditorAndEndedSessionLogsOut() {
        final Context app = RuntimeEnvironment.getApplication();
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 2);
        synchronized (server) {
            // Both fields change: the profile now has no job and a current modify time.
            server.store().user(2).jobName = "";
            server.store().user(2).modifyTime = System.currentTimeMillis();
        }
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // peek leaves the intent queued, so the next line can take it.
        TestSupport.waitFor("the profile editor", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UserEditActivity_.class.getName(), edit.getComponent().getClassName());
        // Unlike the registration path, the editor gets the user's nickname as an extra.
        assertEquals("老鲍", edit.getStringExtra(UserEditActivity_.EXTRA_USER_NAME));

        // the server no longer knows the session: the stored user is cleared
        PrefsUtil.putValue(app, "token", "ended");
        // A second main screen starts another sync, this time with a token the server never
        // issued.
        Robolectric.buildActivity(MainActivity_.class).setup();
        TestSupport.waitFor("the logout", () -> PrefsUtil.getString(app, "user_id", "").isEmpty());
        // The token is emptied along with the user id.
        assertEquals("", PrefsUtil.getString(app, "token", ""));
    }

    @Test
    public void newerVersionShowsDialogWhoseUpgradeDownloadsTheUrl() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        EdcServer server = TestSupport.server();
        // the seed's version is the app's own: no prompt (the feed's answers come after /api/init)
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Waiting for the feed gives the version answer time to arrive before the test checks that
        // no dialog appeared.
        TestSupport.waitFor("the feed", () -> ((RecyclerView) main.findViewById(R.id.swipe_target))
                .getAdapter().getItemCount() > 3);
        assertNull(ShadowDialog.getLatestDialog());

        synchronized (server) {
            // A higher versionCode is stored, so the next start finds a newer version and shows
            // this message.
            server.store().version = new JSONObject().put("version", "1.1").put("versionCode", 2)
                    .put("url", "http://api.service.example:3669/files/edc-1.1.apk").put("message", "更快");
        }
        Robolectric.buildActivity(MainActivity_.class).setup();
        TestSupport.waitFor("the new version dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更快", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // The upgrade button enqueues one DownloadManager request for the stored url.
        dialog.findViewById(R.id.tvUpgrade).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager keeps each enqueued request, so the count and the url can be
        // read back.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://api.service.example:3669/files/edc-1.1.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }
}
