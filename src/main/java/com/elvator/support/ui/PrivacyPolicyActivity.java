/*
 * Shows a web page in a WebView. The address comes from the show_url extra when that is an http or
 * https URL, and otherwise a fixed default page is used. Back first steps through the WebView's
 * history and closes the screen only when there is none; the action bar's home button closes it at
 * once. Links clicked inside the page are filtered by a WebViewClient.
 */
package com.elvator.support.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.IdRes;
import app.util.LayoutIds;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.web);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        webView = findViewById(IdRes.webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("show_url");
        // A missing, empty or non-web extra, such as a file or content URI, falls back to the
        // default page.
        if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
            url = "http://privacy.example/privacy.html";
        }
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); //支持js
        ws.setAllowFileAccess(true); //支持文件读取
        ws.setBuiltInZoomControls(true); //支持缩放
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Three payment scheme prefixes are handed to an external app. If none can open
                // the intent, the exception is swallowed and the URL goes on to the checks below.
                if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                    }
                }

                // URLs starting with http load in this same WebView. Every other URL, including a
                // payment link no app could open, is consumed without loading.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
