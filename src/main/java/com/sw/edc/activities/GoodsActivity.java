/*
 * Lets the user search for goods in two tabs and pick one. The two GoodsFragment pages, taobaoPage
 * at index 0 and jdPage at index 1, sit in a ViewPager with a sliding tab strip, and both receive
 * the keyword and source extras. A search runs on the current tab and sets pendingSearch, so the
 * next page switch repeats the query once on the newly shown tab. Confirm takes the selected goods
 * from the current tab, posts it on the shared bus as an ItemHolder and finishes. A data-type
 * change on either page makes the other page refresh its adapter.
 */
package com.sw.edc.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.adapter.TabFragmentAdapter;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.ItemHolder;
import com.sw.edc.fragments.GoodsFragment;
import com.sw.edc.fragments.GoodsFragmentBinder;
import com.sw.edc.model.AiTaoItem;
import com.sw.edc.model.Product;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_goods)
public class GoodsActivity extends BaseActivity {

    /**
     * When source equals this value, setupTabs hides linearLayout.
     */
    public static final String SOURCE_EDC_DETAIL = "edc_detail";
    public static final String SOURCE_ADD_GOODS = "add_goods";
    @ViewById(R.id.linearLayout)
    LinearLayout linearLayout;
    @ViewById
    EditText searchInput;
    @ViewById
    ImageView clearButton;
    @ViewById
    TextView actionText;
    @ViewById(R.id.stlTab)
    SlidingTabLayout tabLayout;
    @ViewById(R.id.vpContent)
    ViewPager viewPager;
    @ViewById
    Button confirmButton;
    /**
     * Passed to both pages as their "from" value and compared with SOURCE_EDC_DETAIL.
     */
    @Extra
    String source;
    /**
     * Prefills the input. The "" default keeps setSelection(keyword.length()) valid when no extra
     * is given.
     */
    @Extra
    String keyword = "";
    private final String TAG = GoodsActivity.class.getSimpleName();
    private TabFragmentAdapter pagerAdapter;
    private GoodsFragment jdPage;
    private GoodsFragment taobaoPage;
    private Product selectedGoods;
    // Set after a search so the next page switch repeats it on the newly shown tab
    boolean pendingSearch = false;
    private List<AiTaoItem> historyItems = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Click(R.id.etGoodsName)
    void onSearchFocus(View view) {
        // The cursor is hidden in setupTabs and shown again only here.
        MobclickAgent.onEvent(this, TrackingEvents.clickCorrelationInputbox);
        searchInput.setCursorVisible(true);
    }

    @Click(R.id.tvGoodsSearch)
    void onSearchClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickCorrelationSearch);
        String keyword = searchInput.getText().toString();
        // The action text, set by the watcher, decides the action: when it reads the search string
        // a search runs, and otherwise it reads cancel and the screen closes.
        if (getResources().getString(R.string.search).equals(actionText.getText().toString().trim())) {
            int index = viewPager.getCurrentItem();
            // The pager has only positions 0 and 1. The cast is needed because the adapter returns
            // a plain Fragment.
            if (index == 0) {
                ((GoodsFragment) pagerAdapter.getItem(0)).search(keyword);
            } else if (index == 1) {
                ((GoodsFragment) pagerAdapter.getItem(1)).search(keyword);
            }
            // Only the next page switch uses the flag. For example, after a search on tab 0,
            // swiping to tab 1 searches there, but swiping back to tab 0 does not search again.
            pendingSearch = true;
            KeyboardUtils.hideKeyboard(searchInput, this);

        } else {
            finish();
        }


    }

    @Click(R.id.ivGoodsDelete)
    void onClearClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickCorrelationInputboxReset);
        searchInput.setText("");
    }

    @Click(R.id.btGoodsCancel)
    void onBackClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickCorrelationCancel);
        finish();
    }

    @Click(R.id.btGoodsOk)
    void onConfirmClick(View view) {
        MobclickAgent.onEvent(this, TrackingEvents.clickCorrelationRight);

        // Index 0 maps to taobaoPage because it was added to fragments first.
        if (viewPager.getCurrentItem() == 0) {
            selectedGoods = taobaoPage.getSelectedGoods();
        } else {
            selectedGoods = jdPage.getSelectedGoods();
        }
        // When nothing is selected, nothing is posted and the screen stays open.
        if (selectedGoods != null) {
            // Posted before finish, so subscribers receive the choice while this screen is still
            // open.
            ClientHolder.getBus().post(new ItemHolder(selectedGoods));
            finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Logs the keyword extra after the base creation.
        Logger.log("gname", keyword);
    }

    @AfterViews
    void initViews() {
        setupViews();
    }

    /**
     * Tabs are set up before the watcher is attached, so filling the input with the keyword does
     * not fire the watcher. setupTabs therefore sets the action text itself.
     */
    private void setupViews() {
        setupToolbar();
        setupTabs();
        bindSearchWatcher();
    }

    private void bindSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, switches the action to search. Only an
                // empty input switches it back to cancel.
                if (s.toString().length() > 0) {
                    actionText.setText(getResources().getString(R.string.search));
                } else {
                    actionText.setText(getResources().getString(R.string.cancel));
                }

            }
        });
    }

    private void setupToolbar() {

    }

    private void setupTabs() {
        searchInput.setCursorVisible(false);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        // jdPage is built with dataType 1 and taobaoPage with dataType 0, both with the same
        // keyword and source.
        jdPage = GoodsFragmentBinder.builder()
                .dataType(1).keyword(this.keyword).from(source).build();
        // Each page's data-type change refreshes the other page, not itself.
        jdPage.setOnDataTypeChangeListener(new GoodsFragment.OnDataTypeChangeListener() {


            @Override
            public void onDataTypeChanged(int itemType) {
                taobaoPage.refreshAdapter();
            }
        });

        taobaoPage = GoodsFragmentBinder.builder().dataType(0).keyword(this.keyword).from(source).build();
        taobaoPage.setOnDataTypeChangeListener(new GoodsFragment.OnDataTypeChangeListener() {
            @Override
            public void onDataTypeChanged(int itemType) {

                jdPage.refreshAdapter();
            }
        });

        // The list order fixes the tab positions, and the titles array follows the same order.
        // onSearchClick, onConfirmClick and onPageSelected all rely on it.
        fragments.add(taobaoPage);
        fragments.add(jdPage);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, new String[]{getString(R.string.taobao), getString(R.string.jd)});
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String s = searchInput.getText().toString();
                // pendingSearch is cleared after one repeated search, so later swipes only log.
                if (pendingSearch) {
                    if (position == 0) {
                        MobclickAgent.onEvent(GoodsActivity.this, TrackingEvents.clickCorrelationTaobao);
                        ((GoodsFragment) pagerAdapter.getItem(0)).search(s);
                    } else if (position == 1) {
                        MobclickAgent.onEvent(GoodsActivity.this, TrackingEvents.clickCorrelationJd);
                        ((GoodsFragment) pagerAdapter.getItem(1)).search(s);
                    }
                    pendingSearch = false;
                }
                Logger.log("page", "onpagechange");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bound after the pager has its adapter so the tab strip can read the page titles.
        tabLayout.setViewPager(viewPager);
        if (SOURCE_EDC_DETAIL.equals(source)) {
            linearLayout.setVisibility(View.GONE);
        }
        // The trim means a keyword of only spaces leaves the action text as inflated, whereas the
        // watcher would treat the same text as non-empty.
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            actionText.setText(getResources().getString(R.string.search));
        }

    }


}
