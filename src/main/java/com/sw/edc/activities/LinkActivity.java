/*
 * Edits the product tags on one photo. The image is shown as a square the width of the screen, a
 * TagView overlay draws a numbered tag for each product, and a RecyclerView lists the products.
 * Products are added or edited through AddGoodsDialog and come back as Selection events on the
 * bus, while deletions go through a confirm tip. On save, each tag's position is stored on its
 * product relative to the screen width, and the products are written as JSON into a SecTopic
 * record. The record goes into one of two DbHelper tables, chosen by the issectopic preference,
 * and bus events then announce the change.
 */
package com.sw.edc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.otto.Subscribe;
import com.sw.edc.R;
import com.sw.edc.adapter.LinkGoodsAdapter;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Category;
import com.sw.edc.common.model.DetailChangedEvent;
import com.sw.edc.common.model.Selection;
import com.sw.edc.db.SecTopic;
import com.sw.edc.fragments.AddGoodsDialog;
import com.sw.edc.model.Product;
import com.sw.edc.utils.DbHelper;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.PrefsUtil;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.views.TagView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_link)
public class LinkActivity extends BaseActivity {

    @ViewById(R.id.SdvLink)
    SimpleDraweeView imageView;

    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;
    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeft;
    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;
    @ViewById(R.id.btTopBarRight)
    Button topBarRight;

    private AddGoodsDialog goodsDialog;

    @ViewById(R.id.rlLinkTrips)
    RelativeLayout tripsLayout;
    @ViewById(R.id.ivLinkCloseTrips)
    ImageView closeTripsButton;

    @ViewById(R.id.rvLink)
    RecyclerView recyclerView;
    @ViewById(R.id.tvLinkAdd)
    TextView addTextView;

    @ViewById
    RelativeLayout tipLayout;

    LinkGoodsAdapter adapter;
    TagView tagView;
    /**
     * Side of the square image and tag overlay in pixels. loadRecord sets it, and tag positions
     * are converted against it in both directions.
     */
    private int screenWidth;

    List<Product> goods = new ArrayList<>();
    /**
     * Position in goods being edited. It is set when a listed product is tapped and used when a
     * Selection with a non-zero position comes back.
     */
    private int editIndex = -1;
    /**
     * Position waiting for delete confirmation; -1 means none.
     */
    private int removeIndex = -1;
    /**
     * Half of a 26dp tag, in pixels; it shifts between a tag's top-left corner and its centre.
     */
    private int tagOffset = 0;
    SecTopic secTopic;
    DbHelper dataStore;

    @Extra
    Uri initialUri;
    private Uri imageUri;

    @Extra
    int mode = MODE_ADD;
    @Extra
    int recordIndex = 0;

    private boolean sectopic;
    private boolean hintShown;

