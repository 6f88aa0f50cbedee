/*
 * Shows three monthly fragments in a ViewPager kept in step with a ScrollableTabView, and reloads
 * one fragment's data when a matching broadcast arrives. onCreate first builds the title, back
 * button, tabs, fragments and pager in initView, then registers the receiver, so the fragment
 * fields are already set when broadcasts start coming in. Tabs and fragments are added in the same
 * order, so tab index n and page index n show the same content. Swipes reach the tab view through
 * PageChange, while setViewPage links the tab view to the pager.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.ScrollingTabAdapter;
import com.brivivik.weimao.fragment.MonthFragmentCommerceFrom;
import com.brivivik.weimao.fragment.MonthFragmentCommudity;
import com.brivivik.weimao.fragment.MonthFragmentInvestment;
import com.brivivik.weimao.intface.MonthlyInterface;
import com.brivivik.weimao.model.Tab;
import com.brivivik.weimao.model.TabDataSource;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.ScrollableTabView;

import java.util.ArrayList;
import java.util.List;

public class MonthlyActivity extends FragmentActivity implements MonthlyInterface{
	IntentReceiver receiver;
	private ScrollableTabView mScrollableTabView;
	private ScrollingTabAdapter mScrollingTabsAdapter;
	private ViewPager viewpager;
	
	/**
	 * Backing list for the pager adapter: getItem and getCount read it directly, so its order must
	 * match the order of tabs added in initView.
	 */
	List<Fragment> fragmentList=new ArrayList<Fragment>();
	MonthFragmentCommudity monthCommudity;
	MonthFragmentInvestment monthInvestment;
	MonthFragmentCommerceFrom monthCommerceFrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly);
		initView();
		initReceiver();
	}

	/**
	 * Registers one receiver for three action strings; IntentReceiver compares each action with
	 * equals, so the strings here and there must match exactly, including case.
	 */
	public void initReceiver()
	{
		if(receiver==null)
		{
			receiver=new IntentReceiver();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction("commudity");
		filter.addAction("COMMERCE");
		filter.addAction("INESTMENT");
		registerReceiver(receiver, filter);
	}	
	
	/**
	 * Builds the header, the three named tabs and the pager; the tab names are fixed text, not
	 * resources.
	 */
	public void initView()
	{
		new TitleUtil(MonthlyActivity.this, R.id.titleText,getResources().getString(R.string.monthly_title));
		new BackButtonUtil(MonthlyActivity.this, R.id.backBtn);
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.scrollabletabview);
		viewpager=(ViewPager)findViewById(R.id.viewpager);
		ScrollingTabAdapter scrollingTabAdapter=new ScrollingTabAdapter(MonthlyActivity.this);
		TabDataSource<Tab> tab=new TabDataSource<Tab>();
		Tab tab1=new Tab();
		Tab tab2=new Tab();
		Tab tab3=new Tab();
		
		tab1.setName("主要商品");
		tab2.setName("外商投资");
		tab3.setName("贸易方式");
		tab.add(tab1);
		tab.add(tab2);
		tab.add(tab3);
		scrollingTabAdapter.setDatasource(tab);
		mScrollableTabView.setAdapter(scrollingTabAdapter);
		viewpager.setOnPageChangeListener(new PageChange());
		// Must run before setAdapter, because getCount returns fragmentList.size(); with the list
		// still empty the pager would show no pages.
		initFragment();
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()));
		mScrollableTabView.setViewPage(viewpager);
		
	}
	
	public void initFragment()
	{
		monthCommudity=MonthFragmentCommudity.getInstance();
		monthInvestment=MonthFragmentInvestment.getInstance();
		monthCommerceFrom=MonthFragmentCommerceFrom.getInstance();
		fragmentList.add(monthCommudity);
		fragmentList.add(monthInvestment);
		fragmentList.add(monthCommerceFrom);
	}
	
	class PageChange implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Keeps the highlighted tab in step when the user swipes the pager.
		 */
		@Override
		public void onPageSelected(int position) {
			mScrollableTabView.selectTab(position);
		}
		
	}
	
	
	class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{

		public FragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Empty body: pages that move out of range are not detached, so the three fragments stay
		 * as created.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Returns the instance built in initFragment instead of creating a new one, so the
		 * receiver's getData calls reach the fragments the pager shows; position runs 0 to 2.
		 */
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
		
	}
	
	
	public class IntentReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Each action reloads only its own fragment, and a null fragment field is skipped.
			if(intent.getAction().equals("commudity"))
			{
				if(monthCommudity!=null)monthCommudity.getData();
			}
			
			else if(intent.getAction().equals("COMMERCE"))
			{
				if(monthCommerceFrom!=null)monthCommerceFrom.getData();
			}
			
			else if(intent.getAction().equals("INESTMENT"))
			{
				if(monthInvestment!=null)monthInvestment.getData();
			}	
		}
		
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is assigned in initReceiver, called from onCreate.
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onCheckFragment(int tag) {
		
	}
}
