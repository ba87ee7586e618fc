/*
 * Covers publishing from the composer end to end. A photo saved in the tag editor becomes a draft
 * whose image is uploaded. The composer's text and the label step then create a post on the test
 * server, and drafts can be saved, reordered, edited, deleted or discarded. composerWithOneDraft
 * sets up every test, and labelStep opens the label dialog by publishing and returns its root
 * view. addLabel and introduction fill in fields, and assertions read the server's store under its
 * lock and the local draft database through DbHelper.
 */
package com.sw.edc;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    @After
    public void closeScreens() {
        ChoosePhotoTest.Steps.closeAll();
    }

    @Test
    public void draftIsUploadedAndPublished() {
        EdcServer server = TestSupport.server();
        NewTopicActivity_ composer = composerWithOneDraft(server);
        // The post count is taken before publishing, so the check below is relative to whatever
        // the seed holds.
        int posts = server.store().posts.size();
        introduction(composer, "我的新桌面");
        View step = labelStep(composer, "桌面");
        // Finishing with no label chosen is turned down with a prompt toast and sends nothing.
        step.findViewById(R.id.btnFinish).performClick();
        assertEquals(composer.getString(R.string.label_toast_finish), ShadowToast.getTextOfLatestToast());
        // Chip "桌面" carries server label id "1", the first id in the saved post.
        TestSupport.chip(composer, "label", "桌面").performClick();
        addLabel(step, "极简");
        step.findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("success panel", () -> TestSupport.shown(composer.findViewById(R.id.successLayout)));
        synchronized (server) {
            assertEquals(posts + 1, server.store().posts.size());
            // The new post is the one whose id is nextPostId - 1. For example, with nextPostId 8
            // that is post "7".
            Store.Post post = server.store().post(String.valueOf(server.store().nextPostId - 1));
            assertEquals(Arrays.asList("1", server.store().labelByName("极简").id), post.labelIds);
            assertEquals(1, post.userId);
            assertEquals("我的新桌面", post.content.get(0).introduction);
            // The thumbnail is the uploaded image under the posts folder, sized 300*300 like the
            // 300 by 300 photo, and its height is stored as 300.
            assertTrue(post.content.get(0).thumbnail.startsWith(Store.DOMAIN + "/edc/android/posts/"));
            assertTrue(post.content.get(0).thumbnail.endsWith("?size=300*300"));
            assertEquals(300, post.content.get(0).height);
        }
        // Three seconds of main-looper time pass before the composer closes itself. By then it has
        // flagged the mine screen for refresh and cleared the saved drafts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(composer.isFinishing());
        assertTrue((Boolean) PrefsUtil.getValue(composer, "refresh_mine_info", false));
        assertEquals(0, DbHelper.getInstance(composer).getNewTopics().size());
    }

    /**
     * A refused publish says so after the label step has closed; a label added before the tag list arrives is
     * published under its own name beside the chosen server tag.
     */
    @Test
    public void refusedPublishIsToldAndEarlyLabelKeepsItsName() {
        EdcServer server = TestSupport.server();
        NewTopicActivity_ composer = composerWithOneDraft(server);
        int posts = server.store().posts.size();
        introduction(composer, "我的新桌面");
        View step = labelStep(composer, "桌面");
        TestSupport.chip(composer, "label", "桌面").performClick();
        synchronized (server) {
            // Clearing sessions logs everyone out on the server, so the publish is refused and no
            // post is created.
            server.store().sessions.clear();
        }
        step.findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("refusal", () -> composer.getString(R.string.label_toast_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(posts, server.store().posts.size());

        // Logging in again restores a session for the retry.
        TestSupport.loginAs(server, 1);
        // The typed label is added while the server's lock is held, which is before the tag list
        // this publish asks for can be answered. The wait below then sees the tags arrive.
        synchronized (server) {
            composer.findViewById(R.id.llRightPre).performClick();
            shadowOf(getMainLooper()).idle();
            DialogFragment early = (DialogFragment) composer.getFragmentManager().findFragmentByTag("label");
            addLabel(early.getDialog().getWindow().getDecorView(), "极简");
        }
        TestSupport.waitFor("label step", () -> TestSupport.chip(composer, "label", "桌面") != null);
        // The step is reached again through its chip's root view, since the earlier handle belongs
        // to the closed dialog.
        View again = TestSupport.chip(composer, "label", "桌面").getRootView();
        TestSupport.chip(composer, "label", "桌面").performClick();
        again.findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("success panel", () -> TestSupport.shown(composer.findViewById(R.id.successLayout)));
        synchronized (server) {
            assertEquals(posts + 1, server.store().posts.size());
            Store.Post post = server.store().post(String.valueOf(server.store().nextPostId - 1));
            // The early label is saved under its own name, so its id is looked up by name and sits
            // beside the server tag "1".
            assertEquals(Arrays.asList("1", server.store().labelByName("极简").id), post.labelIds);
        }
    }

    /** Without an introduction nothing is sent; preview shows the drafts; leaving keeps or discards them. */
    @Test
    public void introductionNeededAndDraftsKeptOrDiscarded() {
        EdcServer server = TestSupport.server();
        int posts = server.store().posts.size();
        NewTopicActivity_ composer = composerWithOneDraft(server);
        composer.findViewById(R.id.llRightPre).performClick();
        // Publishing with an empty introduction shows the tip and sends nothing.
        assertTrue(TestSupport.shown(composer.findViewById(R.id.tipLayout)));
        composer.findViewById(R.id.llRight).performClick();
        Intent preview = shadowOf(composer).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), preview.getComponent().getClassName());
        // Preview opens the detail screen with sourceType 1 rather than with a post id.
        assertEquals(1, preview.getIntExtra("sourceType", -1));

        composer.findViewById(R.id.llCancel).performClick();
        // Cancel asks what to do with the drafts. Saving keeps them in the database and closes the
        // composer.
        composer.findViewById(R.id.save_draft).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(composer.isFinishing());
        NewTopicActivity_ again = ChoosePhotoTest.Steps.start(NewTopicActivity_.class,
                NewTopicActivity_.intentBuilder(composer).getIntent());
        // Worked count: the one saved draft plus the add tile after it make 2 items.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.RvNewTImg)).getAdapter().getItemCount());
        again.findViewById(R.id.llCancel).performClick();
        again.findViewById(R.id.discard).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, DbHelper.getInstance(again).getNewTopics().size());
        assertEquals(posts, server.store().posts.size());
    }

    /** The strip: add a photo, move it first, edit it in the tag editor, delete it. */
    @Test
    public void stripAddsMovesEditsAndDeletesDrafts() {
        EdcServer server = TestSupport.server();
        NewTopicActivity_ composer = composerWithOneDraft(server);
        RecyclerView strip = (RecyclerView) composer.findViewById(R.id.RvNewTImg);
        // Position 1 is the add tile after the single draft, and tapping it leads to the photo
        // chooser.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llNewTImgAdd).performClick();
        ChoosePhotoTest.Steps.next(composer, com.sw.edc.activities.ChoosePhotoActivity_.class);
        // A second 300 by 300 photo, saved through the tag editor, comes back to the composer as a
        // new draft.
        Uri second = Uri.fromFile(ChoosePhotoTest.Steps.photo("DCIM", "e.jpg", 300, 300));
        ChoosePhotoTest.Steps.start(LinkActivity_.class, LinkActivity_.intentBuilder(composer).setType(0)
                .setImgUri(second).getIntent()).findViewById(R.id.btTopBarRight).performClick();
        // Three items means two drafts and the add tile. The holder at position 1 must be bound
        // before it can be clicked.
        TestSupport.waitFor("second draft", () -> strip.getAdapter().getItemCount() == 3
                && strip.findViewHolderForAdapterPosition(1) != null);

        // Moving the second draft puts it first, and the draft database order changes at once.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivNewTImgMove).performClick();
        assertTrue(DbHelper.getInstance(composer).getNewTopics().get(0).getImageLocalUri().endsWith("e.jpg"));
        TestSupport.waitFor("moved", () -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivNewTImgEdit).performClick();
        Intent edit = shadowOf(composer).getNextStartedActivity();
        // Edit reopens the tag editor in type 1 for draft position 0, with that draft's image.
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals(0, edit.getIntExtra("newTopicPos", -1));
        assertEquals(second.getPath(), ((Uri) edit.getParcelableExtra("imgUri")).getPath());

        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivNewTImgDelete).performClick();
        // Deletion asks for confirmation. buttonDelete confirms it, and only d.jpg is left.
        composer.findViewById(R.id.buttonDelete).performClick();
        assertEquals(1, DbHelper.getInstance(composer).getNewTopics().size());
        assertTrue(DbHelper.getInstance(composer).getNewTopics().get(0).getImageLocalUri().endsWith("d.jpg"));
        // The text panel follows the selection to the remaining draft.
        ((EditText) composer.findViewById(R.id.etNewTConEd)).setText("留下的那张");
        // Pressing publish writes the typed text to the selected draft in the database.
        composer.findViewById(R.id.llRightPre).performClick();
        assertEquals("留下的那张", DbHelper.getInstance(composer).getNewTopics().get(0).getIntroduction());
    }

    /** Logged in as alice: a photo saved in the tag editor opens the composer with it as the first draft. */
    static NewTopicActivity_ composerWithOneDraft(EdcServer server) {
        // Every caller starts as user 1 with one draft made from the 300 by 300 photo d.jpg.
        TestSupport.loginAs(server, 1);
        Uri photo = Uri.fromFile(ChoosePhotoTest.Steps.photo("DCIM", "d.jpg", 300, 300));
        LinkActivity_ link = ChoosePhotoTest.Steps.start(LinkActivity_.class,
                LinkActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).setType(0).setImgUri(photo).getIntent());
        link.findViewById(R.id.btTopBarRight).performClick();
        NewTopicActivity_ composer = ChoosePhotoTest.Steps.next(link, NewTopicActivity_.class);
        // Waits until the draft's image is stored under "edc/android/posts/".
        TestSupport.waitFor("upload", () -> {
            synchronized (server) {
                return server.store().files.keySet().stream().anyMatch(k -> k.startsWith("edc/android/posts/"));
            }
        });
        TestSupport.runFor(500); // the upload answers
        return composer;
    }

    /** Publishes from the composer and returns the label step once its chip of this name shows. */
    static View labelStep(NewTopicActivity_ composer, String chip) {
        composer.findViewById(R.id.llRightPre).performClick();
        TestSupport.waitFor("label step", () -> TestSupport.chip(composer, "label", chip) != null);
        // The chip's root view is the label dialog's window, so the step's buttons can be found
        // from it.
        return TestSupport.chip(composer, "label", chip).getRootView();
    }

    /**
     * Opens the add-label field, types the name and confirms it, so it joins the step as a chip.
     */
    static void addLabel(View step, String name) {
        step.findViewById(R.id.tvAddLabel).performClick();
        ((EditText) step.findViewById(R.id.etAddLabel)).setText(name);
        step.findViewById(R.id.btnAddLabel).performClick();
    }

    static void introduction(NewTopicActivity_ composer, String text) {
        // The introduction field is in the last item of the content list. That holder must already
        // be laid out, or findViewHolderForAdapterPosition returns null.
        RecyclerView content = (RecyclerView) composer.findViewById(R.id.RvNewTContent);
        int last = content.getAdapter().getItemCount() - 1;
        ((EditText) content.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.etNewTConEd)).setText(text);
    }
}
