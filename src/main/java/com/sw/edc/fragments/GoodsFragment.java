/*
 * Shows a searchable, paged list of goods from one of two backends and lets the user pick one item
 * to attach as a Product. The backend is chosen once by dataType: 0 for the bc list, 1 for the jd
 * list. After views are set up the first page is requested; each response is appended to the list
 * the adapter was built on, and it also moves the page counter and decides whether load-more stays
 * enabled. search() and onLoadMore() reuse the same fetch path with the current keyword, and
 * getSelectedGoods() turns the adapter's selected row into a Product. Selection changes are
 * reported to an optional OnDataTypeChangeListener.
 */
package com.sw.edc.fragments;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.loopj.android.http.RequestParams;
import com.kepler.jd.login.KeplerApiManager;
import com.sw.edc.R;
import com.sw.edc.adapter.GoodsAdapter2;
import com.sw.edc.model.AiTaoItem;
import com.sw.edc.model.Product;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;
import com.sw.edc.utils.http.ReinforcedHttpClient;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联物品
 */
@EFragment(R.layout.fragment_goods)
public class GoodsFragment extends BaseFragment implements OnLoadMoreListener
{

    /**
     * Handed to the adapter as its source.
     */
    @FragmentArg("mFrom") String source;

    @ViewById(R.id.swipe_target) RecyclerView recyclerView;
    @ViewById(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeLayout;
    private GoodsAdapter2 adapter;
    /**
     * These are the lists the adapter holds directly; fetch callbacks change them in place and
     * then notify the adapter, so they must never be reassigned.
     */
    private List<AiTaoItem> bcGoods = new ArrayList<AiTaoItem>();
    private List<AiTaoItem> jdGoods = new ArrayList<AiTaoItem>();
    /**
     * Next page to request for each list; it only moves on after a full page arrives, so a failed
     * or short request leaves it pointing at the same page.
     */
    private int bcPage = 1;//bc page默认从1开始
    private int jdPage = 1;//京东page默认从1开始
    /**
     * A response with exactly this many items is taken to mean more pages may exist.
     */
    private int pageSize = 30;
    ReinforcedHttpClient httpClient;
    @FragmentArg("keyword") String keyword = "";

    /**
     * 0:bc数据   1:京东数据
     */
    @FragmentArg("dataType") int dataType = 0;

    /**
     * Runs once the views are bound, so the list is set up before the first request can deliver
     * data into it.
     */
    @AfterViews
    void setupViews()
    {
        setupRecyclerView();
        loadFirstPage();
    }

    private void setupRecyclerView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter is bound to only one of the two lists, chosen by dataType at this moment;
        // dataType must be set from the arguments before views are set up, and later changes do
        // not switch the displayed list.
        if(dataType == 0) adapter = new GoodsAdapter2(getActivity(), bcGoods);
        else adapter = new GoodsAdapter2(getActivity(), jdGoods);
        adapter.setListener(new GoodsAdapter2.GoodsClickListener()
        {
            @Override
            public void onGoodsClicked(View itemView, AiTaoItem bean)
            {
                // bc items open the trade item page by their openIid; jd items open in the Kepler
                // web view with a JSON request carrying type "1" and the openIid as sku.
                if(dataType == 0)
                    openItemDetail(bean.getOpenIid());
                else
                {
                    //统计
                    MobclickAgent.onEvent(getActivity(), TrackingEvents.clickCorrelationSelect);

                    String json = null;
                    try {
                        json = new JSONObject().put("type","1").put("sku",bean.getOpenIid()).toString();
                        Logger.info("kepler", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KeplerApiManager.getWebViewService().openWebViewPage(json);
                }
            }

            // Redraws only the previously and newly selected rows, then tells the listener which
            // data type the selection belongs to.
            @Override public void onSelectChanged(int last, int current)
            {
                adapter.notifyItemChanged(last);
                adapter.notifyItemChanged(current);
                if(dataTypeListener != null) dataTypeListener.onDataTypeChanged(dataType);
            }
        });
        adapter.setSource(source);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh is turned off; only load-more at the bottom triggers further requests.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
    }

    /**
     * Resets the active list's page to 1 so that the first response replaces the list instead of
     * appending to it.
     */
    private void loadFirstPage()
    {
        httpClient = ReinforcedHttpClient.getInstance(getActivity());
        if(dataType == 0)
        {
            bcPage = 1;
            fetchBcGoods(bcPage, pageSize, keyword);
        }
        else
        {
            jdPage = 1;
            fetchJdGoods(jdPage, pageSize, keyword);
        }
    }

    private void fetchBcGoods(int page, int count, String keyword)
    {
        // Page and count go into the path, e.g. page 2 with 30 per page gives
        // "/api/goods/bc/2/30"; the keyword travels as a JSON string in the "body" form field.
        String apiUrl = "/api/goods/bc/" + page + "/" + count;
        RequestParams params = new RequestParams();
        JSONObject body = new JSONObject();
        try
        {
            body.put("keyword",keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body",body.toString());
        httpClient.post(apiUrl, params, new ReinforcedHttpClient.EmptyCallback()
        {
            @Override
            public String onSuccess(String response)
            {
                List<AiTaoItem> list = AiTaoItem.parseAiTaoItems(response);
                // Whether to clear or append is decided by the page field at response time, not by
                // the page argument of the request.
                if(bcPage == 1) //刷新或搜索
                {
                    bcGoods.clear();
                }
                bcGoods.addAll(list);
                adapter.notifyDataSetChanged();

                swipeLayout.setLoadingMore(false);
                // Example with pageSize 30: 30 items move bcPage from 1 to 2 and keep load-more
                // on; 12 items leave bcPage at 1 and turn load-more off until a later response
                // returns a full page.
                if(list.size() == pageSize) bcPage++;
                swipeLayout.setLoadMoreEnabled(list.size() == pageSize);
                return super.onSuccess(response);
            }

            // On failure only the loading indicator is stopped; list and page stay as they were,
            // so the next load-more asks for the same page again.
            @Override public void onFailure(int statusCode)
            {
                super.onFailure(statusCode);
                Logger.debug("goods", "failure : " + statusCode);
                swipeLayout.setLoadingMore(false);
            }

            @Override public void onNetworkUnavailable()
            {
                super.onNetworkUnavailable();
                Logger.debug("goods", "noNetWork ");
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    private void fetchJdGoods(int page, int count, String keyword)
    {
        // Same request shape as fetchBcGoods, sent to the jd path; the response goes through the
        // jd parser.
        String apiUrl = "/api/goods/jd/" + page + "/" + count;
        RequestParams params = new RequestParams();
        JSONObject body = new JSONObject();
        try
        {
            body.put("keyword",keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("body",body.toString());
        httpClient.post(apiUrl, params, new ReinforcedHttpClient.EmptyCallback()
        {
            @Override
            public String onSuccess(String response)
            {
                List<AiTaoItem> list = AiTaoItem.parseJdItems(response);
                if(jdPage == 1) jdGoods.clear();
                jdGoods.addAll(list);
                adapter.notifyDataSetChanged();

                swipeLayout.setLoadingMore(false);
                // Same paging rule as the bc list: jdPage only moves on after a full page.
                if(list.size() == pageSize) jdPage++;
                swipeLayout.setLoadMoreEnabled(list.size() == pageSize);
                return super.onSuccess(response);
            }

            @Override public void onFailure(int statusCode)
            {
                super.onFailure(statusCode);
                Logger.debug("goods", "failure : " + statusCode);
                swipeLayout.setLoadingMore(false);
            }

            @Override public void onNetworkUnavailable()
            {
                super.onNetworkUnavailable();
                Logger.debug("goods", "noNetWork ");
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Shows the item detail page through the Alibaba trade service, tagged with the ad zone pid
     * from AppConfig; the failure and payment callbacks do nothing.
     */
    private void openItemDetail(String itemId)
    {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        ItemDetailPage page = new ItemDetailPage(itemId,null);
        TaokeParams taoke = new TaokeParams();
        taoke.pid = AppConfig.ADZONE_PID;
        tradeService.show(page, taoke, getActivity(), null, new TradeProcessCallback()
        {
            @Override public void onFailure(int code, String msg)
            {
            }

            @Override public void onPaySuccess(TradeResult tradeResult)
            {
            }
        });
    }

    /**
     * 搜索
     */
    public void search(String key)
    {
        // The new keyword is kept for later load-more calls. The selection is cleared because row
        // positions change, and the page reset makes the response replace the current list.
        keyword = key;
        adapter.clearSelection();
        if(dataType == 0) {
            bcPage = 1;
            fetchBcGoods(bcPage, pageSize, keyword);
        }
        else {
            jdPage = 1;
            fetchJdGoods(jdPage, pageSize, keyword);
        }
        // Scrolls to the top at once, without waiting for the response.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Returns null after a toast when nothing is selected. Otherwise the selected position indexes
     * the active list, and the item's price string must hold a whole number for Long.valueOf. The
     * trimmed current keyword becomes the hide label.
     */
    public Product getSelectedGoods()
    {
        Product product = null;

        int selected = adapter.getSelectedPosition();
        if(selected == -1) {
            Toast.makeText(getActivity(), "请选择关联物品", Toast.LENGTH_LONG).show();
        } else {

            product = new Product();
            if(dataType == 0) {
                // With an empty bc list a Product with no fields set is returned.
                if (bcGoods.size() > 0) {
                    AiTaoItem aiTaoItem = bcGoods.get(selected);
                    product.setType("bc");
                    product.setName(aiTaoItem.getTitle());
                    product.setPrice(Long.valueOf(aiTaoItem.getPrice()));
                    product.setThumbnail(aiTaoItem.getPicUrl());
                    product.setUrl(aiTaoItem.getOpenIid());
                    product.setHideLable(keyword.trim());
                }
            } else {
                AiTaoItem aiTaoItem = jdGoods.get(selected);
                product.setType("jd");
                product.setName(aiTaoItem.getTitle());
                product.setPrice(Long.valueOf(aiTaoItem.getPrice()));
                product.setThumbnail(aiTaoItem.getPicUrl());
                product.setUrl(aiTaoItem.getOpenIid());
                product.setHideLable(keyword.trim());
            }
        }
        return product;
    }

    /**
     * Only drops the current selection; the list data is not reloaded.
     */
    public void refreshAdapter()
    {
        adapter.clearSelection();
    }


    /**
     * 选中物品变化时回调，参数为当前数据类型
     * 0:bc数据   1:京东数据
     */
    public interface OnDataTypeChangeListener
    {
        /**
         * Called with the fragment's dataType each time the adapter reports a selection change.
         */
        void onDataTypeChanged(int dataType);
    }
    private OnDataTypeChangeListener dataTypeListener = null;
    public void setOnDataTypeChangeListener(OnDataTypeChangeListener dataTypeChangeListener)
    {
        dataTypeListener = dataTypeChangeListener;
    }

    @Override
    public void onLoadMore()
    {
        // Uses the page counter's current value, which the last full response has already moved
        // on.
        String key = keyword.toString();
        // An empty keyword shows a toast, sends no request and ends the loading state.
        if(!TextUtils.isEmpty(key)) {
            if(dataType == 0) fetchBcGoods(bcPage, pageSize, key);
            else  fetchJdGoods(jdPage, pageSize, key);
        } else {
            Toast.makeText(getActivity(), "请输入关联物品名称", Toast.LENGTH_LONG).show();
            swipeLayout.setLoadingMore(false);
        }
    }
}
