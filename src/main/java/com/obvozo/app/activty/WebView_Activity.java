/*
 * Shows a web page inside the app: the title text comes from the intent extra bar_name, the page
 * from the extra url, and the left title button closes the screen.
 */
package com.obvozo.app.activty;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvozo.app.MyActivity;
import com.obvozo.app.R;

/**
 * 网页显示：标题取 "bar_name"，地址取 "url"
 */
public class WebView_Activity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_webview);

		((TextView) findViewById(R.id.myTitle_name)).setText(getIntent().getStringExtra("bar_name"));
		findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.activityWebVeiw_progressBar);
		WebView webView = (WebView) findViewById(R.id.activityWebVeiw_webView);
		// Pages that depend on scripts would not run without this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The bar follows load progress from 0 to 100, hides once it reaches 100 and shows again
		// if a later navigation reports less.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
