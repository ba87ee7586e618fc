/*
 * Shows a two-tab pager of MineSearchFragment lists under a top bar whose back area closes the
 * screen. Once views are bound, initViews styles the top bar and builds the two fragments with the
 * keywords "passive" and "initiative". It then hands them, with matching titles, to a
 * FragmentTabAdapter that drives the ViewPager and SlidingTabLayout.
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

import com.sw.edc.R;
import com.sw.edc.adapter.FragmentTabAdapter;
import com.sw.edc.fragments.MineSearchFragment;
import com.sw.edc.fragments.MineSearchFragmentInjector;
import com.sw.edc.views.SlidingTabLayout;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_mine_comment)
public class MineCollectActivity extends BaseActivity {

    private final String TAG = MineCollectActivity.class.getSimpleName();

    private Context context;

    @ViewById(R.id.STLTabs)
    SlidingTabLayout tabLayout;

    @ViewById(R.id.vpContent)
    ViewPager viewPager;

    @ViewById(R.id.tvTopBarTitle)
    TextView titleText;

    @ViewById(R.id.tvTopBarLeft)
    TextView leftText;

    @ViewById(R.id.llTopBarRightMain)
    LinearLayout rightLayout;

    @ViewById(R.id.rlTopBarLeftMain)
    RelativeLayout backLayout;

    @ViewById(R.id.ivTopBarLeft)
    ImageView leftIcon;

    private FragmentTabAdapter pagerAdapter;

    private MineSearchFragment passiveFragment, initiativeFragment;

    /**
     * Fragments are appended and never cleared, and their order has to line up with tabTitle in
     * initPager.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @AfterViews
    void initViews() {

        setupTopBar();

        initPager();

        initBackButton();
    }

    private void setupTopBar() {
        // Only the back icon remains on the left and the right-hand area is hidden, leaving the
        // title from R.string.collect.
        leftText.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.collect));
    }

    private void initPager() {
        context = this;

        passiveFragment = MineSearchFragmentInjector.builder()
                .withKeyword("passive").build();
        initiativeFragment = MineSearchFragmentInjector.builder()
                .withKeyword("initiative").build();

        fragments.add(passiveFragment);//被收藏
        fragments.add(initiativeFragment);//我的收藏

        // Titles match fragments by index: position 0 is the passive list and position 1 the
        // initiative list.
        String[] tabTitle = {"被收藏", "我的收藏"};

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitle);

        viewPager.setAdapter(pagerAdapter);
        // Page 0 is selected before the tab strip is attached, so the screen opens on the passive
        // list.
        viewPager.setCurrentItem(0);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

    }


    private void initBackButton() {
        // The back area just finishes the activity, with no result set.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
