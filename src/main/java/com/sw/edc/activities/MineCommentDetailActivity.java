/*
 * Shows two tabs of SearchFragment2 lists, one built with the keyword "passive" and one with
 * "initiative", under a top bar that has only a back icon and a fixed title. After the views are
 * bound, initViews sets up the top bar and builds both fragments. It hands them, with one tab
 * title each, to a FragmentTabAdapter on the ViewPager and links the SlidingTabLayout to that
 * pager. Last, it makes the back area finish the activity.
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
import com.sw.edc.fragments.SearchFragment2;
import com.sw.edc.fragments.SearchFragment2Injector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_mine_comment)
public class MineCommentDetailActivity extends BaseActivity {
    private final String TAG = MineCommentDetailActivity.class.getSimpleName();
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

    @ViewById(R.id.STLTabs)
    SlidingTabLayout tabs;
    @ViewById(R.id.vpContent)
    ViewPager viewPager;

    @ViewById(R.id.ivDivision)
    ImageView divider;

    private SearchFragment2 passiveFragment;
    private SearchFragment2 initiativeFragment;

    private FragmentTabAdapter adapter;
    /**
     * Page order equals insertion order: index 0 holds the "passive" fragment and index 1 the
     * "initiative" one.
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
        topBarTitle.setText(getResources().getString(R.string.comment));

        divider.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        context = this;
        passiveFragment= SearchFragment2Injector.builder()
                .withKeyword("passive")
                .build();
        initiativeFragment=SearchFragment2Injector.builder()
                .withKeyword("initiative")
                .build();

        fragments.add(passiveFragment);
        fragments.add(initiativeFragment);

        // One title per fragment, matched by position, so adding a page means adding both a
        // fragment and a title at the same place.
        adapter= new FragmentTabAdapter(getSupportFragmentManager(), fragments, new String[]{"他人评论","我的评论"});
        viewPager.setAdapter(adapter);
        // Opens on the first page, the "passive" fragment.
        viewPager.setCurrentItem(0);
        // Linked after setAdapter, because the tab strip builds its tabs from the pager's adapter.
        tabs.setViewPager(viewPager);
    }

    private void setListeners() {
        topBarLeftMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
