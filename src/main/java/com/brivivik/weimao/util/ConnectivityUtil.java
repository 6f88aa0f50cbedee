/*
 * Reports whether the device has a connected network and whether that active network is Wi-Fi or
 * mobile, using the Context given at construction. Each method asks ConnectivityManager afresh, so
 * a result reflects the moment of the call. Any exception is printed and reported as false.
 */
package com.brivivik.weimao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {
	
	private Context mContext;

	public ConnectivityUtil(Context context) {
		this.mContext = context;
	}
	
	public boolean hasConnectNetwork() {
		boolean flag = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, or one that is not yet connected, counts as no connection.
			if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()))
				flag = true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}

	public boolean isWifi() {
		boolean flag = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// Returns false when disconnected, even if the active network is Wi-Fi. Any other
			// connected type also gives false.
			if ((activeNetInfo != null) && (activeNetInfo.isConnected()))
				flag = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}

	public boolean isMobile() {
		boolean flag = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// A connected network of any type other than mobile, such as Wi-Fi, gives false.
			if ((activeNetInfo != null) && (activeNetInfo.isConnected()))
				flag = activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}
}
