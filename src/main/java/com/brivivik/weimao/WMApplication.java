/*
 * Holds app-wide state for the whole process: a static instance and context set in onCreate, the
 * condition lists shared by the selection pages, the time tables and the home pop-up ad, plus a
 * list of live activities. BaseActivity adds each activity when it is created and removes it when
 * it is destroyed, so exit can finish every page still open. Static helpers that read mContext,
 * such as getVersionName and getMarketName, only work after onCreate has run.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brivivik.weimao.model.Advertising;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.util.PackageInfoUtil;
import com.brivivik.weimao.util.UserToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口: 保存全局状态(已选条件、时间表、首页广告), 跟踪存活的 Activity 以便退出
 */
public class WMApplication extends Application {
	/**
	 * Null until onCreate runs, and getInstance returns it as is; Android creates the Application
	 * before any activity, so BaseActivity sees it set.
	 */
	private static WMApplication instance;
	public static Context mContext;

	// 条件选择页共用的已选列表
	public static List<CommonInfo> listCommon = new ArrayList<CommonInfo>();
	// true 单选, false 多选
	public boolean oneCheck = false;
	// 时间表(年, 整年, 年->月, 年->季度), 由 CommonUtil.setDate 填充
	public List<Time> listTankYear = new ArrayList<Time>();
	public List<Time> listTankTotalYear = new ArrayList<Time>();
	public Map<Time, List<Time>> mapMonth = new LinkedHashMap<Time, List<Time>>();
	public Map<Time, List<Time>> mapQuarter = new LinkedHashMap<Time, List<Time>>();
	// 首页弹窗广告
	public Advertising HomeAdvertising;
	// 口岸单选
	public static List selectedPorts = new ArrayList();
	/**
	 * Starts at -1, which is outside any list index.
	 */
	public static int selectedPortIndex = -1;

	/**
	 * Changed only through addActivity, removeActivity and exit; addActivity stores no duplicates.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public static WMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate so getInstance and the static helpers that use
		// mContext have values.
		instance = this;
		mContext = getApplicationContext();
		new UserToken(this);
		UserToken.UserTokenInit();
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// A second call returns here, so the loader configuration is applied only once.
		if (ImageLoader.getInstance().isInited())
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Loader threads run at priority 3 (normal 5 minus 2). Only one decoded size per image URI
		// is kept in memory. Disk cache file names are MD5 hashes of the URI, and the newest
		// request is loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public static String getVersionName() {
		return new PackageInfoUtil(mContext).getVersionName();
	}

	public static String getMarketName() {
		return new PackageInfoUtil(mContext).getMarketName();
	}

	public void addActivity(Activity activity) {
		// The contains check makes a repeat registration of the same activity a no-op; on a
		// LinkedList this check is linear in the number of open pages.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭页面(返回按钮)
	 */
	public void checkFinish(Activity activity) {
		// A null activity or one already finishing is skipped, so calling this twice does no harm.
		if (activity != null && !activity.isFinishing())
			activity.finish();
	}

	/**
	 * 关闭所有页面, 退出应用
	 */
	public void exit() {
		// Walks a copy, so removeActivity calls made while pages close cannot change the list
		// being iterated. clear then empties the list even before each onDestroy has run, and
		// later remove calls find nothing to remove.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}
