/*
 * Shows three tabs under a top bar that has a back icon and a fixed title. Two tabs are
 * DynamicSearchFragment lists built with the keywords "passive" and "initiative", and the third is
 * a MineSearchFragment list built with "passive". After the views are bound, initViews sets up the
 * top bar and creates the fragments. It gives them, with one title each, to a FragmentTabAdapter
 * on the ViewPager, links the SlidingTabLayout, and makes the back area finish the activity.
 */
package com.sw.edc.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sw.edc.R;
import com.sw.edc.adapter.FragmentTabAdapter;
import com.sw.edc.fragments.DynamicSearchFragment;
import com.sw.edc.fragments.DynamicSearchFragmentInjector;
import com.sw.edc.fragments.MineSearchFragment;
import com.sw.edc.fragments.MineSearchFragmentInjector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_mine_comment)
public class MineDynamicDetailActivity extends BaseActivity implements Dismissible{
    private final String TAG = MineDynamicDetailActivity.class.getSimpleName();
    private Context context;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout topBarLeftMain;

    @ViewById(R.id.tvTopBarLeft)
    TextView topBarLeft;
    @ViewById(R.id.ivTopBarLeft)
    ImageView topBarLeftIcon;
    @ViewById(R.id.tvTopBarTitle)
    TextView topBarTitle;
    @ViewById(R.id.llTopBarRightMain)
    LinearLayout topBarRight;

    @ViewById(R.id.ivDivision)
    ImageView divider;
    @ViewById(R.id.STLTabs)
    SlidingTabLayout tabs;
    @ViewById(R.id.vpContent)
    ViewPager viewPager;

    private DynamicSearchFragment passiveFragment;
    private DynamicSearchFragment initiativeFragment;
    private MineSearchFragment receivedFragment;

    private FragmentTabAdapter adapter;
    /**
     * Index order equals insertion order in setupViewPager: passive, then initiative, then the
     * MineSearchFragment list.
     */
    private List<Fragment> fragments=new ArrayList<>();

    @AfterViews
    void initViews() {
        setupTopBar();
        setupViewPager();
        setListeners();
    }

    private void setupTopBar() {
        topBarLeft.setVisibility(View.GONE);
        topBarLeftIcon.setVisibility(View.VISIBLE);
        topBarRight.setVisibility(View.GONE);
        topBarTitle.setText(getResources().getString(R.string.dynamic));

        divider.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        context = this;
        passiveFragment= DynamicSearchFragmentInjector.builder()
                .withKeyword("passive")
                .build();
        initiativeFragment= DynamicSearchFragmentInjector.builder()
                .withKeyword("initiative")
                .build();
        // Uses the same keyword as passiveFragment, so the first and third tabs differ by fragment
        // class, not by keyword.
        receivedFragment= MineSearchFragmentInjector.builder()
                .withKeyword("passive")
                .build();

        fragments.add(passiveFragment);
        fragments.add(initiativeFragment);
        fragments.add(receivedFragment);

        // Three titles for three fragments, matched by position, so a new page needs both a
        // fragment and a title at the same index.
        adapter= new FragmentTabAdapter(getSupportFragmentManager(), fragments, new String[]{"我被点赞","我点赞了","被收藏了"});
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // ViewPager keeps up to this many pages on each side of the current one. With three pages,
        // every page stays within reach of any other, so switching tabs does not destroy them.
        viewPager.setOffscreenPageLimit(3);
        // Linked after setAdapter, because the tab strip builds its tabs from the pager's adapter.
        tabs.setViewPager(viewPager);
    }

    private void setListeners() {
        topBarLeftMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
