/*
 * Loads one URL in a WebView with JavaScript and DOM storage turned on. A progress bar shows until
 * the page reaches 100. If no fixed title was passed, the page's own title is shown. The user
 * agent gets the app version and market name appended.
 */
package com.brivivik.weimao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

/**
 * 通用网页页面。extras: "url"; 可选 "title"(无则显示网页标题), 可选 boolean "delete"(返回键显示为关闭图标)
 */
public class CommonWebActivity extends BaseActivity {
	WebView webView;
	private ProgressBar webProgressBar;
	/**
	 * Becomes true once a "title" extra is applied; onReceivedTitle then leaves the header alone.
	 */
	private boolean hasTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_web);
		Bundle bundle = getIntent().getExtras();
		// Without extras, the empty URL is what gets loaded.
		String url = "";
		if (bundle != null) {
			url = bundle.getString("url", "");
			String title = bundle.getString("title");
			if (title != null) {
				hasTitle = true;
				new TitleUtil(this, R.id.titleText, title);
			}
		}
		BackButtonUtil back = new BackButtonUtil(this, R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the page instead of stepping back through the web history.
				finish();
			}
		});
		if (bundle != null && bundle.getBoolean("delete", false))
			back.setDeleteIcon(this);

		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		webView = (WebView) findViewById(R.id.common_web_webview);
		WebSettings setting = webView.getSettings();
		// Appends " weimao:" followed by the version name, a colon and the market name to the
		// default agent string.
		setting.setUserAgentString(setting.getUserAgentString() + " weimao:" + WMApplication.getVersionName() + ":" + WMApplication.getMarketName());
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webProgressBar.setProgress(newProgress);
				// The bar hides only at exactly 100 and reappears for any later progress below
				// that.
				webProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!hasTitle)
					new TitleUtil(CommonWebActivity.this, R.id.titleText, title);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super so its resources are released while the page still
		// holds it.
		if (webView != null)
			webView.destroy();
		super.onDestroy();
	}
}
