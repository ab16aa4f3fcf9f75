package com.dorvafen.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An SDK screen showing a web page. The subclass sets layout_id before calling onCreate; the
 * layout holds the WebView web_view. mProgressBar shows while a page loads.
 */
public class BaseWebActivity extends Activity {
	protected int layout_id;
	protected WebView webView;
	public WebProgressDialog mProgressBar;
	public Context context;

	/** The base of the objects that pages reach through addJavascript. */
	public static class BaseJsObject {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// layout_id must be set before this, because the web_view lookup below searches this
		// layout.
		setContentView(layout_id);
		webView = (WebView) findViewById(getResources().getIdentifier("web_view", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		mProgressBar = WebProgressDialog.createDialog(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Any finished page dismisses the dialog that loadUrl showed.
				mProgressBar.dismiss();
			}
		});
	}

	public void addJavascript(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		// Call only after onCreate, since mProgressBar and webView are null before it.
		mProgressBar.show();
		webView.loadUrl(url);
	}
}
