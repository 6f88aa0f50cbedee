/*
 * Base class for the app's pages. Each page registers itself with WMApplication in onCreate and
 * unregisters in onDestroy, which lets WMApplication.exit close them all. It also answers the
 * HttpCommon login callback by opening LoginActivity for a result.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.net.HttpCommon;

/**
 * 所有页面的基类: 登记到 WMApplication(退出时统一关闭), 登录失效时打开登录页
 */
public class BaseActivity extends FragmentActivity implements HttpCommon.CallBackLogin {

	public static final int REQUEST_LOGIN = 1282;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WMApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		WMApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 登录失效, 打开登录页, 结果以请求码 1282 返回
	 */
	@Override
	public void needLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// With SINGLE_TOP, a LoginActivity already at the top of the stack is reused instead of a
		// second copy being stacked on it.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * 登记只收本应用广播的接收者(如登录结果)
	 */
	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The RECEIVER_NOT_EXPORTED constant exists from API 33; older versions use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}
}
