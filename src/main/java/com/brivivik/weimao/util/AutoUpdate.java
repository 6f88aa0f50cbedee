/*
 * Checks a server for a newer app version, records the result in the "wm_update" preferences and
 * reports it to an optional listener. Three asynchronous entry points pass an operation code (1, 2
 * or 3) through getUpdate(int) into oprateType, which parseFromJson reads in onPostExecute to
 * decide how much to store. getUpdateSync does the fetch on the calling thread instead,
 * getAutoUpdateInfo rebuilds update details from stored values, and downLoadUpdate opens the last
 * fetched apkURL.
 */
package com.brivivik.weimao.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.brivivik.weimao.model.UpdateInfo;
import com.brivivik.weimao.net.GetUpdate;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoUpdate extends GetUpdate{

	/**
	 * Assigned only by operation 1 in parseFromJson and handed to onUpdateCompleted, so after
	 * operations 2 or 3 the listener gets whatever this held before, null if never set.
	 */
	private UpdateInfo updateInfo;
	public Context mContext = null;
	private OnUpdateListener updateListener;
	/**
	 * Installed version code as a float so it compares directly with the server's versioncode and
	 * minversion.
	 */
	public float versionCode = 0.0F;
	public String versionName = "";
	/**
	 * Shared by parseFromJson, getUpdateSync and downLoadUpdate; any reply that carries "apkurl"
	 * overwrites it.
	 */
	private String apkURL = "";
	private ProgressDialog dialog;
	private SharedPreferences perference;
	
	/**
	 * Operation code chosen by the public entry points; reset to -1 after each parsed reply.
	 */
	private int oprateType;
	
	public AutoUpdate(Context context) {
		super(context);
		mContext = context;
		
		// Must run before any comparison, since versionCode stays 0 until this fills it; it relies
		// on mContext set on the line above.
		getCurrentVersion();
		
		perference = context.getSharedPreferences("wm_update", Context.MODE_PRIVATE);
	}	
	public void haveUpdate() {
		boolean autoupdate = perference.getBoolean("haveupdate", false);
		// A stored "haveupdate" of true skips the network; only a false or absent flag triggers
		// operation 2.
		if (autoupdate) {
		} else {
			getUpdate(2);
		}
	}

	public void getUpdateInfo() {
		getUpdate(1);
	}

	public void aotoCheckUpdate() {
		getUpdate(3);
	}

	private void getUpdate(int type) {
		// Offline reports onUpdateError(false), while a failed or unparsable reply later reports
		// onUpdateError(true).
		if (!new ConnectivityUtil(mContext).hasConnectNetwork()) {
			if (updateListener != null) {
				updateListener.onUpdateError(false);
			}
			return;
		}
		oprateType = type;
		new getVersionTask().execute();
	}

	public class getVersionTask extends AsyncTask<String, Integer, String> {
		boolean bSumitOK = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(String... params) {
			// The inherited no-argument fetch runs here on the worker thread; its return value is
			// ignored and the reply is read back through getServerReply on the main thread.
			AutoUpdate.this.getUpdate();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			boolean bFlag = false;
			try {
				// Invalid JSON throws into the empty catch, leaving bFlag false so the listener
				// receives onUpdateError(true).
				JSONObject jObject = new JSONObject(getServerReply());
				if (jObject != null) {
					bFlag = parseFromJson(jObject);
					oprateType = -1;
				}
			} catch (Exception e) {

			}
			if (updateListener != null) {
				if (bFlag) {
					updateListener.onUpdateCompleted(updateInfo);
				} else {
					updateListener.onUpdateError(true);
				}
			}
		}

	}

	/**
	 * 返回AutoUpdateInfo, 如果没有更新，返回null
	 * 
	 * @return
	 */
	public UpdateInfo getUpdateSync() {
		
		// Blocks the calling thread on the network fetch; returns null when the fetch reports
		// false, when no newer version exists, or on any exception.
		if (getUpdate()) {
			try {
				JSONObject jObject = new JSONObject(getServerReply());
				if (jObject != null) {
				String versionname = "";
				String description = "";
				float versioncode = 0;
			

				if (jObject.has("apkurl"))
					apkURL = jObject.getString("apkurl");
				if (jObject.has("versionname"))
					versionname = jObject.getString("versionname");
				
				if (jObject.has("versioncode"))
					versioncode = jObject.getLong("versioncode");
				
				if (jObject.has("description"))
					description = jObject.getString("description");

				UpdateInfo updateInfo = null;
				SharedPreferences.Editor editor = perference.edit();
				// Example: installed code 10, server versioncode 12 and a five-character apkurl
				// store haveupdate=true with the new details; server code 10 or an apkurl of four
				// characters or fewer stores haveupdate=false.
				if (versioncode > versionCode && apkURL.length() > 4) {
				
					editor.putBoolean("haveupdate", true);
					editor.putString("newVersion", versionname);
					editor.putFloat("newVersionCode", versioncode);
					editor.putString("updateDescription", description);
					editor.putString("updateUrl", apkURL);
					editor.commit();
					
					updateInfo = new UpdateInfo();
					updateInfo.setNewVersion(perference.getString("newVersion", ""));
					updateInfo.setUpdateContent(perference.getString("updateDescription", ""));
					updateInfo.setUpdateUrl(apkURL);
				} else {
					editor.putBoolean("haveupdate", false);
					editor.commit();
				}

				return updateInfo;
			    
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	

	/**
	 * Returns false for a null object or a JSONException and true otherwise, even when no update
	 * is found; the stored "haveupdate" flag carries the actual answer.
	 */
	private boolean parseFromJson(JSONObject jObject) {

		if (jObject == null)
			return false;
		try {
				String versionname = "";
				String description = "";
				float versioncode = 0;
				float minversion = 0;
			

				if (jObject.has("apkurl"))
					apkURL = jObject.getString("apkurl");
				if (jObject.has("versionname"))
					versionname = jObject.getString("versionname");
				
				// getLong truncates a fractional versioncode, which then widens to float.
				if (jObject.has("versioncode"))
					versioncode = jObject.getLong("versioncode");
				
				if (jObject.has("minversion"))
					minversion = jObject.getLong("minversion");
				
				if (jObject.has("description"))
					description = jObject.getString("description");

		// Case 1 builds updateInfo and stores every field, case 2 stores only the flag, and case 3
		// stores every field without building updateInfo; with oprateType -1 nothing is written.
		switch (oprateType) {
		case 1: // update
			if (versioncode > versionCode && apkURL.length() > 4) {
				updateInfo = new UpdateInfo();

				updateInfo.setNewVersion(versionname);
				updateInfo.setNowVersion(versionName);
				updateInfo.setUpdateContent(description);
				
				SharedPreferences.Editor editor = perference.edit();
				boolean isForceUpdate = false;
				
				// Example: installed 10, minversion 11 gives forceUpdate=true; minversion 10
				// leaves it false because the test is strictly greater.
				if(minversion > versionCode){
					//强制升级
					isForceUpdate = true;
				}
				
				editor.putBoolean("haveupdate",true);
				editor.putString("newVersion", versionname);
				editor.putFloat("newVersionCode", versioncode);
				editor.putString("updateDescription", description);
				editor.putString("updateUrl",apkURL);
				editor.putBoolean("forceUpdate", isForceUpdate);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("haveupdate", false);
				editor.commit();
			}
			break;

		case 2: {
			if (versioncode > versionCode && apkURL.length() > 4) {
				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("haveupdate", true);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("haveupdate", false);
				editor.commit();
			}
		}
			break;
		case 3:
			if (versioncode > versionCode && apkURL.length() > 4) {
				boolean isForceUpdate = false;
				if(minversion > versionCode){
					//强制升级
					isForceUpdate = true;
				}
				
				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("haveupdate", true);
				editor.putString("newVersion", versionname);
				editor.putFloat("newVersionCode", versioncode);
				editor.putString("updateDescription", description);
				editor.putString("updateUrl", apkURL);
				editor.putBoolean("forceUpdate", isForceUpdate);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("haveupdate", false);
				editor.commit();
			}
			break;
		}
		
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 如果本地纪录有更新，返回AutoUpdateInfo，否则返回空
	 * 
	 * @return
	 */
	public UpdateInfo getAutoUpdateInfo() {
		
		boolean autoupdate = perference.getBoolean("haveupdate", false);
		
		String apkurl = perference.getString("updateUrl", "");
		float versioncode = perference.getFloat("newVersionCode", 0);
		
		UpdateInfo updateInfo = null;
		
		// Rechecks the stored code against the installed one, so after installing the stored
		// version (12 against installed 12) this returns null even with "haveupdate" still true.
		if (autoupdate && versioncode > versionCode && apkurl.length() > 4) {

			updateInfo = new UpdateInfo();
			updateInfo.setNewVersion(perference.getString("newVersion", ""));
			updateInfo.setUpdateContent(perference.getString("updateDescription", ""));
			updateInfo.setUpdateUrl(apkurl);
		}

		return updateInfo;
	}

	public void showWaitDialog() {

		dialog = new ProgressDialog(mContext);
		dialog.setMessage("下载更新中...(点返回可在后台下载)");
		dialog.setCancelable(true);
		dialog.setMax(100);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
	}

	public interface OnUpdateListener {
		/**
		 * 
		 * @param error
		 *            表示是否有错误， error=true表示为异常。
		 */
		public void onUpdateError(boolean error);

		public void onUpdateCompleted(UpdateInfo info);
	}

	public void getCurrentVersion() {

		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// PackageInfo.versionCode is an int widened to float here.
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void downLoadUpdate() {

		// Does nothing until a fetched reply has set an apkURL longer than four characters;
		// otherwise ACTION_VIEW hands the URI to whatever app handles it.
		if (apkURL != null && apkURL.length() > 4) {
			Uri uri = Uri.parse(apkURL);
			Intent in = new Intent();
			in.setAction(Intent.ACTION_VIEW);
			in.setData(uri);
			mContext.startActivity(in);
		}
	}

	public void setOnUpdateListener(OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}
}
