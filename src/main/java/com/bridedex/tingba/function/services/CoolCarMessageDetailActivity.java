/*
 * Shows one message as a web page: onCreate reads the "id" extra from the launching intent, and
 * initUi appends it to a fixed URL prefix and loads the result in the WebView with JavaScript on
 * and caching off. The progress bar is hidden once a page finishes loading, and the return button
 * closes the activity.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CoolCarMessageDetailActivity extends BaseActivity {

	public static final String TAG = "CoolCarMessageDetailActivity";
	private final String INFO_URL_HEADER = "http://carinfo.example/portal/WebInfoAction!toWapDetail?fdId=";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.webView)
	WebView mWebView;
	@ViewInject(id = R.id.progressBar)
	ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cool_car_message_detail);
		
		// If the extra is missing this is null, and string concatenation then puts the text "null"
		// at the end of the URL.
		String id = getIntent().getStringExtra("id");
		initUi(id);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUi(String id) {
		mTextTitle.setText(getString(R.string.activity_cool_car_message_titlebar));
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of reusing cached copies.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Setting a WebViewClient keeps links opened inside this WebView rather than handing them
		// to another app.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished", url);
				// The progress bar is only hidden here, so it stays visible until the first page
				// has finished loading.
				mProgressBar.setVisibility(View.GONE);
			}			
		});
		mWebView.loadUrl(INFO_URL_HEADER + id);
	}
	
	public void btnReturnOnClick(View v) {
		finish();
	}
}
