/*
 * Robolectric tests of editing a published post. Each test opens the composer with an existing
 * post id against the in-process test server, drives the screens a user would, and then checks the
 * stored post while holding the server's lock. The first test changes text and labels and expects
 * the post to be updated in place. The second opens the preview with the server stopped. The third
 * adds a photo tagged with a product through the link and goods screens before publishing. Screens
 * started through ChoosePhotoTest.Steps are closed after every test by closeScreens.
 */
package com.sw.edc;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.GoodsActivity_;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.views.TagView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import edcserver.EdcServer;
import edcserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPostTest {

    @After
    public void closeScreens() {
        ChoosePhotoTest.Steps.closeAll();
    }

    @Test
    public void publishedPostIsLoadedEditedAndUpdated() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 2);
        // Counted before the edit, so the later check can prove that publishing replaced post 1
        // rather than adding a new post.
        int posts = server.store().posts.size();
        NewTopicActivity_ composer = ChoosePhotoTest.Steps.start(NewTopicActivity_.class,
                NewTopicActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).edcId("1").getIntent());
        RecyclerView strip = (RecyclerView) composer.findViewById(R.id.RvNewTImg);
        // Post 1 loads asynchronously; three items in the picture strip show the composer has
        // filled in the post before anything is changed.
        TestSupport.waitFor("the post's pictures", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        assertEquals(2, DbHelper.getInstance(composer).getSecTopics().size());

        View title = composer.findViewById(R.id.tvTopBarTitle);
        // The top bar title must end at or before the left edge of the right-hand preview area, so
        // the two do not overlap.
        assertTrue(title.getRight() <= composer.findViewById(R.id.llRightPre).getLeft());

        // Only the first picture's introduction is changed; the second, checked below, must keep
        // the text it was loaded with.
        PublishTest.introduction(composer, "换了新的键盘");
        View step = PublishTest.labelStep(composer, "键盘");
        PublishTest.addLabel(step, "办公");
        // Finishing the label step publishes, and the success panel appearing shows the server's
        // reply has been handled.
        step.findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("success panel", () -> TestSupport.shown(composer.findViewById(R.id.successLayout)));
        // The store is read under the server's lock, as every store access in these tests is.
        synchronized (server) {
            assertEquals(posts, server.store().posts.size());
            Store.Post post = server.store().post("1");
            // The label "办公" is created during this edit, so its id is looked up by name rather
            // than fixed.
            assertEquals(Arrays.asList("1", "6", server.store().labelByName("办公").id), post.labelIds);
            assertEquals("换了新的键盘", post.content.get(0).introduction);
            assertEquals("显示器旁边的小绿植", post.content.get(1).introduction);
            // The product tagged on the first picture, with its link and relative width, must
            // survive the edit unchanged.
            assertEquals("bc1001", post.content.get(0).goods.get(0).url);
            assertEquals(0.3, post.content.get(0).goods.get(0).relatedWidth, 0.001);
        }
    }

    /** Offline the post does not load; its preview then opens empty and can be left. */
    @Test
    public void previewBeforeThePostLoadsOpensEmpty() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 2);
        // Stopping the server after login makes the composer's request for post 1 fail, so the
        // screen stays empty.
        EdcServer.stop();
        NewTopicActivity_ composer = ChoosePhotoTest.Steps.start(NewTopicActivity_.class,
                NewTopicActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).edcId("1").getIntent());
        // Tapping the preview area before anything has loaded must still start the detail screen.
        composer.findViewById(R.id.llRight).performClick();
        EdcDetailActivity_ preview = ChoosePhotoTest.Steps.next(composer, EdcDetailActivity_.class);
        preview.findViewById(R.id.rlTopBarLeftMain).performClick();
        assertTrue(preview.isFinishing());
    }

    /** The name of a product on a photo added to a post joins the post's hidden keywords, though "相机包" holds it. */
    @Test
    public void addedProductNameJoinsTheKeywords() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 3);
        // Built through a controller rather than Steps.start, so its lifecycle can be paused,
        // stopped, restarted and resumed by hand around the link screen.
        ActivityController<NewTopicActivity_> below = Robolectric.buildActivity(NewTopicActivity_.class,
                NewTopicActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).edcId("3").getIntent()).setup();
        NewTopicActivity_ composer = below.get();
        try {
            RecyclerView strip = (RecyclerView) composer.findViewById(R.id.RvNewTImg);
            TestSupport.waitFor("the post's pictures", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);

            // Moves the composer to the background, as starting another screen on top of it would.
            below.pause().stop();
            // A 300 by 300 picture file under DCIM serves as the photo the user picked.
            Uri photo = Uri.fromFile(ChoosePhotoTest.Steps.photo("DCIM", "f.jpg", 300, 300));
            LinkActivity_ link = ChoosePhotoTest.Steps.start(LinkActivity_.class,
                    LinkActivity_.intentBuilder(composer).setType(0).setImgUri(photo).getIntent());
            ((TagView) link.findViewById(R.id.tagLink)).findViewById(R.id.ivLinkAdd).performClick();
            View dialog = TagProductsTest.dialog(link);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));   // the keyboard comes up as the user starts typing
            ((EditText) dialog.findViewById(R.id.etAddGInput)).setText("相机");
            // Opens the goods search for the typed name "相机"; list 0 of that screen, taken as
            // taobao below, is expected to hold a single result.
            dialog.findViewById(R.id.rlAddGLink).performClick();
            GoodsActivity_ goods = ChoosePhotoTest.Steps.next(link, GoodsActivity_.class);
            RecyclerView taobao = TagProductsTest.list(goods, 0);
            TestSupport.waitFor("taobao results", () -> taobao.getAdapter().getItemCount() == 1);
            TagProductsTest.select(taobao, 0);
            goods.findViewById(R.id.btGoodsOk).performClick();
            dialog.findViewById(R.id.btAddGOk).performClick();
            link.findViewById(R.id.btTopBarRight).performClick();
            // Brings the composer back to the front once the link screen is confirmed, so it can
            // take in the tagged photo.
            below.restart().resume();
            // The strip grows from three to four items once the photo is added.
            TestSupport.waitFor("the new photo", () -> strip.getAdapter().getItemCount() == 4);
            // A stored file key under edc/android/posts/ shows the photo's upload reached the test
            // server.
            TestSupport.waitFor("upload", () -> {
                synchronized (server) {
                    return server.store().files.keySet().stream().anyMatch(k -> k.startsWith("edc/android/posts/"));
                }
            });
            TestSupport.runFor(500); // the upload answers

            PublishTest.labelStep(composer, "相机").findViewById(R.id.btnFinish).performClick();
            TestSupport.waitFor("success panel", () -> TestSupport.shown(composer.findViewById(R.id.successLayout)));
            synchronized (server) {
                Store.Post post = server.store().post("3");
                // The third detail is the new photo, and its thumbnail is the uploaded file's
                // address under Store.DOMAIN.
                assertEquals(3, post.content.size());
                assertTrue(post.content.get(2).thumbnail, post.content.get(2).thumbnail.startsWith(Store.DOMAIN + "/edc/android/posts/"));
                // "相机" is appended after the existing "相机包" with a comma, even though "相机包"
                // contains it.
                assertEquals("相机包,相机", post.hideLabel);
            }
        } finally {
            // The composer was built outside Steps, so it is torn down here, also when an
            // assertion fails.
            below.pause().stop().destroy();
        }
    }
}
