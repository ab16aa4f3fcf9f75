/*
 * Shows the login page in a WebView and gives it the JavaScript object Dorvafen. When the page
 * calls onDorvafenLogin, the screen saves account, password, uid and token to the info
 * preferences, broadcasts the page's JSON as Config.PACKAGE_NAME plus _LOGIN, and closes.
 */
package com.dorvafen.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dorvafen.backend.MsgReceiver;
import com.dorvafen.sdk.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login page. Its result is saved as the account that later logins use automatically, then
 * handed to the game through MsgReceiver.
 */
public class LoginActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which inflates layout_id and looks up web_view in it.
		layout_id = getResources().getIdentifier("mf_login", "layout", getPackageName());
		super.onCreate(savedInstanceState);

		addJavascript(new JsObject(), "Dorvafen");
		// The caller passes the page's URL as the url extra.
		loadUrl(getIntent().getStringExtra("url"));

		// The close button only finishes the screen, so no result is saved or broadcast.
		findViewById(getResources().getIdentifier("loginClose", "id", getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}

	private class JsObject extends BaseJsObject {
		/**
		 * The page's result: account, password, uid and token.
		 */
		@JavascriptInterface
		public void onDorvafenLogin(String json) {
			try {
				JSONObject js = new JSONObject(json);
				SharedPreferences.Editor info = getSharedPreferences("info", Context.MODE_PRIVATE).edit();
				// A missing key makes getString throw before commit, so nothing is saved, no
				// broadcast goes out and the page stays open.
				for (String key : new String[] { "account", "password", "uid", "token" })
					info.putString(key, js.getString(key));
				// commit writes synchronously, so receivers of the broadcast that read info
				// already see the new token.
				info.commit();
				MsgReceiver.sendBroadcast(LoginActivity.this, Config.PACKAGE_NAME + "_LOGIN", json);
				finish();
			} catch (JSONException e) {
				Log.e("LoginActivity", "login result " + json + ": " + e);
			}
		}
	}
}
