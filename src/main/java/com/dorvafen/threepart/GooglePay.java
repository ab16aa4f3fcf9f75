/*
 * Starts a Google Play purchase when the pay key is google. IabHelper is set up with the saved
 * public key and, once setup succeeds, launches the purchase flow for BridgeCode.sku with
 * BridgeCode.order as its extra data. A successful purchase is merged with the current order from
 * EntityValue and queued through ServiceUtil.putGoogleData. A failure is only logged, and nothing
 * is queued.
 */
package com.dorvafen.threepart;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorvafen.backend.ServiceUtil;
import com.dorvafen.sdk.IThreePartPay;
import com.dorvafen.threepart.util.BridgeCode;
import com.google.billing.utils.EntityValue;
import com.google.billing.utils.IabHelper;
import com.google.billing.utils.IabResult;
import com.google.billing.utils.Purchase;

import java.util.HashMap;

/**
 * Google Play in-app billing. A finished purchase is queued with its order for PollingService,
 * which posts it to the backend and hands the answer to the pay callback.
 */
public class GooglePay implements IThreePartPay {
	public static final String TAG = "GooglePay";
	/**
	 * Request code for the purchase flow, used to match its activity result.
	 */
	static final int RC_REQUEST = 10001;

	@Override
	public void onCallThreeParty(final Activity activity, String thirdPayKey) {
		// Any other key is ignored here.
		if (thirdPayKey.equals("google")) {
			// The key saved in info under pub_key, or an empty string if none was saved.
			String publicKey = activity.getSharedPreferences("info", Context.MODE_PRIVATE)
					.getString("pub_key", "");
			final IabHelper helper = new IabHelper(activity, publicKey);
			helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// A failed setup ends here, and the game gets no pay callback from this class.
					if (result.isFailure()) {
						Log.e(TAG, "setup: " + result);
						return;
					}
					helper.launchPurchaseFlow(activity, BridgeCode.sku, RC_REQUEST, purchaseFinished(activity), BridgeCode.order);
				}
			});
		}
	}

	private IabHelper.OnIabPurchaseFinishedListener purchaseFinished(final Activity activity) {
		return new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// A cancelled or failed purchase stops before the queue, so putGoogleData never
				// sees it.
				if (result.isFailure()) {
					Log.e(TAG, "purchase: " + result);
					return;
				}
				EntityValue order = EntityValue.getInstance();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("appid", order.getAppid());
				data.put("account", order.getAccount());
				data.put("orderId", order.getOrderId());
				data.put("dealPrice", order.getDealPrice());
				data.put("productNum", order.getProductNum());
				data.put("productName", order.getProductName());
				data.put("extInfo", order.getExtInfo());
				// The purchase's original JSON and its signature go into the queued map next to
				// the order fields.
				data.put("purchaseData", purchase.getOriginalJson());
				data.put("signature", purchase.getSignature());
				ServiceUtil.putGoogleData(activity, data);
			}
		};
	}
}
