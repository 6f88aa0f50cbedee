/*
 * Builds the home screen: a looping banner carousel with dot indicators, a set of tiles that open
 * feature screens, and a left drawer whose header and items depend on login state. onCreate builds
 * the views and starts two background tasks. One loads banners, or reads cached banner JSON when
 * offline. The other fetches the query counts shown on two tiles. Each onResume shows an update
 * prompt or a home advertisement, then rebuilds the drawer. Once banners are set up, a one-shot
 * global layout listener measures the banner and title and sizes the drawer and bottom area.
 */
package com.brivivik.weimao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.BannerViewPagerAdapter;
import com.brivivik.weimao.adapter.DrawerAdapter;
import com.brivivik.weimao.datasource.GetBannerDatasource;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.BannerInfo;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetQueryTimes;
import com.brivivik.weimao.util.ConnectivityUtil;
import com.brivivik.weimao.util.DialogSelectUtil;
import com.brivivik.weimao.util.HomeADDialog;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.viewpager.AutoScrollViewPager;
import com.brivivik.weimao.yuebao.YueBaoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面。用于解析界面导航跳转 界面，实现广告图轮播效果
 * 
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, WMOnItemClick {
	// ViewPager广告
	AutoScrollViewPager viewPager;
	/**
	 * Holds one dot view per banner. setViewPager fills it only while it has no children, and
	 * onPageSelected highlights the dot at the page index modulo the banner count.
	 */
	private LinearLayout llPoints;// 广告viewpager指示器布局
	/**
	 * Used only by the placeholder MyPagerAdapter when no banner data is available; holds the
	 * single fallback image.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 广告图集合
	/**
	 * Image and link addresses copied from each banner, kept index-aligned with listViewpager;
	 * cleared and refilled when fresh banners arrive.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private List<String> siteUrlList = new ArrayList<String>();
	/**
	 * Current banner list, replaced by the datasource's list after parsing; its size drives the
	 * dot count and the initial page.
	 */
	private List<BannerInfo> listViewpager = new ArrayList<BannerInfo>();

	// 条件定制
	RelativeLayout relaConditionDZ;
	// 自由定制
	RelativeLayout relaFreeDZ;
	// 贸易查询
	RelativeLayout relaTrade;
	// 全球交易统计
	RelativeLayout relaGloble;
	// 贸易查询排名
	RelativeLayout relaTradeRank;

	// 抽屉
	DrawerLayout drawerLayout;
	ImageView imgDrawer;
	RelativeLayout left;
	private RecyclerView recyclerViewDrawer;
	// 抽屉上图像
	private RelativeLayout drawerTop;
	private RelativeLayout drawerInfo;
	private ImageView imgLogin;
	TextView tvPhone;
	
	//月宝
	RelativeLayout relaMonthly;

	// drawer内部
	DrawerAdapter drawerAdapter;

	/**
	 * Drawer entries, rebuilt on every onResume; onItemClick launches an entry's intent by its
	 * position in this list.
	 */
	List<CommonInfo> listDrawer = new ArrayList<CommonInfo>();

	// viewPager高度
	int heightViewPager = 0;
	// 标题高度
	int heightTitle = 0;

	/**
	 * Index of the highlighted dot, so onPageSelected can reset it before highlighting the new
	 * one; set back to 0 by each setViewPager call.
	 */
	private int previousPointPosition;
	private DisplayMetrics metric;
	// 主界面下方的布局
	private LinearLayout mainTotal;

	private RelativeLayout viewTitle;

	/**
	 * Shared banner source. The offline path and the background task both parse into its lists,
	 * and the banner adapter and onPageSelected read its count.
	 */
	private GetBannerDatasource viewPagerData;

	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms ends
	 * the app.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Initializes the push SDK with the application context before the views are built.
		PushManager.getInstance().initialize(this.getApplicationContext());
		initView();
		// initView must already have run, because this task's onPostExecute looks up the tile text
		// views to write the counts.
		new GetTimeTask().execute("");
	}

	/**
	 * Rebuilds the entries from scratch. When logged in, wallet, order, customization and invite
	 * come first; help, feedback and about follow for every user. Clearing first keeps repeated
	 * onResume calls from duplicating entries.
	 */
	private void setDrawerList() {
		listDrawer.clear();
		if (UserToken.isLogin()) {
			CommonInfo wallet = new CommonInfo();
			wallet.setName(getResources().getString(R.string.drawerlist_mywallet));
			wallet.setId("2130903067");
			wallet.setIntent(new Intent(getApplicationContext(), MyWalletActivity.class));
			CommonInfo order = new CommonInfo();
			order.setName(getResources().getString(R.string.drawerlist_myorder));
			order.setId("2130903066");
			order.setIntent(new Intent(getApplicationContext(),TradeOrderActivity.class));
			CommonInfo custom = new CommonInfo();
			custom.setName(getResources().getString(R.string.drawerlist_mydingzhi));
			custom.setId("2130903065");
			custom.setIntent(new Intent(getApplicationContext(),MyCustomizeActivity.class));
			CommonInfo invite = new CommonInfo();
			invite.setName(getResources().getString(R.string.drawerlist_invite));
			invite.setId("2130903064");
			listDrawer.add(wallet);
			listDrawer.add(order);
			listDrawer.add(custom);
			listDrawer.add(invite);
			// Setting the intent after adding still takes effect, because the list holds this same
			// object.
			invite.setIntent(new Intent(getApplicationContext(),InviteActivity.class));
		}
		CommonInfo help = new CommonInfo();
		help.setName(getResources().getString(R.string.drawerlist_helper));
		help.setId("2130903063");
		Intent helpintent = new Intent(getApplicationContext(),
				CommonWebActivity.class);
		// Help and about both open the common web screen, passing a URL, a title and a delete flag
		// as extras.
		Bundle bundle2 = new Bundle();
		bundle2.putString("url", "https://app.tradeapp.example/Helpcenter");
		bundle2.putString("title",
				getResources().getString(R.string.home_gridHelper));
		bundle2.putBoolean("delete", true);
		helpintent.putExtras(bundle2);
		help.setIntent(helpintent);
		CommonInfo feedback = new CommonInfo();
		feedback.setName(getResources()
				.getString(R.string.drawerlist_feedback));
		feedback.setId("2130903062");
		feedback.setIntent(new Intent(getApplicationContext(),
				FeedBackActivity.class));
		CommonInfo aboutus = new CommonInfo();
		aboutus.setName(getResources()
				.getString(R.string.drawerlist_aboutus));
		aboutus.setId("2130903061");
		Intent aboutUsIntent = new Intent(getApplicationContext(),
				CommonWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", "https://app.tradeapp.example/aboutus");
		bundle.putString("title",
				getResources().getString(R.string.setting_aboutus));
		bundle.putBoolean("delete", true);
		aboutUsIntent.putExtras(bundle);
		aboutus.setIntent(aboutUsIntent);
		listDrawer.add(help);
		listDrawer.add(feedback);
		listDrawer.add(aboutus);
		drawerAdapter.setList(listDrawer);
		drawerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The update check runs first; the home advertisement is only considered when no update is
		// pending. The drawer header and list are refreshed each time, so a login or logout on
		// another screen shows on return.
		setUpdate();
		checkDrawer();
		setDrawerList();
	}

	/**
	 * 提示更新
	 */
	private void setUpdate() {
		// Update details come from the wm_update preferences; the prompt appears only when an
		// update URL is stored and the haveupdate flag is true.
		SharedPreferences share = getSharedPreferences("wm_update", Context.MODE_PRIVATE);
		final String url = share.getString("updateUrl", "");
		final boolean isForceUpdate = share.getBoolean("forceUpdate", false);
		boolean isShow = share.getBoolean("haveupdate", false);
		if (!url.equals("") && isShow) {
			String version = share.getString("newVersion", "");
			String updatecontentStr = share.getString("updateDescription", "");
			DialogSelectUtil dialog = new DialogSelectUtil(this);

			dialog.setTitle(getString(R.string.Update_Upgrade))
					.setContent(
							version + "版本正式发布" + "\n" + updatecontentStr)
					.setRightText(getString(R.string.Update_Temporarilyupgrade))
					.setLeftText(getString(R.string.Update_Immediatelyupdate))
					.setOnLeftClickListener(new DialogSelectUtil.OnLeftClickListener() {
						@Override
						public void onClick(boolean isOk) {
							
							// When isOk is true, the stored URL is opened through ACTION_VIEW.
							// Otherwise, for a forced update, a toast is shown and the application
							// exits 2000 ms later.
							if (isOk && !url.equals("")) {
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							} else {
								if (isForceUpdate) {
									Toast.makeText(
											getApplicationContext(),
											MainActivity.this
													.getResources()
													.getString(
															R.string.updatate_notuse_version),
											Toast.LENGTH_LONG).show();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											WMApplication.getInstance()
													.exit();
										}
									}, 2000);
								}
							}
						}
					}).show();

		} else {
			try {
				// With no pending update, the advertisement is shown when the application holds
				// one with a non-empty id that preferences do not yet record; the id is recorded
				// right after showing. Exceptions, such as a null id, are printed and ignored.
				if (WMApplication.getInstance().HomeAdvertising != null
						&& !WMApplication.getInstance().HomeAdvertising
								.getId().equals("")) {					
					SharePreferencesUtils sharePreferencesUtils = SharePreferencesUtils
							.getInstance(getApplicationContext());
					boolean isshow = sharePreferencesUtils.getHomeADS(
							getApplicationContext(),
							WMApplication.getInstance().HomeAdvertising
									.getId());
					if (!isshow) {
						// The dialog is created once and reused across resumes.
						if (homeADDialog == null) {
							homeADDialog = new HomeADDialog(this);
						}
						homeADDialog.show();
						sharePreferencesUtils
								.setHomeAD(
										getApplicationContext(),
										WMApplication.getInstance().HomeAdvertising
												.getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Logged-in users see the info panel with their phone number; others see the login image
	 * instead.
	 */
	private void checkDrawer() {
		if (UserToken.isLogin()) {
			imgLogin.setVisibility(View.GONE);
			drawerInfo.setVisibility(View.VISIBLE);
			tvPhone.setText(UserToken.getMobilephone());
		} else {
			imgLogin.setVisibility(View.VISIBLE);
			drawerInfo.setVisibility(View.GONE);
		}
	}

	HomeADDialog homeADDialog = null;

	/**
	 * Both views register this activity. onGlobalLayout removes both registrations on its first
	 * callback, so each call here yields one measurement.
	 */
	private void listenForHeights() {
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
		viewTitle.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
 
	/**
	 * Reads the status bar height by reflection on the platform's internal dimension class. The
	 * static field holds a resource id, which is then resolved to pixels. Any failure along the
	 * way leaves the default of 38 pixels.
	 */
	public int getBarHeight() {
		int sbar = 38;// 默认为38
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;

	}

	private void initView() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		viewPager = (AutoScrollViewPager) this.findViewById(R.id.main_ViewPager);
		// Keeps a 750:360 ratio to the display width; for example, a 1080-pixel-wide screen gives
		// 1080 / 750.0 * 360 = 518.4, truncated to 518 pixels.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				metric.widthPixels, (int) (metric.widthPixels / 750.0 * 360)));// 广告轮播图布局高度；

		viewTitle = (RelativeLayout) this.findViewById(R.id.main_title);
		llPoints = (LinearLayout) this.findViewById(R.id.ll_points);
		relaConditionDZ = (RelativeLayout) this
				.findViewById(R.id.main_rela_condition_dingzhi);// 条件定制
		relaFreeDZ = (RelativeLayout) this
				.findViewById(R.id.main_rela_free_dingzhi);// 自由定制
		relaTrade = (RelativeLayout) this.findViewById(R.id.main_rela_trade);// 贸易查询
		relaTradeRank = (RelativeLayout) this
				.findViewById(R.id.main_rela_trade_rank);
		relaGloble = (RelativeLayout) this
				.findViewById(R.id.main_rela_gloabaltrade);
		 //月宝
		 relaMonthly = (RelativeLayout) this.findViewById(R.id.main_rela_monthly);
		
		// 月宝打开监听
		 relaMonthly.setOnClickListener(this);
		relaTradeRank.setOnClickListener(this);
		relaTrade.setOnClickListener(this);
		relaGloble.setOnClickListener(this);
		relaFreeDZ.setOnClickListener(this);

		relaConditionDZ.setOnClickListener(this);
		mainTotal = (LinearLayout) this.findViewById(R.id.main_total);
		drawerTop = (RelativeLayout) findViewById(R.id.drawer_rela_top);
		drawerInfo = (RelativeLayout) findViewById(R.id.drawer_personal_info);
		tvPhone = (TextView) findViewById(R.id.drawer_phonenumber);
		imgLogin = (ImageView) findViewById(R.id.drawer_login);
		imgDrawer = (ImageView) findViewById(R.id.drawer_btn);
		left = (RelativeLayout) findViewById(R.id.left);
		imgDrawer.setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		recyclerViewDrawer = (RecyclerView) findViewById(R.id.drawer_listview);
		recyclerViewDrawer.setItemAnimator(new DefaultItemAnimator());
		recyclerViewDrawer.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerViewDrawer.setLayoutManager(layoutManager);
		drawerAdapter = new DrawerAdapter(getApplicationContext());
		drawerAdapter.setList(listDrawer);
		drawerAdapter.setOnItemClick(this);
		recyclerViewDrawer.setAdapter(drawerAdapter);
		drawerTop.setOnClickListener(this);
		/**
		 * ViewPager设置数据
		 */
		ConnectivityUtil connectivityUtil = new ConnectivityUtil(
				getApplicationContext());
		viewPagerData = new GetBannerDatasource(this);
		// Offline, cached banner JSON is parsed and shown at once. Online, ImageViewPagerTask
		// fetches it in the background, and listViewpager stays empty until that task returns.
		if (!connectivityUtil.hasConnectNetwork()) {
			JSONObject jsonViewPager = viewPagerData
					.getViewPagerListFormLoacl();
			if (jsonViewPager != null) {
				viewPagerData.parseBannnerList(jsonViewPager);
				if (viewPagerData.lists.size() > 0) {
					listViewpager = viewPagerData.lists;
					for (int i = 0; i < listViewpager.size(); i++) {
						imageUrlList.add(listViewpager.get(i).getImageUrl());
						siteUrlList.add(listViewpager.get(i).getSiteUrl());
					}
					setViewPager();
				}
			}
		} else {
			new ImageViewPagerTask().execute("");
		}

		// With no banners yet, which includes every online start, a single placeholder image is
		// shown through MyPagerAdapter until the banner adapter replaces it.
		if (listViewpager.size() <= 0) {
			try {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.mipmap.hgzs1);
				imageView.setMaxHeight(200);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				imageViews.add(imageView);
				MyPagerAdapter mAdapter = new MyPagerAdapter();
				viewPager.setAdapter(mAdapter);
				setViewPager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 抽屉开关
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the drawer is open, any key closes it and is consumed. Otherwise the first back
		// press shows the exit hint and records the time, and a second within 2000 ms finishes the
		// activity and ends the process. Other keys get the default handling.
		boolean result = true;
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.exit_hint),
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					this.finish();
					System.exit(0);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * The fetch runs off the main thread; parsing and all view changes happen in onPostExecute on
	 * the main thread. Nothing changes if the fetch returns null or parsing reports failure.
	 */
	class ImageViewPagerTask extends AsyncTask<String, Integer, String> {

		JSONObject data = null;

		@Override
		protected String doInBackground(String... params) {
			data = viewPagerData.getViewPagerList();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (data != null) {
				boolean res = viewPagerData.parseBannnerList(data);
				if (res) {
					listViewpager = viewPagerData.lists;
					// 清空之前的数据
					imageUrlList.clear();
					siteUrlList.clear();
					if (imageUrlList.size() <= 0) {
						for (int i = 0; i < listViewpager.size(); i++) {
							imageUrlList.add(listViewpager.get(i).getImageUrl());
							siteUrlList.add(listViewpager.get(i).getSiteUrl());
						}
					}
					setViewPager();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds the dot indicator, marks every dot plain and the first highlighted, then installs a
	 * looping banner adapter that auto-scrolls every 5000 ms. Dots are inflated only while the
	 * container is empty, so later calls reuse the existing ones. Exceptions are printed and
	 * ignored.
	 */
	private void setViewPager() {
		try {
			// 加载广告viewpager及其位置指示器
			LayoutInflater inflater = LayoutInflater.from(this);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;// 设置两个点之间的距离
			if (llPoints.getChildCount() <= 0) {
				for (int i = 0; i < listViewpager.size(); i++) {
					ImageView point = (ImageView) inflater.inflate(
							R.layout.viewpager_point, null);
					point.setLayoutParams(lp);
					llPoints.addView(point);// 将所有的点添加到llpoint里面
				}
			}
			for (int i = 0; i < listViewpager.size(); i++) {
				llPoints.getChildAt(i).setBackgroundResource(
						R.mipmap.viewpager_point1);
			}
			previousPointPosition = 0;
			if (listViewpager.size() > 0) {
				llPoints.getChildAt(previousPointPosition)
						.setBackgroundResource(R.mipmap.viewpager_point2);
				BannerViewPagerAdapter mViewPagerAdapter = new BannerViewPagerAdapter(
						this, viewPagerData).setInfiniteLoop(true);
				viewPager.setAdapter(mViewPagerAdapter);
				viewPager.setInterval(5000);// viewPager自动设置显示时间
				viewPager.startAutoScroll();
				viewPager.setScrollDurationFactor(4);
				// The listener is registered before the initial item is set. For example, with 3
				// banners the start item is 3000, and 3000 % 3 = 0 matches the first highlighted
				// dot.
				viewPager.setOnPageChangeListener(this);
				// 设置初始选中项，乘以1000的目的在于使其往回滑，出现循环滑动的效果
				viewPager.setCurrentItem(listViewpager.size() * 1000);
			}
			// Also reached when there are no banners, so the placeholder path still sizes the
			// drawer and bottom area.
			listenForHeights();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Whichever view reports first removes the listener from both, so the sizing below runs
		// once per registration rather than on every layout pass.
		viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		viewTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		heightViewPager = viewPager.getHeight();
		heightTitle = viewTitle.getHeight();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int heightTotal = wm.getDefaultDisplay().getHeight();
		int widthTotal = wm.getDefaultDisplay().getWidth();
		// The drawer takes three quarters of the display width, for example 1080 * 3 / 4 = 810
		// pixels.
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
				widthTotal * 3 / 4, DrawerLayout.LayoutParams.MATCH_PARENT,
				Gravity.LEFT);
		left.setLayoutParams(params);
		int statusBarHeight = getBarHeight();// 获取状态栏高度
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottom_main);
		// The bottom area fills the display height left after banner, title and status bar, for
		// example 1920 - 518 - 150 - 72 = 1180 pixels.
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (heightTotal - heightViewPager
						- heightTitle - statusBarHeight));
		linearLayout.setLayoutParams(bottomParams);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		try {
			// The looping adapter has many pages, so the position is reduced modulo the banner
			// count; page 3004 with 3 banners gives dot 1. A zero count throws, and the exception
			// is printed and ignored.
			int realPosition = position % viewPagerData.getCount();
			llPoints.getChildAt(previousPointPosition).setBackgroundResource(
					R.mipmap.viewpager_point1);
			llPoints.getChildAt(realPosition).setBackgroundResource(
					R.mipmap.viewpager_point2);
			previousPointPosition = realPosition;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(int pos) {
		// Positions index listDrawer, the same list handed to the adapter. An entry without an
		// intent is ignored and leaves the drawer open.
		if (listDrawer.get(pos).getIntent() != null) {
			Intent intent = listDrawer.get(pos).getIntent();
			startActivity(intent);
			drawerLayout.closeDrawer(Gravity.LEFT);
		}

	}

	@Override
	public void onClick(View v) {
		// The drawer button only opens the drawer. The drawer header closes it and opens login or
		// the personal screen, depending on login state.
		if (v.getId() == R.id.drawer_btn) {
			drawerLayout.openDrawer(Gravity.LEFT);
			return;
		}
		if (v.getId() == R.id.drawer_rela_top) {
			drawerLayout.closeDrawers();
			if (!UserToken.isLogin()) {
				startActivity(new Intent(getApplicationContext(),LoginActivity.class));
				return;
			}
			startActivity(new Intent(getApplicationContext(),
					MyActivity.class));
		}

		// Every tile requires login; without it, the login screen opens instead of the tile's
		// screen.
		if (!UserToken.isLogin()){ 
			startActivity(new Intent(getApplicationContext(),LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.main_rela_trade:
			startActivity(new Intent(getApplicationContext(),
					TradeChooseTypeActivity.class));
			break;
		case R.id.main_rela_trade_rank:
			startActivity(new Intent(getApplicationContext(),
					TradeRankingChooseType.class));
			break;
		case R.id.main_rela_gloabaltrade:
			startActivity(new Intent(getApplicationContext(),
					GlobalTradeActivity.class));
			break;
		case R.id.main_rela_monthly:
			startActivity(new Intent(getApplicationContext(),YueBaoActivity.class));
			break;
		case R.id.main_rela_condition_dingzhi:
			startActivity(new Intent(getApplicationContext(),
					CustomConditionActivity.class));
			break;
		case R.id.main_rela_free_dingzhi:
			startActivity(new Intent(getApplicationContext(),
					FreedomCustomActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fetches the query counts off the main thread, then writes them into the trade and ranking
	 * tiles on the main thread.
	 */
	public class GetTimeTask extends AsyncTask<String,Integer,String>{
		GetQueryTimes getQueryTimes = new GetQueryTimes(getApplicationContext());
		JSONObject jsonObject;
		@Override
		protected String doInBackground(String... params) {
			jsonObject = getQueryTimes.getTimes();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (jsonObject!=null){
				try {
					// The response must contain a data object with inquirytimes and rankingtimes.
					// A missing key throws and is printed, and the tile texts stay unchanged.
					String tradetime = jsonObject.getJSONObject("data").getString("inquirytimes");
					String ranktime = jsonObject.getJSONObject("data").getString("rankingtimes");
					TextView tvTradeNum = (TextView) findViewById(R.id.main_tv_tradeNum);
					tvTradeNum.setText("已查询"+tradetime+"次");
					TextView tvRankNum = (TextView) findViewById(R.id.main_tv_traderankNum);
					tvRankNum.setText("已查询"+ranktime+"次");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	// ViewPager适配器
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Placeholder adapter with one page per entry in imageViews.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem adds the view at the position and returns it as the page key, so
			// isViewFromObject compares by identity, and this removes that same view.
			container.removeView(imageViews.get(position % imageViews.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}
	}

}
