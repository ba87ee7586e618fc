/*
 * Exercises the profile editor in two modes. Create mode opens with no extras; back is blocked and
 * the start button stays inactive until nickname and job are filled. Edit mode opens with the
 * current profile as extras and allows back. The tests feed an avatar by posting a MediaItem on
 * the client bus, pick a job through the label dialog tagged "userwork" and drag the seniority bar
 * with synthetic touches. They then read the server's store under its lock to check what a save
 * wrote.
 */
package com.sw.edc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sw.edc.activities.UserEditActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.fragments.LabelSelectDialog;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.views.BubbleSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Create mode as the register screen opens it, for dave (seed user 4, empty profile). */
    private static UserEditActivity_ openCreate(EdcServer server) {
        // Logging in as user 4 comes first, so the editor starts with that session. The intent
        // carries no extras, which is what selects create mode.
        TestSupport.loginAs(server, 4);
        return Robolectric.buildActivity(UserEditActivity_.class,
                UserEditActivity_.intentBuilder(RuntimeEnvironment.getApplication()).getIntent()).setup().get();
    }

    /** Picks a job in the job dialog the way the user does. */
    private static void pickJob(UserEditActivity_ a, String name) {
        a.findViewById(R.id.tvEditWork).performClick();
        // Chips arrive only after the job list is fetched, so the test waits for the named chip
        // before clicking it.
        TestSupport.waitFor("job labels", () -> TestSupport.chip(a, "userwork", name) != null);
        TestSupport.chip(a, "userwork", name).performClick();
        View window = dialog(a).getDialog().getWindow().getDecorView();
        View finish = window.findViewById(R.id.btnFinish);
        int[] at = new int[2];
        finish.getLocationInWindow(at);
        // Layout checks: the field for a typed job has a real width. The finish button's bottom
        // edge, its window y plus its height, also lies within the dialog window.
        assertTrue(window.findViewById(R.id.etWorkAddLabel).getWidth() > 0);
        assertTrue(at[1] + finish.getHeight() <= window.getHeight());
        finish.performClick();
        // The field shows the chosen job only after finish closes the dialog. contentEquals
        // compares the name against the field's CharSequence directly.
        TestSupport.waitFor("job chosen", () -> name.contentEquals(((TextView) a.findViewById(R.id.tvEditWork)).getText()));
    }

    private static LabelSelectDialog dialog(Activity a) {
        return (LabelSelectDialog) a.getFragmentManager().findFragmentByTag("userwork");
    }

    /**
     * Reports the drawable resource the start button's background was built from. The tests assert
     * shape_white_corner while inactive and shape_blue_30_corner once every required field is
     * filled.
     */
    private static int background(UserEditActivity_ a) {
        return shadowOf(((Button) a.findViewById(R.id.btEditStart)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void newAccountSavesAvatarNicknameJobAndSeniority() throws Exception {
        EdcServer server = TestSupport.server();
        UserEditActivity_ a = openCreate(server);

        // The chooser's output: a cropped file in the avatar folder, delivered as MediaItem id 1.
        ClientHolder.getBus().post(new MediaItem(1, "", 0, photo(a, "avatar.png")));
        TestSupport.waitFor("avatar upload", () -> {
            synchronized (server) {
                return !server.store().files.isEmpty();
            }
        });
        ((EditText) a.findViewById(R.id.etEditNick)).setText("大卫");
        pickJob(a, "厨师");
        View bar = a.findViewById(R.id.sbEdit);
        // The drag presses at the bar's centre, moves to its right edge and releases there. After
        // this the saved seniority is 21 and the right-hand label is hidden.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        assertEquals(View.GONE, a.findViewById(R.id.tvEditSbRight).getVisibility());
        a.findViewById(R.id.btEditStart).performClick();
        TestSupport.waitFor("saved", a::isFinishing);

        synchronized (server) {
            Store.User dave = server.store().user(4);
            // The saved avatar URL is the domain, then "/edc/android/user/" and a number, then
            // "?size=40*30", the 40 by 30 of the bitmap photo() writes. The domain is quoted so
            // its dots match literally.
            assertTrue(dave.avatar, dave.avatar.matches(Pattern.quote(Store.DOMAIN) + "/edc/android/user/\\d+\\?size=40\\*30"));
            // Worked example: for DOMAIN + "/edc/android/user/17?size=40*30" the key is
            // "edc/android/user/17". It is the text after the domain's slash up to the question
            // mark, and it must name a stored file.
            String key = dave.avatar.substring(Store.DOMAIN.length() + 1, dave.avatar.indexOf('?'));
            assertTrue(server.store().files.containsKey(key));
            assertEquals("大卫", dave.nickname);
            assertEquals(4, dave.jobId);
            assertEquals("厨师", dave.jobName);
            assertEquals(21, dave.seniority);
        }
        // A successful save also caches the profile locally as JSON under "user_info".
        assertEquals("大卫", new JSONObject(PrefsUtil.getString(a, "user_info", "")).getString("nickname"));
    }

    @Test
    public void startButtonActiveOnlyWhenFilledAndBackBlockedInCreateMode() {
        EdcServer server = TestSupport.server();
        UserEditActivity_ a = openCreate(server);
        assertEquals(View.GONE, a.findViewById(R.id.ibEditBack).getVisibility());
        // The back key is sent straight to onKeyUp, and in create mode it must not finish the
        // screen.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());

        assertEquals(R.drawable.shape_white_corner, background(a));
        a.findViewById(R.id.btEditStart).performClick();
        // Pressing the inactive button checks the nickname first and then the job, each with its
        // own toast.
        assertEquals(a.getString(R.string.edit_toast_nick_null), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etEditNick)).setText("老鲍");   // bob's nickname
        assertEquals(R.drawable.shape_white_corner, background(a));
        a.findViewById(R.id.btEditStart).performClick();
        assertEquals(a.getString(R.string.edit_toast_work_null), ShadowToast.getTextOfLatestToast());
        pickJob(a, "教师");
        assertEquals(R.drawable.shape_blue_30_corner, background(a));

        // With both fields filled, the save reaches the server, which refuses the taken nickname.
        // The screen stays open and the stored nickname is unchanged.
        a.findViewById(R.id.btEditStart).performClick();
        String taken = a.getString(R.string.edit_trips_nickname_error);
        TestSupport.waitFor("nickname refused", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        synchronized (server) {
            assertEquals("", server.store().user(4).nickname);
        }
    }

    /** With a job list of one, the picker still shows the user's own job, and a typed one can be chosen. */
    @Test
    public void shortJobListStillShowsOwnJobAndTakesATypedOne() {
        EdcServer server = TestSupport.server();
        synchronized (server) {
            // Cuts the job list down to its first entry before the editor opens, so the dialog
            // fetches the short list.
            server.store().jobs.subList(1, server.store().jobs.size()).clear();
        }
        TestSupport.loginAs(server, 1);
        // Source 2 with name, job, job id and working age is the edit-mode intent. The picker is
        // expected to show this job even though the list was cut.
        Intent intent = UserEditActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .withSource(2).withUserName("小艾").withJobName("设计师").withJobId(1).withWorkingAge(5).getIntent();
        UserEditActivity_ a = Robolectric.buildActivity(UserEditActivity_.class, intent).setup().get();
        a.findViewById(R.id.tvEditWork).performClick();
        TestSupport.waitFor("own job", () -> TestSupport.chip(a, "userwork", "设计师") != null);
        View window = dialog(a).getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.etWorkAddLabel)).setText("园丁");
        // The typed job is added as a chip and chosen, and finish then writes it to the field.
        window.findViewById(R.id.btnWorkAddLabel).performClick();
        window.findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("job chosen", () -> "园丁".contentEquals(((TextView) a.findViewById(R.id.tvEditWork)).getText()));
    }

    /** A photo whose upload fails gives way to the avatar that a save keeps. */
    @Test
    public void failedUploadShowsTheKeptAvatarAgain() throws Exception {
        EdcServer server = TestSupport.server();
        UserEditActivity_ a = openCreate(server);
        ClientHolder.getBus().post(new MediaItem(1, "", 0, photo(a, "first.png")));
        TestSupport.waitFor("first upload", () -> {
            synchronized (server) {
                return !server.store().files.isEmpty();
            }
        });
        String key;
        synchronized (server) {
            // The one file in the store is the first avatar's key, which the final check looks for
            // in the head view.
            key = server.store().files.keySet().iterator().next();
        }
        TestSupport.runFor(500); // the upload answers

        // The network drops: the second photo's upload fails.
        EdcServer.stop();
        Uri second = photo(a, "second.png");
        ClientHolder.getBus().post(new MediaItem(1, "", 0, second));
        View head = a.findViewById(R.id.ivEditHeadImg);
        // The picked photo shows at once from its local path, before its upload has any answer.
        assertTrue(TestSupport.image(head).contains(second.getPath()));
        // With the server stopped, the upload fails and the head view goes back to the image of
        // the first, stored upload.
        TestSupport.waitFor("the kept avatar shown", () -> TestSupport.image(head).contains(key));
    }

    private static Uri photo(Activity a, String name) throws Exception {
        File photo = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("file://" + photo.getAbsolutePath());
    }

    @Test
    public void editModeFromMineShowsProfileAndAllowsBack() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        Intent intent = UserEditActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .withSource(2).withUserName("小艾").withJobName("设计师").withJobId(1).withWorkingAge(5).getIntent();
        UserEditActivity_ a = Robolectric.buildActivity(UserEditActivity_.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibEditBack).getVisibility());
        assertEquals(a.getString(R.string.save), ((Button) a.findViewById(R.id.btEditStart)).getText().toString());
        // Working age 5 from the intent shows as progress 4 on the bar.
        assertEquals(4, ((BubbleSeekBar) a.findViewById(R.id.sbEdit)).getProgress());
        // The button is active at once, because the extras already fill nickname and job.
        assertEquals(R.drawable.shape_blue_30_corner, background(a));
        a.findViewById(R.id.ibEditBack).performClick();
        assertTrue(a.isFinishing());
    }
}
