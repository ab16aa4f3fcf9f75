/*
 * Hosts a web payment page and gives it a JavaScript bridge named "Dorvafen" for reporting a
 * payment result or asking for a third-party payment channel. A third-party flow ends with a call
 * to sendOverBroadcast. Its "pay_over" broadcast makes the receiver load the bridge's pay-over URL
 * into this page. A successful result is logged as a purchase event and passed to
 * DorvaFen.mHandler after a short delay. The receiver is registered in onCreate and unregistered
 * in onDestroy, so the two calls must stay paired.
 */
package com.dorvafen.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.appsflyer.AppsFlyerLib;
import com.dorvafen.sdk.DorvaFen;
import com.dorvafen.threepart.AliPay;
import com.dorvafen.threepart.AmazonPay;
import com.dorvafen.threepart.GooglePay;
import com.dorvafen.threepart.util.BridgeCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseWebActivity {
	public String pkgName;
	public Resources resource;
	private String url;
	int verCode = -2;
	String triCode = "";
	private PayOverReceiver mPayOverReceiver;
	public static String THREE_PART_PAY_OVER = "pay_over";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resource = getResources();
		pkgName = getPackageName();
		// The layout is looked up by resource name at runtime, and it is assigned before
		// super.onCreate runs.
		layout_id = resource.getIdentifier("mf_pay", "layout", pkgName);
		super.onCreate(savedInstanceState);

		addJavascript(new JsObject(), "Dorvafen");
		url = getIntent().getStringExtra("url");
		loadUrl(url);

		registerBroadcastReceiver();
	}

	private class JsObject extends BaseJsObject {
		@JavascriptInterface
		public void onDorvafenPay(String json) {
			dorvaFenPayTrigger(json);

		}

		@JavascriptInterface
		public void onCallThreeParty(String name) {
			// Every channel gets the same key. AliPay and AmazonPay each ignore any key but their
			// own, so "alipay" starts only the Alipay flow among those two.
			new GooglePay().onCallThreeParty(PayActivity.this, name);
			new AliPay().onCallThreeParty(PayActivity.this, name);
			new AmazonPay().onCallThreeParty(PayActivity.this, name);

		}
	}

	private void registerBroadcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(THREE_PART_PAY_OVER);
		mPayOverReceiver = new PayOverReceiver();
		registerReceiver(mPayOverReceiver, myIntentFilter);
	}

	private class PayOverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter holds only this action, so the pay-over page is loaded once per
			// broadcast.
			if (action.equals(THREE_PART_PAY_OVER)) {
				loadUrl(BridgeCode.threepart_payover_url
						+ "?devicetype=0");
			}
			Log.e("BridgeCode.threepart_payover_url",
					BridgeCode.threepart_payover_url);

		}
	}

	/**
	 * AliPay calls this from its payment thread once a result exists. Any registered
	 * PayOverReceiver picks it up.
	 */
	public static void sendOverBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(PayActivity.THREE_PART_PAY_OVER);
		context.sendBroadcast(intent);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mPayOverReceiver);

		super.onDestroy();
	}

	/**
	 * Closes the progress dialog first if it is showing, so it is not left attached to a finishing
	 * activity.
	 */
	public void pay_close(View v) {
		if (mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}
		finish();
	}

	/**
	 * Reads {code, errorMsg, data:{orderId}} and rebuilds it flat as {code, eeroMsg, orderId}. For
	 * example, {"code":"0","errorMsg":"","data":{"orderId":"A1"}} becomes
	 * {"code":"0","eeroMsg":"","orderId":"A1"}. A missing key throws JSONException, which is
	 * printed, and the result is dropped.
	 */
	public void dorvaFenPayTrigger(String json) {
		try {
			JSONObject js = new JSONObject(json);
			String code = js.getString("code");
			JSONObject jsdata = js.getJSONObject("data");
			String jsonOrderId = jsdata.getString("orderId");
			String jsonMsg = js.getString("errorMsg");
			JSONObject jsValue = new JSONObject();
			jsValue.put("code", code);
			jsValue.put("eeroMsg", jsonMsg);
			jsValue.put("orderId", jsonOrderId);
			String price = BridgeCode.payMap.get("dealPrice");
			// Only code "0" is forwarded. Any other code is parsed and then ignored.
			if (code.equals("0") || code == "0") {
				String strJsonValue = jsValue.toString();
				AppsFlyerLib.sendTrackingWithEvent(context,
						"purchase", price);
				Log.e("price", price + ",");
				Message msg = new Message();
				msg.what = DorvaFen.DORVAFEN_PAY;
				msg.obj = strJsonValue;
				Log.d("onDorvafenPay json", strJsonValue + "");
				// The handler gets the flattened JSON 500 ms later, on the handler's own thread.
				DorvaFen.mHandler.sendMessageDelayed(msg, 500);
				overridePendingTransition(
						resource.getIdentifier("push_left_in", "anim", pkgName),
						resource.getIdentifier("push_left_out", "anim", pkgName));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