    /**
     * Message 0 is sent 4000 ms after the tips banner slides in, and it hides the banner again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    tripsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Click(R.id.tvTopBarLeft)
    void onBackClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickEditphotosReturn);
        finish();
    }

    @Click(R.id.ivLinkCloseTrips)
    void onHideTipClick(View view) {
        tripsLayout.setVisibility(View.GONE);
    }

    @Click(R.id.btTopBarRight)
    void onSaveClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickEditphotosRight);
        // Positions are captured from the tag views first, so the JSON written below holds where
        // the user left each tag.
        saveTagPositions();
        if (mode == MODE_EDIT_PHOTO || mode == MODE_ADD) {
            int listSize = 0;

            // The current record count becomes the new record's index, so the record is appended:
            // with 3 stored records the new one gets index 3.
            if (sectopic) {
                listSize = dataStore.countSecTopics();
            } else {
                listSize = dataStore.countNewTopics();
            }

            SecTopic secTopic = new SecTopic();
            secTopic.setIndex(listSize);
            secTopic.setImageLocalUri("file://" + imageUri.getPath());
            secTopic.setGoods(Product.toJsonArray(goods).toString());

            if (sectopic) {
                dataStore.insertSecTopic(secTopic);
            } else {
                dataStore.insertNewTopic(secTopic);
            }

            // When earlier records exist, listeners are told a record was added; when this is the
            // first record, NewTopicActivity is opened instead.
            if (listSize > 0) {
                ClientHolder.getBus().post(new DetailChangedEvent(0,MODE_ADD));
            } else {
                NewTopicActivity_.intentBuilder(LinkActivity.this).start();
            }

            ClientHolder.getBus().post(new Category());

            Logger.log("linkactivity", "new");

        } else {
            Logger.log("linkactivity", "old");
            // Only the goods of the record loaded in loadRecord are replaced, and it is written
            // back to the table it was read from. Listeners receive its recordIndex.
            if (secTopic != null ) {
                secTopic.setGoods(Product.toJsonArray(goods).toString());
                if (sectopic) {
                    dataStore.insertSecTopic(secTopic);
                } else {
                    dataStore.insertNewTopic(secTopic);
                }
            }
            ClientHolder.getBus().post(new DetailChangedEvent(recordIndex,MODE_EXISTING));
        }

        // Every save path closes the screen.
        finish();
    }

    @Click(R.id.rlTips)
    void onTipsBackgroundClick() {
        tipLayout.setVisibility(View.GONE);
    }

    @Click(R.id.btTipsOk)
    void onDeleteConfirmClick() {
        if (removeIndex != -1) {
            // Positions are saved before the removal so the remaining tags keep their places when
            // redrawn. Their labels are renumbered by list position, so deleting the second of
            // three products leaves tags 1 and 2.
            saveTagPositions();
            goods.remove(removeIndex);
            adapter.setLinks(goods);
            redrawTags();
        }
        tipLayout.setVisibility(View.GONE);
    }

    @Click(R.id.btTipsCancel)
    void dismissHint() {
        tipLayout.setVisibility(View.GONE);
    }


    @AfterViews
    void initData() {
        // Read first because loadRecord picks the table from it. loadRecord must also run before
        // setupTagView, since it sets screenWidth and fills goods, and setupTagView uses both.
        sectopic = (boolean) PrefsUtil.getValue(this, "issectopic", false);
        tagOffset = DensityUtils.dpToPx(this, 26)/2;
        loadRecord();
        setupTagView();
    }

    @Subscribe
    public void onGoodsEvent(Selection event) {

        Product goodsItem = event.getData();

        // Position 0 marks a newly added product; any other position replaces the product at
        // editIndex.
        if (event.getPosition() == 0) {

            // A null product, or one without a name, is dropped.
            if (goodsItem != null
                    && !TextUtils.isEmpty(goodsItem.getName())) {
                // The new product's index is the list size before adding, so 2 existing products
                // give index 2. addCountTag then draws its tag at the image centre.
                goodsItem.setIndex(goods.size());
                goods.add(goodsItem);

                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setLinks(goods);
                adapter.notifyDataSetChanged();
                addCountTag();

                // The tips banner appears once per activity instance, when the first product is
                // added.
                if (goods.size() == 1 && !hintShown) {
                    tripsLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown)
                            .duration(700)
                            .playOn(tripsLayout);

                    handler.sendEmptyMessageDelayed(0, 4000);
                    hintShown = true;
                }

            }

        } else {
            // The replacement takes over the replaced product's index, so the numbering stays the
            // same.
            goodsItem.setIndex(goods.get(editIndex).getIndex());
            goods.remove(editIndex);
            goods.add(editIndex, goodsItem);
            adapter.setLinks(goods);
        }
    }

    private void setupTagView() {
        // The image and the overlay are both screenWidth by screenWidth, so one scale serves both
        // axes.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));

        tagView = (TagView) findViewById(R.id.tagLink);

        tagView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));

        tagView.removeAllTags();
        // The add button opens the dialog with an empty name and no product; the dialog is created
        // once and then reused.
        tagView.addAddButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsDialog == null) {
                    goodsDialog = AddGoodsDialog.newInstance();
                }
                Bundle args = new Bundle();
                args.putString("name", "");
                goodsDialog.setArguments(args);
                goodsDialog.show(getFragmentManager(), "addgoods");

                MobclickAgent.onEvent(LinkActivity.this, TrackingEvents.clickEditphotosAdd);
            }
        }, 0, 0);
        topBarTitle.setText(getString(R.string.edit_img));
        topBarLeft.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarRight.setText(getString(R.string.ok));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new LinkGoodsAdapter(goods);
        adapter.setListener(new LinkGoodsAdapter.LinkListener() {

            @Override
            public void onRelationClick(Product product, int position) {
                // Editing passes the tapped product to the dialog and records editIndex, so the
                // returning Selection replaces that product.
                if (goodsDialog == null) {
                    goodsDialog = AddGoodsDialog.newInstance();
                }
                Bundle args = new Bundle();
                args.putString("name", product.getName());
                args.putSerializable("goods", goods.get(position));
                goodsDialog.setArguments(args);
                goodsDialog.show(getFragmentManager(), "addgoods");
                editIndex = position;

                MobclickAgent.onEvent(LinkActivity.this, TrackingEvents.clickEditphotosCommodity);
            }

            @Override
            public void onDeleteClick(Product product, int position) {

                // Delete only marks the position and shows the confirm tip; onDeleteConfirmClick
                // does the removal.
                removeIndex = position;
                tipLayout.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(LinkActivity.this, TrackingEvents.clickEditphotosDeleteCommodity);

            }

            @Override
            public void onLinkClick(View view, Product goods) {

            }

        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Tags are drawn here only when an existing record brought products with it.
        if (goods.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            redrawTags();
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * MODE_ADD and MODE_EDIT_PHOTO both create a new record on save; MODE_EXISTING edits the
     * record at recordIndex.
     */
    public static final int MODE_ADD = 0;
    public static final int MODE_EXISTING = 1;
    public static final int MODE_EDIT_PHOTO = 2;

