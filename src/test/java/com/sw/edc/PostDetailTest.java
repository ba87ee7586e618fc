/*
 * Checks a post's detail screen against the test server. It covers the texts the screen renders,
 * the product dialog that opens from a goods row and where that dialog sits, and the author link.
 * It also covers the search offered for a product without a link and the edit entry shown only to
 * the author. open builds the same intent callers use and waits until the item name is filled.
 * texts flattens the shown text views of a subtree, so assertions can check content without
 * knowing the layout.
 */
package com.sw.edc;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sw.edc.activities.EdcDetailActivity_;
import com.sw.edc.activities.GoodsActivity_;
import com.sw.edc.activities.MineOtherActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edcserver.EdcServer;

import static android.os.Looper.getMainLooper;
import static com.sw.edc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 of issue 9: a post's detail screen. A tall screen lets the list lay out every section. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PostDetailTest {

    @Test
    public void detailShowsPostAndOpensProductAndAuthor() {
        TestSupport.server();
        EdcDetailActivity_ detail = open("1");
        // Collects every shown text under the content list. Passing t.toString() as the message
        // prints what was actually found if any expected text is missing.
        List<String> t = texts(detail.findViewById(R.id.rcvContent));
        assertTrue(t.toString(), t.containsAll(Arrays.asList("程序员 · 5年", "程序员的桌面，机械键盘是主角", "显示器旁边的小绿植",
                "Keychron 机械键盘 红轴", "参考价：499", "罗技 无线鼠标 Mouse", "参考价：129", "全部2件物品", "桌面", "键盘",
                "桌面好干净", "回复小艾：红轴很轻，打字舒服", "键盘手感怎么样？")));
        View tags = detail.findViewById(R.id.tvTag);
        assertEquals(Arrays.asList("1", "2"), texts(tags));
        assertEquals("2", ((TextView) detail.findViewById(R.id.tvLick)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tvComment)).getText().toString());

        // Child 1 is the second product row, the one whose reference price is 129.
        View goodsRow = ((ListView) detail.findViewById(R.id.lvGoods)).getChildAt(1);
        goodsRow.performClick();
        // The click shows the dialog through the main looper, so the looper must be idled before
        // the latest dialog can be read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("罗技 无线鼠标 Mouse", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        // With room above the product, the dialog's 118dp end at the product's top.
        int[] location = new int[2];
        goodsRow.getLocationInWindow(location);
        int dialogHeight = DensityUtils.dip2px(detail, 118);
        // This precondition confirms the row sits at least 48dp below the window top, so the
        // placement being checked is the one with room above.
        assertTrue(location[1] - dialogHeight >= DensityUtils.dip2px(detail, 48));
        assertEquals(location[1] - dialogHeight, dialog.getWindow().getAttributes().y);
        assertEquals("¥129", ((TextView) dialog.findViewById(R.id.tvPrice)).getText().toString());
        // For this product, which has a link, tapping the dialog's main area starts no screen.
        dialog.findViewById(R.id.rlMain).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The activity's own rlMain, not the dialog's, is the author header. It opens the author's
        // screen with user id 2.
        detail.findViewById(R.id.rlMain).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(MineOtherActivity_.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra(MineOtherActivity_.EXTRA_USER_ID, 0));
    }

    /** A product without a link offers a search for its name in place of price and buy. */
    @Test
    public void productWithoutLinkOffersSearch() {
        EdcServer server = TestSupport.server();
        synchronized (server) {
            // The link is blanked before open, because the detail is fetched and bound when the
            // screen starts.
            server.store().post("1").content.get(0).goods.get(0).url = "";
        }
        EdcDetailActivity_ detail = open("1");
        assertTrue(texts(detail.findViewById(R.id.rcvContent)).containsAll(Arrays.asList("参考价：暂无", "全部1件物品")));
        ((ListView) detail.findViewById(R.id.lvGoods)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(TestSupport.shown(dialog.findViewById(R.id.tvPrice)));
        dialog.findViewById(R.id.tvSearch).performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("Keychron 机械键盘 红轴", search.getStringExtra("gName"));
    }

    /** Only the author sees edit, which opens the composer on the post. */
    @Test
    public void onlyTheAuthorCanEdit() {
        EdcServer server = TestSupport.server();
        // User 2 is the author of post 1, as the author link in the first test shows. So edit is
        // offered on post 1 and not on post 2.
        TestSupport.loginAs(server, 2);
        EdcDetailActivity_ own = open("1");
        own.findViewById(R.id.tvEdcDetailEndSecEdit).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(NewTopicActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("topicId"));

        EdcDetailActivity_ other = open("2");
        assertFalse(TestSupport.shown(other.findViewById(R.id.tvEdcDetailEndSecEdit)));
    }

    /** Opens a post's detail with the intent its callers build and waits for the server's answer. */
    static EdcDetailActivity_ open(String edcId) {
        Intent intent = EdcDetailActivity_.intentBuilder(RuntimeEnvironment.getApplication()).edcId(edcId).get();
        EdcDetailActivity_ detail = Robolectric.buildActivity(EdcDetailActivity_.class, intent).setup().get();
        // A non-empty item name signals that the server's answer has been bound. findViewById can
        // return null before then, hence the null check.
        waitFor("post " + edcId, () -> detail.findViewById(R.id.tvItemName) != null
                && ((TextView) detail.findViewById(R.id.tvItemName)).length() > 0);
        return detail;
    }

    /** The texts of the shown text views under a view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so text inside a hidden group is skipped even though the
        // walk still descends into it.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The walk is depth-first and pre-order: a view's own text comes before its children's,
        // which keeps the list in layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
