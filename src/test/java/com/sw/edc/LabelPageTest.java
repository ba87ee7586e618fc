/*
 * Robolectric tests of the label screen, which lists the posts carrying a label. One test reaches
 * it by tapping the label on post 1's detail screen. The other starts it directly for label "1"
 * with a page size of 2 to force paging. The very tall screen qualifier lets every row be laid
 * out, so the list's child count equals the number of rows loaded.
 */
package com.sw.edc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.LabelDetailActivity_;
import com.sw.edc.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import edcserver.EdcServer;

import static com.sw.edc.PostDetailTest.texts;
import static com.sw.edc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 of issue 9: the posts of a label. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LabelPageTest {

    @Test
    public void labelFromDetailListsItsPostsAndOpensThem() {
        TestSupport.server();
        EdcDetailActivity_ detail = PostDetailTest.open("1");
        detail.findViewById(R.id.llItemLabel).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        LabelDetailActivity_ label = Robolectric.buildActivity(LabelDetailActivity_.class, intent).setup().get();
        RecyclerView list = (RecyclerView) label.findViewById(R.id.swipe_target);
        // Only post 1 carries this label on the seeded server, so a single row appears.
        waitFor("label posts", () -> list.getChildCount() == 1);
        assertEquals("桌面", ((TextView) label.findViewById(R.id.tvTopBarTitle)).getText().toString());
        // texts gathers the strings shown in the list; the row must show the post's text, its
        // author and a "2".
        assertTrue(texts(list).containsAll(Arrays.asList("程序员的桌面，机械键盘是主角", "老鲍", "2")));

        list.getChildAt(0).performClick();
        Intent open = shadowOf(label).getNextStartedActivity();
        assertEquals(EdcDetailActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra(EdcDetailActivity_.EXTRA_EDC_ID));
    }

    /** Newest first; a full page turns load-more on, a short one turns it off. */
    @Test
    public void labelPostsLoadPageByPage() {
        EdcServer server = TestSupport.server();
        synchronized (server) {
            // Posts 2 and 3 also get label "1", giving the label three posts.
            server.store().post("2").labelIds.add("1");
            server.store().post("3").labelIds.add("1");
        }
        // PAGE_SIZE is a static field read by other screens and tests, so it is put back to 20 in
        // finally, even when an assertion fails.
        AppConfig.PAGE_SIZE = 2;
        try {
            Intent intent = LabelDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                    .withLabelId("1").withLabelName("桌面").getIntent();
            LabelDetailActivity_ label = Robolectric.buildActivity(LabelDetailActivity_.class, intent).setup().get();
            RecyclerView list = (RecyclerView) label.findViewById(R.id.swipe_target);
            waitFor("first page", () -> list.getChildCount() == 2);
            SwipeToLoadLayout swipe = (SwipeToLoadLayout) label.findViewById(R.id.swipeToLoadLayout);
            swipe.setLoadingMore(true);
            // With a page size of 2, the first page is full and turns load-more on; the second
            // page holds the remaining one post.
            waitFor("second page", () -> list.getChildCount() == 3);
            assertEquals(Arrays.asList("出门拍照带的装备", "设计师的工具：铅笔和本子", "程序员的桌面，机械键盘是主角"),
                    Arrays.asList(intro(list, 0), intro(list, 1), intro(list, 2)));
            swipe.setLoadingMore(true);
            // The short second page turned load-more off, so this request is refused at once.
            assertFalse(swipe.isLoadingMore());
        } finally {
            AppConfig.PAGE_SIZE = 20;
        }
    }

    /**
     * Reads the introduction text of a laid-out row by its child index.
     */
    private static String intro(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvItemContent)).getText().toString();
    }
}