    private void loadRecord() {
        dataStore = DbHelper.getInstance(this);
        imageUri = initialUri;

        screenWidth = ScreenUtils.getScreenWidth(this);

        // In MODE_EXISTING the record at recordIndex is read from the table chosen by sectopic,
        // and its goods JSON seeds the list. The other modes start with an empty list.
        if (mode == MODE_EXISTING) {
            if (sectopic) {
                secTopic = dataStore.getSecTopics().get(recordIndex);
            } else {
                secTopic = dataStore.getNewTopics().get(recordIndex);
            }
            goods.addAll(Product.parseListFromString(secTopic.getGoods()));
        }

        Logger.log("result", imageUri.getPath());
        loadImage(imageUri, imageView);
    }

    // Stores each tag's position relative to the square image width.
    private void saveTagPositions() {
        List<View> tagViews = tagView.getTagViewList();

        // Tag views are read by list position, so the i-th tag view is taken to belong to the i-th
        // product.
        for (int i = 0; i < goods.size(); i++) {
            View tagView = tagViews.get(i);

            // Adding tagOffset moves from the tag's top-left corner to its centre; redrawTags
            // subtracts the same offset again.
            double x = KeyboardUtils.pxToDp(2, tagView.getLeft() + tagOffset, screenWidth);
            double y = KeyboardUtils.pxToDp(2, tagView.getTop() + tagOffset, screenWidth);

            Logger.log("img", "left: " + tagView.getLeft() + " top: "
                    + tagView.getTop() + " x:" + x + " y: " + y + "screenWidth: " + screenWidth);
            goods.get(i).setRelatedHeight(y);
            goods.get(i).setRelatedWidth(x);

        }
    }

    /**
     * Inverse of saveTagPositions: a fraction of 0.25 on a 1080px-wide screen gives a tag centre at 270px.
     */
    private void redrawTags() {
        tagView.removeAllTags();

        if (goods.size() > 0) {
            for (int i = 0; i < goods.size(); i++) {
                Product goodsItem = goods.get(i);
                double x = goodsItem.getRelatedWidth() * screenWidth;
                double y = goodsItem.getRelatedHeight() * screenWidth;
                // Labels are 1-based list positions, not the products' stored index.
                tagView.addTag(i + 1 + "", (int) x - tagOffset, (int) y - tagOffset);
            }
        }
    }

    private void addCountTag() {
        // Uses the new count as the label and places the tag at the centre, for example at 540,540
        // on a 1080px-wide screen.
        tagView.addTag(goods.size() + "", screenWidth / 2, screenWidth / 2);
    }

    public void loadImage(Uri uri, SimpleDraweeView view) {
        // Enables Fresco's local thumbnail previews for this request.
        ImageRequest imagRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        // Passing the view's current controller lets the builder reuse it; the listener is the
        // empty base implementation.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imagRequest)
                        .setOldController(view.getController())
                        .setControllerListener(new BaseControllerListener<ImageInfo>())
                        .build();
        view.setController(controller);
    }

}
