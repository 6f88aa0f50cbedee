/*
 * Hosts a WebView that opens an authorization page and waits for a redirect whose URL carries
 * "access_token=". onCreate wires the back button and progress bar, configures the view through
 * webSetting, then loads the page, adding a WMUTOKEN header when UserToken reports an
 * authenticated user. MyWebClient intercepts each navigation: mailto, geo and tel links go to an
 * external ACTION_VIEW intent, a URL holding the token ends the activity with RESULT_OK and the
 * token in the extra "token", and any other URL is loaded in the same view. myChromeClient drives
 * the progress bar and screen title, and downloads are handed to an external viewer.
 */
package com.brivivik.weimao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.ConnectivityUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;

import java.util.HashMap;
import java.util.Map;

public class HaiguanInfoLoginActivity extends BaseActivity {
    WebView webView;
    final String url = "https://www.haiguan.info/oauth/authorize.aspx?client_id=YOUR_CLIENT_ID";
    Integer canfavor = 0;
    /**
     * Chooses in onCreate whether the back button gets the delete icon; with false the plain back
     * button is set up.
     */
    boolean isdelete = false;


    private ProgressBar webProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_webview);
        // Finishing here sets no result, so a caller waiting in onActivityResult gets
        // RESULT_CANCELED rather than a token.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);

        if (isdelete) {
            new BackButtonUtil(HaiguanInfoLoginActivity.this, R.id.backBtn).setDeleteIcon(HaiguanInfoLoginActivity.this);
        } else {
            new BackButtonUtil(HaiguanInfoLoginActivity.this, R.id.backBtn);
        }



        // webSetting must run before loadUrl so the clients, JavaScript and cache mode already
        // apply to the first page load.
        webView = (WebView) findViewById(R.id.tipsdetail_wb);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webSetting();
        // Both branches load the same page; the only difference is the extra request header for a
        // signed-in user.
        if (UserToken.isAuthed()){
            Map<String,String> headers = new HashMap<>();
            headers.put("WMUTOKEN", UserToken.getToken());
            webView.loadUrl(url,headers);
        }else{
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void webSetting() {

        WebSettings setting = webView.getSettings();
        // Appends the app version and market name to the default user agent so the page can tell
        // it runs inside this app.
        String ua = setting.getUserAgentString() + " weimao:" + WMApplication.getVersionName() + ":" + WMApplication.getMarketName();
        setting.setUserAgentString(ua);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(appCacheDir);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        // With a network every page is fetched fresh; offline, LOAD_DEFAULT lets the WebView fall
        // back to cached content.
        if (new ConnectivityUtil(HaiguanInfoLoginActivity.this).hasConnectNetwork()) {
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        webView.setWebChromeClient(new myChromeClient());
        webView.setWebViewClient(new MyWebClient());
    }

    class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These schemes cannot be shown in a WebView, so they are handed to whatever app
            // handles the URI.
            if ((url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))) {
                // Send Intent
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                // Example: a redirect to ".../callback#access_token=abc" splits into
                // "...callback#" and "abc", so "abc" is returned as the token.
                if (url.contains("access_token=")){
                    String[] parts = url.split("access_token=");
                    String access_token = parts[1];
                    Intent intent = new Intent();
                    intent.putExtra("token", access_token);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Loading the URL here keeps ordinary navigation inside this WebView instead
                    // of opening an external browser.
                    view.loadUrl(url);
                }

            }
            // Returning true tells the WebView the navigation was handled here, for every branch
            // above.
            return true;
        }
    }

    class myChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            webProgressBar.setProgress(newProgress);
            // The bar is hidden only at 100 and shown again as soon as a new load reports lower
            // progress.
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);
            } else {
                webProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // Uses the page's own title as the screen title each time a page reports one.
            new TitleUtil(HaiguanInfoLoginActivity.this, R.id.titleText, title);
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved by this screen; the URL is passed to an external app to
            // fetch.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}
