/*
 * Reads this app's own package info once, at construction, and returns the version name and
 * package name, or "" for both if the lookup threw. getMarketName reads the "WGHL" entry from the
 * application's manifest meta-data on demand and caches a non-empty result.
 */
package com.brivivik.weimao.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {
	
	private PackageInfo mPackageInfo;
	private Context mContext;
	
	private String marketName = "";
	
	public PackageInfoUtil(Context context) {
		mContext = context;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// Flag 0 asks for no extra package data. Any exception is swallowed, which leaves
			// mPackageInfo null so the getters return "".
			mPackageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
		}
	}
	
	public String getVersionName() {
		return (mPackageInfo != null) ? mPackageInfo.versionName : "";
	}
	
	public String getPackageName() {
		return (mPackageInfo != null) ? mPackageInfo.packageName : "";
	}
	
	public String getMarketName() {
		// A missing or null meta-data bundle, or a failed name lookup, yields "guanfang". If the
		// bundle exists but lacks the key, getString returns null, and the lookup is repeated on
		// the next call.
		if (marketName == null || marketName.length() < 1){
			try{
				ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				marketName = ai.metaData.getString("WGHL");
			}catch(PackageManager.NameNotFoundException | NullPointerException e){
				marketName = "guanfang";
			}
		}
		return marketName;
	}

}
