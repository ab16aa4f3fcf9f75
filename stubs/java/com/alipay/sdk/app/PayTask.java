package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Alipay's PayTask (the payment service is not rebuilt). pay() logs the order it was
 * given and answers in Alipay's result format: unpaid (6001, cancelled by the user) unless a
 * test's own call has set {@link #paid}, then paid (9000) with the order echoed as the result.
 */
public class PayTask {
	/** Only a test's own call sets this. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		Log.d("PayTask", "pay " + payInfo);
		if (!paid)
			return "resultStatus={6001};memo={cancelled by the user};result={}";
		return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
	}
}
