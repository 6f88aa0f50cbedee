// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push service here. initialize() gives this
// install a client id (generated once, kept in prefs "igexin_standin") and hands it to the app as Getui does:
// a broadcast, action "com.igexin.sdk.action.<PUSH_APPID meta-data>" to the app's own package, extras
// int "action" = 10002 (GET_CLIENTID) and String "clientid" (receiver/PushReceiver reads these).
// turnOnPush/turnOffPush do nothing; no message (10001) ever arrives from here.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
	private static PushManager instance;
	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences p = context.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
		String cid = p.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("clientid", cid).apply();
		}
		String appId = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("PUSH_APPID") != null)
				appId = String.valueOf(ai.metaData.get("PUSH_APPID"));
		} catch (PackageManager.NameNotFoundException e) {
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}

	public void turnOnPush(Context context) {
	}

	public void turnOffPush(Context context) {
	}
}
