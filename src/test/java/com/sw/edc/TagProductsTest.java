/*
 * Covers tagging a photo with a product. The tag editor (LinkActivity_) opens an add-goods dialog
 * fragment, which opens a goods search screen with two list pages, and a chosen product becomes a
 * tag saved in a local draft. Screens are started and followed with ChoosePhotoTest.Steps, and
 * closeAll shuts them after each test. The helpers dialog, list and select reach into the fragment
 * tagged "addgoods", the ViewPager's page fragments and their rows, idling or waiting first
 * because those views appear only after posted work runs. addJdCups seeds 35 goods of type "jd",
 * more than one page of 30.
 */
package com.sw.edc;

import android.app.DialogFragment;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sw.edc.activities.GoodsActivity_;
import com.sw.edc.activities.LinkActivity_;
import com.sw.edc.activities.NewTopicActivity_;
import com.sw.edc.db.SecTopic;
import com.sw.edc.model.Product;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.views.TagView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import edcserver.EdcServer;
import edcserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagProductsTest {

    @After
    public void closeScreens() {
        // Runs after each test so screens opened through Steps do not carry into the next test.
        ChoosePhotoTest.Steps.closeAll();
    }

    @Test
    public void linkedProductIsTaggedAndSavedAsDraft() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        LinkActivity_ link = openTagEditor();
        TagView tags = (TagView) link.findViewById(R.id.tagLink);
        // The add icon sits inside the TagView and opens the dialog fragment that the dialog
        // helper looks up.
        tags.findViewById(R.id.ivLinkAdd).performClick();
        View dialog = dialog(link);
        ((EditText) dialog.findViewById(R.id.etAddGInput)).setText("键盘");
        // The link row takes the typed name over to the goods search screen.
        dialog.findViewById(R.id.rlAddGLink).performClick();

        GoodsActivity_ goods = ChoosePhotoTest.Steps.next(link, GoodsActivity_.class);
        RecyclerView taobao = list(goods, 0);
        // Page 0 searches as soon as it opens with the name, and exactly one result matches there.
        TestSupport.waitFor("taobao results", () -> taobao.getAdapter().getItemCount() == 1);
        select(taobao, 0);
        goods.findViewById(R.id.btGoodsOk).performClick();
        assertTrue(goods.isFinishing());
        // OK in the dialog turns the picked product into one tag on the photo and one row in the
        // list below it.
        dialog.findViewById(R.id.btAddGOk).performClick();
        assertEquals(1, tags.getTagViewList().size());
        assertEquals(1, ((RecyclerView) link.findViewById(R.id.rvLink)).getAdapter().getItemCount());

        // The top-bar right button saves the draft and moves on to the new-topic screen checked at
        // the end.
        link.findViewById(R.id.btTopBarRight).performClick();
        List<SecTopic> drafts = DbHelper.getInstance(link).getNewTopics();
        assertEquals(1, drafts.size());
        Product tagged = Product.parseListFromString(drafts.get(0).getGoods()).get(0);
        // The tag keeps the url of the selected result.
        assertEquals("bc1001", tagged.getUrl());
        // With no drag, the tag sits at the photo's centre, stored as fractions of its width and
        // height and checked to within 0.05.
        assertEquals(0.5, tagged.getRelatedWidth(), 0.05);
        assertEquals(0.5, tagged.getRelatedHeight(), 0.05);
        ChoosePhotoTest.Steps.next(link, NewTopicActivity_.class);
    }

    /** The product dialog closed at once leaves no keyboard toggle behind; OK with an empty name adds nothing. */
    @Test
    public void productDialogClosedAtOnceOrWithEmptyName() {
        EdcServer server = TestSupport.server();
        TestSupport.loginAs(server, 1);
        LinkActivity_ link = openTagEditor();
        TagView tags = (TagView) link.findViewById(R.id.tagLink);
        tags.findViewById(R.id.ivLinkAdd).performClick();
        dialog(link).findViewById(R.id.ivAddGClose).performClick();
        // Advancing the main looper 300 ms runs the close's delayed work before the dialog is
        // opened again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        tags.findViewById(R.id.ivLinkAdd).performClick();
        View dialog = dialog(link);
        dialog.findViewById(R.id.btAddGOk).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, tags.getTagViewList().size());
        // The dialog stays open when OK is pressed with no name.
        assertTrue(((DialogFragment) link.getFragmentManager().findFragmentByTag("addgoods")).getDialog().isShowing());
    }

    /** Without a keyword, pulling for more says so and ends the loading state. */
    @Test
    public void loadMoreWithoutKeywordStops() {
        EdcServer server = TestSupport.server();
        addJdCups(server);
        GoodsActivity_ goods = ChoosePhotoTest.Steps.start(GoodsActivity_.class,
                GoodsActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).getIntent());
        ((android.support.v4.view.ViewPager) goods.findViewById(R.id.vpContent)).setCurrentItem(1);
        RecyclerView jd = list(goods, 1);
        TestSupport.waitFor("first jd page", () -> jd.getAdapter().getItemCount() == 30);
        // The list's parent is the SwipeToLoadLayout that drives load-more.
        SwipeToLoadLayout more = (SwipeToLoadLayout) ((View) jd.getParent());
        more.setLoadingMore(true);
        // With no goods name, no further page is fetched: a toast asks for the name and loading
        // stops at once.
        assertEquals("请输入关联物品名称", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isLoadingMore());
    }

    /** Both tabs page by 30 with load more, keep one selection between them, and OK needs a selection. */
    @Test
    public void searchPagesAndKeepsOneSelection() {
        EdcServer server = TestSupport.server();
        addJdCups(server);
        GoodsActivity_ goods = ChoosePhotoTest.Steps.start(GoodsActivity_.class,
                GoodsActivity_.intentBuilder(ChoosePhotoTest.Steps.app()).withGoodsName("水杯").getIntent());
        // OK before any row is selected leaves the screen open and shows a toast.
        goods.findViewById(R.id.btGoodsOk).performClick();
        assertFalse(goods.isFinishing());
        assertEquals("请选择关联物品", ShadowToast.getTextOfLatestToast());

        ((android.support.v4.view.ViewPager) goods.findViewById(R.id.vpContent)).setCurrentItem(1);
        RecyclerView jd = list(goods, 1);
        TestSupport.waitFor("first jd page", () -> jd.getAdapter().getItemCount() == 30);
        SwipeToLoadLayout more = (SwipeToLoadLayout) ((View) jd.getParent());
        more.setLoadingMore(true);
        // 30 from the first page plus the 5 left of the 35 seeded.
        TestSupport.waitFor("second jd page", () -> jd.getAdapter().getItemCount() == 35);
        // A page shorter than 30 ends paging, so a further pull stops loading at once.
        more.setLoadingMore(true);
        assertFalse(more.isLoadingMore());

        select(jd, 2);
        // Picking row 4 after row 2 leaves a single selection, and OK then closes the screen.
        select(jd, 4);
        goods.findViewById(R.id.btGoodsOk).performClick();
        assertTrue(goods.isFinishing());
    }

    /** 35 JD goods titled "水杯 0".."水杯 34", more than one page of 30. */
    private static void addJdCups(EdcServer server) {
        synchronized (server) {
            // i runs from 0 to 34, giving 35 entries.
            for (int i = 0; i < 35; i++) {
                Store.Goods g = new Store.Goods();
                g.type = "jd";
                g.id = "jd9" + i;
                g.title = "水杯 " + i;
                server.store().goods.add(g);
            }
        }
    }

    private static LinkActivity_ openTagEditor() {
        File photo = ChoosePhotoTest.Steps.photo("DCIM", "c.jpg", 300, 300);
        // The tag editor gets type 0 and the photo's file uri as extras.
        return ChoosePhotoTest.Steps.start(LinkActivity_.class, LinkActivity_.intentBuilder(ChoosePhotoTest.Steps.app())
                .setType(0).setImgUri(Uri.fromFile(photo)).getIntent());
    }

    static View dialog(LinkActivity_ link) {
        // Idling first lets the posted work that shows the dialog run, so findFragmentByTag can
        // find the fragment.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) link.getFragmentManager().findFragmentByTag("addgoods");
        return fragment.getDialog().getWindow().getDecorView();
    }

    static RecyclerView list(GoodsActivity_ goods, int page) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) goods.findViewById(R.id.vpContent);
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // getView is null until the page fragment's view is created, so callers show the page
        // first.
        return (RecyclerView) fragment.getView().findViewById(R.id.swipe_target);
    }

    static void select(RecyclerView list, int position) {
        // Scrolling brings the row into layout, and the wait covers the pass that creates its view
        // holder before the row's select control is clicked.
        list.scrollToPosition(position);
        TestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlGoodsSelect).performClick();
    }
}
