package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer ad statistics SDK (the service is not rebuilt): it logs, with
 * android.util.Log under the tag AppsFlyerLib, what each call would send.
 */
public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static String key = "";
	private static String currencyCode = "";

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public static void sendTracking(Context context) {
		Log.d(TAG, "sendTracking " + context.getPackageName() + " key=" + key);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.d(TAG, "sendTrackingWithEvent " + context.getPackageName() + " key=" + key + " event="
				+ eventName + " value=" + eventValue + " currency=" + currencyCode);
	}
}
