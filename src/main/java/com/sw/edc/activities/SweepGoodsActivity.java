/*
 * Shows a list of products passed in as an intent extra and opens each one in the matching store
 * when tapped. After the views are bound, initViews sets up the top bar, fills a vertical
 * RecyclerView through SweepGoodsAdapter and attaches listeners. The list is shown once from the
 * extra, with no loading of its own. A tap looks up the product by position in the same products
 * list, and its type picks either a Taobao item page through the Alibaba trade service or a JD
 * page through Kepler.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.kepler.jd.login.KeplerApiManager;
import com.sw.edc.R;
import com.sw.edc.adapter.SweepGoodsAdapter;
import com.sw.edc.model.Product;
import com.sw.edc.presenter.LoadPresenter;
import com.sw.edc.presenter.LoadContract;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Extra;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_sweep_goods)
public class SweepGoodsActivity extends BaseActivity implements StoreListView {
    private final String TAG = SweepGoodsActivity.class.getSimpleName();
    private Context context;

    @Extra
    List<Product> products;

    LinearLayoutManager layoutManager;
    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout backLayout;
    @ViewById(R.id.tvTopBarLeft)
    TextView leftText;
    @ViewById(R.id.ivTopBarLeft)
    ImageView leftIcon;
    @ViewById(R.id.tvTopBarTitle)
    TextView titleText;
    @ViewById(R.id.btTopBarRight)
    Button rightButton;

    @ViewById(R.id.swipe_target)
    RecyclerView recyclerView;
    SweepGoodsAdapter adapter;
    private LoadContract presenter;

    @AfterViews
    void initViews() {
        context = this;
        setupTopBar();
        setupList();
        setupListeners();
    }

    private void setupTopBar() {
        leftText.setVisibility(View.GONE);
        titleText.setText(this.getResources().getString(R.string.sweep_goods_title));
        leftIcon.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
    }

    private void setupList() {
        presenter = new LoadPresenter(this, this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SweepGoodsAdapter(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // products comes from the intent extra; a null extra leaves the adapter empty because
        // showStores skips null.
        showStores(products);
    }

    private void setupListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setOnGoodsClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The type string picks the store. bc treats getUrl as a Taobao item id. jd wraps
                // it as sku in a JSON string together with type 1; for getUrl 123 that is an
                // object holding type "1" and sku "123". Other types do nothing. Positions index
                // products directly, so the adapter must list items in the same order.
                if("bc".equals(products.get(position).getType())) {
                    openTaobaoItem(products.get(position).getUrl());
                }
                else if("jd".equals(products.get(position).getType())) {
                    String jdstr = null;
                    try {
                        jdstr = new JSONObject().put("type", "1").put("sku", products.get(position).getUrl()).toString();
                        Logger.log("kepler", jdstr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KeplerApiManager.getWebViewService().openWebViewPage(jdstr);
                    // Only the JD branch records a Umeng buy event.
                    MobclickAgent.onEvent(SweepGoodsActivity.this, TrackingEvents.clickShoppingBuy);
                }
            }
        });
    }

    @Override
    public void showStores(List<Product> stores) {
        if(stores!=null) {
            adapter.setItems(stores);
        }
    }

    /**
     * The item id and the app's adzone PID go to the trade service. Both callbacks are empty, so
     * payment and failure results are not acted on.
     */
    private void openTaobaoItem(String itemId) {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        ItemDetailPage detailPage = new ItemDetailPage(itemId, null);
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = AppConfig.ADZONE_PID;
        tradeService.show(detailPage, taokeParams, this, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
            }
            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Implemented in setupListeners and handed to the adapter, which reports the tapped position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
