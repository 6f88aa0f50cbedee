/*
 * Shows a two-tab screen of customisation orders, unpaid first and paid second, with a ViewPager
 * holding one fragment per tab. initView builds the tab labels, creates the fragments, sets the
 * pager adapter and links the tab view to the pager. PageChange keeps the selected tab in step
 * when the user swipes between pages.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.ScrollingTabAdapter;
import com.brivivik.weimao.fragment.CustomPayedFragment;
import com.brivivik.weimao.fragment.CustomReadyPayFragment;
import com.brivivik.weimao.model.Tab;
import com.brivivik.weimao.model.TabDataSource;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.ScrollableTabView;

import java.util.ArrayList;
import java.util.List;

public class MyCustomizeActivity extends FragmentActivity {

    private ScrollableTabView mScrollableTabView;
    private ScrollingTabAdapter mScrollingTabsAdapter;
    private ViewPager viewpager;
    CustomPayedFragment customPayedFragment;
    CustomReadyPayFragment customReadyPayFragment;

    /**
     * Page order must match the tab order set in initView: index 0 is the unpaid tab, index 1 the
     * paid tab.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycustomize);
        initView();
    }

    public void initView() {
        new TitleUtil(this, R.id.titleText, "我的定制");
        new BackButtonUtil(this,R.id.backBtn).setDeleteIcon(this);
        mScrollableTabView = (ScrollableTabView) findViewById(R.id.scrollabletabview);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        ScrollingTabAdapter scrollingTabAdapter = new ScrollingTabAdapter(this);
        TabDataSource<Tab> tab = new TabDataSource<Tab>();

        Tab tab1 = new Tab();
        Tab tab2 = new Tab();
        tab1.setName("待支付");
        tab2.setName("已支付");
        tab.add(tab1);
        tab.add(tab2);
        scrollingTabAdapter.setDatasource(tab);
        mScrollableTabView.setAdapter(scrollingTabAdapter);
        viewpager.setOnPageChangeListener(new PageChange());
        // Must run before the pager adapter is set, because getCount reads fragmentList.
        initFragment();
        viewpager.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager()));
        mScrollableTabView.setViewPage(viewpager);
    }

    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page highlights the tab with the same index.
            mScrollableTabView.selectTab(position);
        }
    }

    public void initFragment() {
        customPayedFragment = new CustomPayedFragment();
        customReadyPayFragment = new CustomReadyPayFragment();
        fragmentList.add(customReadyPayFragment);
        fragmentList.add(customPayedFragment);
    }

    class FragmentPagerAdapter extends
            android.support.v4.app.FragmentPagerAdapter {

        public FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment instances rather than creating new ones; the class
            // name shadows the support class it extends.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
