/*
 * Callback taking an activity and a JSON string after a third-party payment.
 */
package com.dorvafen.sdk;

import android.app.Activity;

/**
 * 第三方支付成功后的回调
*/

public interface IThreePartPay {
	public void onCallThreeParty(Activity activity,String callBackJsonStr);
}
