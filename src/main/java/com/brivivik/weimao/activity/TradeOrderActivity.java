/*
 * Shows the orders as two fragment pages in a ViewPager, pending payment and paid, with a
 * ScrollableTabView header above them. Swiping to a page selects the tab at the same index, so tab
 * order and fragmentList order must stay in step. The pager adapter serves the pre-built fragments
 * by index.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.ScrollingTabAdapter;
import com.brivivik.weimao.fragment.PayedFragment;
import com.brivivik.weimao.fragment.ReadyPayFragment;
import com.brivivik.weimao.model.Tab;
import com.brivivik.weimao.model.TabDataSource;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.ScrollableTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: 待支付、已支付两个标签页
 */
public class TradeOrderActivity extends BaseActivity {

	private ScrollableTabView mScrollableTabView;
	private ViewPager viewpager;
	/**
	 * Page i here must match tab i in the header.
	 */
	List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_order);
		initView();
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, R.string.drawerlist_myorder);
		new BackButtonUtil(this, R.id.backBtn).setDeleteIcon(this);
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.scrollabletabview);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		ScrollingTabAdapter scrollingTabAdapter = new ScrollingTabAdapter(this);
		TabDataSource<Tab> tab = new TabDataSource<Tab>();
		Tab tab1 = new Tab();
		Tab tab2 = new Tab();
		// 与 fragmentList 顺序一致
		tab1.setName("待支付");
		tab2.setName("已支付");
		tab.add(tab1);
		tab.add(tab2);
		scrollingTabAdapter.setDatasource(tab);
		mScrollableTabView.setAdapter(scrollingTabAdapter);
		// Keeps the header in step when the page changes by swiping.
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mScrollableTabView.selectTab(position);
			}
		});
		fragmentList.add(new ReadyPayFragment());
		fragmentList.add(new PayedFragment());
		// The fragments are added before the adapter is set, because the pager reads getCount,
		// which is fragmentList's size, once the adapter is attached.
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()));
		mScrollableTabView.setViewPage(viewpager);
	}

	/**
	 * This inner class has the same simple name as the support class it extends, so the superclass
	 * is written fully qualified.
	 */
	class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public FragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for pages its FragmentManager does not
			// already hold; position 0 is ReadyPayFragment and 1 is PayedFragment.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
