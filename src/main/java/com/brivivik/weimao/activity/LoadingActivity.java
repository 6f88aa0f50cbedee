/*
 * Splash screen that starts an update check, an ad fetch and a home-page ad fetch in the
 * background, then moves on after a fixed 2-second delay. When the timer fires it reads the stored
 * ad from SharePreferencesUtils and opens AdvertisingActivity if that ad is marked for display, or
 * MainActivity otherwise, and then finishes itself. The timer does not wait for the background
 * tasks, so the choice uses whatever ad is stored at that moment. Umeng analytics is told of each
 * resume and pause.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.Advertising;
import com.brivivik.weimao.model.UpdateInfo;
import com.brivivik.weimao.net.GetAd;
import com.brivivik.weimao.net.GetHomePageAds;
import com.brivivik.weimao.util.AutoUpdate;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends BaseActivity implements
		AutoUpdate.OnUpdateListener {
	private AutoUpdate update;
	/**
	 * Holds the delayed navigation so onDestroy can remove it.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		startRun();
	}

	public void startRun() {
		// These three calls each start asynchronous work and return at once.
		checkUpdate();
		getAD();
		getHomeAD();
		// 启动定时
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Read at the moment the timer fires, not after ADTask finishes.
				Advertising advertising = SharePreferencesUtils.getInstance(getApplicationContext()).getAD(getApplicationContext());
				if (advertising.isDisplay()) {
					Intent intent = new Intent(getApplicationContext(), AdvertisingActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the screen start outside the splash task; the
					// MainActivity branch needs it because it launches from the application
					// context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				} else {
					Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(mainIntent);
					finish();
				}
			}

		}, 2000);

	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen before the timer fires cancels the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

	private void checkUpdate() {
		update = new AutoUpdate(getApplicationContext());
		if (update != null)
			update.setOnUpdateListener(this);
		update.getUpdateInfo();
	}

	/**
	 * Neither update callback does anything here, so the update result never affects navigation.
	 */
	@Override
	public void onUpdateCompleted(UpdateInfo updateInfo) {
	}

	@Override
	public void onUpdateError(boolean connectState) {
	}

	/**
	 * 获取广告
	 */
	public void getAD() {
		new ADTask().execute("");
	}

	/**
	 * 获取首页广告
	 */
	public void getHomeAD() {
		new HomeADTask().execute();
	}

	class ADTask extends AsyncTask<String, Integer, String> {
		GetAd ad = new GetAd(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			if(ad == null){
				ad = new GetAd(getApplicationContext());
			}
			// The return value is not read here, and onPostExecute does nothing.
			ad.doGetAD();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

		}
	}

	/**
	 * 获取首页广告
	 */
	class HomeADTask extends AsyncTask<String, Integer, String> {

		GetHomePageAds ads = new GetHomePageAds(getApplicationContext());

		@Override
		protected String doInBackground(String... strings) {
			// Stored on the application object for other screens to read; nothing on this screen
			// uses it.
			WMApplication.getInstance().HomeAdvertising = ads.getHomeAds();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
	}
}
