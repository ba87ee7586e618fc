/*
 * Search screen where one keyword field feeds two pages in a ViewPager with sliding tabs. A search
 * click trims the keyword, refuses an empty one with a toast, hides the keyboard and hands the
 * keyword to both pages: the post page through startSearch and the user page through
 * setSearchParams.
 */
package com.sw.edc.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.EditText;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.adapter.TabFragmentAdapter;
import com.sw.edc.fragments.AnnotatedSearchFragment;
import com.sw.edc.fragments.SearchContentFragment;
import com.sw.edc.fragments.SearchContentFragmentImpl;
import com.sw.edc.fragments.SearchFragment;
import com.sw.edc.utils.KeyboardUtils;
import com.sw.edc.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 * Two tabs: index 0 finds posts (SearchContentFragment), index 1 finds users (SearchFragment).
 * Each page runs a search only while it is shown, so the hidden one searches once it is opened.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewById(R.id.etSearchKeyword)
    EditText keywordInput;

    @ViewById(R.id.stlSearchTab)
    SlidingTabLayout tabLayout;

    @ViewById(R.id.vpSearchContent)
    ViewPager viewPager;

    /**
     * Both pages are set in initViews, which runs in the same binding pass that attaches the
     * search click, so onSearchClick finds them set.
     */
    private SearchContentFragment contentPage;
    private SearchFragment userPage;
    private List<Fragment> fragments = new ArrayList<>();

    @Click(R.id.tvSearchAction)
    void onSearchClick() {
        String keyword = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, R.string.search_toast_keyword_empty);
            return;
        }
        KeyboardUtils.hideKeyboard(keywordInput, this);
        contentPage.startSearch(keyword, null);
        // The user page only receives the keyword as parameters here; per the class note, it
        // searches once it is shown.
        userPage.setSearchParams(keyword, null);
    }

    @Click(R.id.tvSearchCancel)
    void onCancelClick() {
        finish();
    }

    @AfterViews
    void initViews() {
        contentPage = SearchContentFragmentImpl.builder().build();
        userPage = AnnotatedSearchFragment.builder().build();
        // The add order fixes the tab indices and their titles.
        fragments.add(contentPage);
        fragments.add(userPage);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments,
                new String[]{getString(R.string.search_tab_topic), getString(R.string.search_tab_user)}));
        viewPager.setCurrentItem(0);
        // The tab strip takes its tabs from the pager's adapter, so it is attached after
        // setAdapter.
        tabLayout.setViewPager(viewPager);
    }
}
