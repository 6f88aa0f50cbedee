/*
 * Shows the splash ad read from saved preferences, then moves to MainActivity on whichever comes
 * first: the 3000 ms timer, the skip button, or a tap on the ad image. A tap with a non-empty URL
 * opens CommonWebActivity on top of MainActivity, so going back from the web page lands on the
 * home screen. The gone flag makes the page leave only once.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Advertising;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动广告页: 显示保存的广告图片, 点击打开广告链接; 跳过或 3 秒后进入首页
 */
public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {
	private Handler handler = new Handler();
	/**
	 * Set by the first toMain call; every later call returns at once.
	 */
	private boolean gone = false;
	private Advertising advertising;
	private Runnable toMain = new Runnable() {
		@Override
		public void run() {
			toMain(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising);
		advertising = SharePreferencesUtils.getInstance(getApplicationContext()).getAD(getApplicationContext());
		ImageView image = (ImageView) findViewById(R.id.advertising_image);
		image.setOnClickListener(this);
		findViewById(R.id.advertising_skip).setOnClickListener(this);
		// With no image URL the view stays empty, but the timer still runs.
		if (advertising.getImage() != null && !advertising.getImage().equals(""))
			ImageLoader.getInstance().displayImage(advertising.getImage(), image);
		handler.postDelayed(toMain, 3000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.advertising_image) {
			String url = advertising.getUrl();
			// An image tap without a URL is ignored, and the timer keeps counting.
			if (url == null || url.equals(""))
				return;
			Intent web = new Intent(getApplicationContext(), CommonWebActivity.class);
			web.putExtra("url", url);
			toMain(web);
		} else {
			toMain(null);
		}
	}

	/**
	 * 进入首页; next 不为空时在首页之上打开
	 */
	private void toMain(Intent next) {
		if (gone)
			return;
		gone = true;
		// Cancels the pending timer so it cannot fire after a click has already left the page.
		handler.removeCallbacks(toMain);
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		if (next != null)
			startActivity(next);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the timer when the page is closed another way, for example by the back key, so
		// MainActivity is not started afterwards.
		handler.removeCallbacks(toMain);
		super.onDestroy();
	}
}
