package com.sw.edc;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.utils.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        int posts = server.store().posts.size();
        NewTopicActivity_ composer = ChoosePhotoTest.Steps.start(NewTopicActivity_.class,
                NewTopicActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).edcId("1").getIntent());
        RecyclerView strip = (RecyclerView) composer.findViewById(R.id.RvNewTImg);
        TestSupport.waitFor("the post's pictures", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        assertEquals(2, DbHelper.getInstance(composer).getSecTopics().size());

        View title = composer.findViewById(R.id.tvTopBarTitle);
        assertTrue(title.getRight() <= composer.findViewById(R.id.llRightPre).getLeft());

        PublishTest.introduction(composer, "换了新的键盘");
        composer.findViewById(R.id.llRightPre).performClick();
        TestSupport.waitFor("label step", () -> TestSupport.chip(composer, "label", "键盘") != null);
        PublishTest.addLabel(TestSupport.chip(composer, "label", "键盘").getRootView(), "办公");
        TestSupport.chip(composer, "label", "键盘").getRootView().findViewById(R.id.btnFinish).performClick();
        TestSupport.waitFor("success panel", () -> TestSupport.shown(composer.findViewById(R.id.successLayout)));
        synchronized (server) {
            assertEquals(posts, server.store().posts.size());
            Store.Post post = server.store().post("1");
            assertEquals(Arrays.asList("1", "6", server.store().labelByName("办公").id), post.labelIds);
            assertEquals("换了新的键盘", post.content.get(0).introduction);
            assertEquals("显示器旁边的小绿植", post.content.get(1).introduction);
            assertEquals("bc1001", post.content.get(0).goods.get(0).url);
            assertEquals(0.3, post.content.get(0).goods.get(0).relatedWidth, 0.001);
        }
    }
}
