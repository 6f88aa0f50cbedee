/*
 * Static helpers used across the app: email and JSON-shape checks, list de-duplication and
 * chunking, a WeChat availability check, an SMS compose intent, enabling whole view trees, and
 * dp/px conversion. The largest helper, setDate, parses two year-month strings and rebuilds four
 * shared collections on the WMApplication singleton: covered years, fully covered years, months
 * per year and quarters per year. It clears them first, so each call replaces the previous range.
 * The other methods keep no state in this class between calls.
 */
package com.brivivik.weimao.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.Time;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	// 检测是否为邮箱
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			// A null email makes matcher throw, which lands here and yields false.
			flag = false;
		}
		return flag;
	}

	/**
	 * 去掉集合中ID相同的数据
	 * 
	 * @param list
	 *            集合
	 */
	public static void removeDuplicate(List<CommonInfo> list) {
		// Keeps the first element of each id and removes later ones in place. j walks from the end
		// down to i+1, so a removal only shifts elements already checked. Example ids [a,b,a,c,b]:
		// i=0 removes index 2, giving [a,b,c,b]; i=1 removes index 3, giving [a,b,c]. An element
		// with a null id throws NullPointerException once it is compared in the j position.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getId().equals(list.get(i).getId())) {
					list.remove(j);
				}
			}
		}
	}

	// 返回的json是否是array类型
	public static boolean isJsonArrayType(String str) {
		// Only the first character decides: '[' gives true, and '{' or any other character,
		// including leading whitespace, gives false. An empty string makes substring throw
		// StringIndexOutOfBoundsException.
		char[] strChar = str.substring(0, 1).toCharArray();
		char firstChar = strChar[0];
		return firstChar == '{' ? false : (firstChar == '[' ? true : false);
	}

	// 对list进行拆分
	public static <T> List<List<T>> subList(List<T> list, int num) {
		List<List<T>> jieguo = new ArrayList<List<T>>();

		// A null list or a num of zero or less returns an empty result.
		if (list != null && num > 0) {
			int size = list.size();
			// A list no longer than num is added as is, not copied.
			if (size <= num) {
				jieguo.add(list);
			} else {
				// Example with size 7 and num 3: n=2 and c=1, giving ranges [0,3), [3,6) and the
				// remainder [6,7).
				int n = size / num;
				int c = size % num;

				for (int i = 0; i < n; i++) {
					int fromIndex = i * num;
					int toIndex = fromIndex + num;
					System.out.println("fromIndex=" + fromIndex + ", toIndex="
							+ toIndex);
					// List.subList returns views backed by the input list, so later structural
					// changes to that list invalidate the chunks.
					jieguo.add(list.subList(fromIndex, toIndex));
				}

				if (c > 0) {
					System.out.println("fromIndex=" + (size - c) + ", toIndex="
							+ size);
					jieguo.add(list.subList(size - c, size));
				}
			}
		}
		return jieguo;
	}

	// 判断是否安装微信客户端
	public static boolean isWXAppInstalledAndSupported(Context context) {
		// A new API object is made on each call. The result is true only when the WeChat client is
		// installed and also reports support for the SDK API.
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WEIXIN_APP_ID", true);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	// 发送短信
	public static void doSendSMSTo(Context context, String message) {
		// Opens the messaging app's compose screen with message prefilled through the sms_body
		// extra and no recipient set.
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.putExtra("sms_body", message);
		localIntent.setType("vnd.android-dir/mms-sms");
		// Android requires NEW_TASK when an activity is started from a non-Activity context such
		// as the application context.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(localIntent);
	}

	// 设置时间
	@SuppressWarnings("unused")
	public static void setDate(String startYearMonth, String endYearMonth) {
		// Each argument must be a year and a month joined by '-', such as 2014-03. A missing part
		// or non-numeric text throws.
		String[] time1 = startYearMonth.split("-");
		String[] time2 = endYearMonth.split("-");
		int startYear = Integer.parseInt(time1[0]);
		int startMonth = Integer.parseInt(time1[1]);
		int endYear = Integer.parseInt(time2[0]);
		int endMonth = Integer.parseInt(time2[1]);
		// Fully covered years drop a start year that doesn't begin in January and an end year that
		// doesn't end in December. Example 2014-03 to 2016-12: listTankYear gets 2014 through
		// 2016, and listTankTotalYear gets 2015 and 2016.
		int firstFullYear = startYear, lastFullYear = endYear;
		if (!(startMonth == 1))
			firstFullYear++;
		if (!(endMonth == 12))
			lastFullYear--;
		// All four shared collections are cleared before rebuilding, so readers see only the
		// latest range.
		WMApplication.getInstance().listTankYear.clear();
		WMApplication.getInstance().listTankTotalYear.clear();
		WMApplication.getInstance().mapMonth.clear();
		WMApplication.getInstance().mapQuarter.clear();
		// 年月/年 数据封装
		for (int i = startYear; i < endYear + 1; i++) {
			Time day = new Time();
			day.setYear(i);
			WMApplication.getInstance().listTankYear.add(day);
		}
		for (int i = firstFullYear; i < lastFullYear + 1; i++) {
			Time day = new Time();
			day.setYear(i);
			WMApplication.getInstance().listTankTotalYear.add(day);
		}
		// 月份数据封装
		for (int i = startYear; i < endYear + 1; i++) {
			Time year = new Time();
			year.setYear(i);
			List<Time> listTime = new ArrayList<Time>();
			if (i == startYear) {
				// When start and end fall in one year, this single branch runs from startMonth
				// through endMonth; for example, 2015-02 to 2015-08 gives months 2 to 8.
				for (int j = startMonth; j <= (i == endYear ? endMonth : 12); j++) {
					Time mon = new Time();
					mon.setYear(i);
					mon.setMonth(j);
					listTime.add(mon);
				}
			} else if (i == endYear) {
				for (int j = 1; j <= endMonth; j++) {
					Time mon = new Time();
					mon.setYear(i);
					mon.setMonth(j);
					listTime.add(mon);
				}
			} else {
				for (int j = 1; j < 13; j++) {
					Time mon = new Time();
					mon.setYear(i);
					mon.setMonth(j);
					listTime.add(mon);
				}
			}
			WMApplication.getInstance().mapMonth.put(year, listTime);
		}
		// 年度/季度数据封装
		int firstQuarterYear = (startMonth > 10) ? (startYear + 1) : startYear;
		int lastQuarterYear = (endMonth < 3) ? (endYear - 1) : endYear;
		for (int i = firstQuarterYear; i <= lastQuarterYear; i++) {
			Time year = new Time();
			year.setYear(i);
			List<Time> listTime = new ArrayList<Time>();
			// Requires i to still equal startYear, so when the start year was dropped, the first
			// remaining year falls through to all four quarters. In quarter entries, month holds
			// the quarter number 1-4.
			if (i == firstQuarterYear && i == startYear) { // 起始年份
				// Start month 1 lists Q1-Q4, 2-4 lists Q2-Q4, 5-7 lists Q3-Q4, 8-10 lists Q4 only.
				if (startMonth <= 1) {// 第一季度
					Time q1 = new Time();
					q1.setName("1季度");
					q1.setYear(i);
					q1.setMonth(1);
					Time q2 = new Time();
					q2.setName("2季度");
					q2.setYear(i);
					q2.setMonth(2);
					Time q3 = new Time();
					q3.setName("3季度");
					q3.setYear(i);
					q3.setMonth(3);
					Time q4 = new Time();
					q4.setName("4季度");
					q4.setYear(i);
					q4.setMonth(4);
					listTime.add(q1);
					listTime.add(q2);
					listTime.add(q3);
					listTime.add(q4);
				} else if (1 < startMonth && startMonth <= 4) {
					Time q2 = new Time();
					q2.setName("2季度");
					q2.setYear(i);
					q2.setMonth(2);
					Time q3 = new Time();
					q3.setName("3季度");
					q3.setYear(i);
					q3.setMonth(3);
					Time q4 = new Time();
					q4.setName("4季度");
					q4.setYear(i);
					q4.setMonth(4);
					listTime.add(q2);
					listTime.add(q3);
					listTime.add(q4);
				} else if (4 < startMonth && startMonth <= 7) {
					Time q3 = new Time();
					q3.setName("3季度");
					q3.setYear(i);
					q3.setMonth(3);
					Time q4 = new Time();
					q4.setName("4季度");
					q4.setYear(i);
					q4.setMonth(4);
					listTime.add(q3);
					listTime.add(q4);
				} else {
					Time q4 = new Time();
					q4.setName("4季度");
					q4.setYear(i);
					q4.setMonth(4);
					listTime.add(q4);
				}

			} else if (i == lastQuarterYear && i == endYear) {// 结束年份
				if (endMonth >= 3 && endMonth < 6) {
					Time q1 = new Time();
					q1.setName("1季度");
					q1.setYear(i);
					q1.setMonth(1);
					listTime.add(q1);
				} else if (endMonth >= 6 && endMonth < 9) {
					Time q1 = new Time();
					q1.setName("1季度");
					q1.setYear(i);
					q1.setMonth(1);
					Time q2 = new Time();
					q2.setName("2季度");
					q2.setYear(i);
					q2.setMonth(2);
					listTime.add(q1);
					listTime.add(q2);
				} else if (endMonth >= 9 && endMonth < 12) {
					Time q1 = new Time();
					q1.setName("1季度");
					q1.setYear(i);
					q1.setMonth(1);
					Time q2 = new Time();
					q2.setName("2季度");
					q2.setYear(i);
					q2.setMonth(2);
					Time q3 = new Time();
					q3.setName("3季度");
					q3.setYear(i);
					q3.setMonth(3);
					listTime.add(q1);
					listTime.add(q2);
					listTime.add(q3);
				} else {
					Time q1 = new Time();
					q1.setName("1季度");
					q1.setYear(i);
					q1.setMonth(1);
					Time q2 = new Time();
					q2.setName("2季度");
					q2.setYear(i);
					q2.setMonth(2);
					Time q3 = new Time();
					q3.setName("3季度");
					q3.setYear(i);
					q3.setMonth(3);
					Time q4 = new Time();
					q4.setName("4季度");
					q4.setYear(i);
					q4.setMonth(4);
					listTime.add(q1);
					listTime.add(q2);
					listTime.add(q3);
					listTime.add(q4);
				}
			} else {
				Time q1 = new Time();
				q1.setName("1季度");
				q1.setYear(i);
				q1.setMonth(1);
				Time q2 = new Time();
				q2.setName("2季度");
				q2.setYear(i);
				q2.setMonth(2);
				Time q3 = new Time();
				q3.setName("3季度");
				q3.setYear(i);
				q3.setMonth(3);
				Time q4 = new Time();
				q4.setName("4季度");
				q4.setYear(i);
				q4.setMonth(4);
				listTime.add(q1);
				listTime.add(q2);
				listTime.add(q3);
				listTime.add(q4);
			}
			// A range within one year drops the quarters that end after its end month.
			while (i == endYear && listTime.size() > 0 && listTime.get(listTime.size() - 1).getMonth() * 3 > endMonth) {
				listTime.remove(listTime.size() - 1);
			}

			WMApplication.getInstance().mapQuarter.put(year, listTime);
		}
	}

	/**
	 * 启用或禁用 viewgroup中的所有子孩子
	 * */
	public static void setChildViewEnable(ViewGroup v, boolean flag) {
		// The group itself is set too, and nested groups are handled by the recursive call, so
		// every descendant at any depth ends up with flag.
		v.setEnabled(flag);
		for (int i = 0; i < v.getChildCount(); i++) {
			View view = v.getChildAt(i);
			if (view instanceof ViewGroup) {
				setChildViewEnable((ViewGroup) view, flag);
			} else {
				view.setEnabled(flag);
			}
		}
	}
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, which becomes 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in reverse: 10px at density 1.5 is about 6.67, plus 0.5, cast to 7dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
