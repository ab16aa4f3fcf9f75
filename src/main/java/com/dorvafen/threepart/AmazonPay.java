/*
 * Starts an Amazon in-app purchase for BridgeCode.sku when the key is "amazon". It requests user
 * data, purchase updates and product data, then issues the purchase. PurchasingService calls
 * return request ids at once, and their results arrive through its listener, not from these calls.
 */
package com.dorvafen.threepart;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.dorvafen.sdk.IThreePartPay;
import com.dorvafen.threepart.util.BridgeCode;

import java.util.HashSet;
import java.util.Set;

public class AmazonPay implements IThreePartPay {
	public static final String TAG = "AmazonPay";

	@Override
	public void onCallThreeParty(Activity activity, String thirdPayKey) {
		if (thirdPayKey.equals("amazon")) {
			PurchasingService.getUserData();
			Log.d(TAG, "onResume: getPurchaseUpdates");
			// false asks only for updates since the last request, not the full purchase history.
			PurchasingService.getPurchaseUpdates(false);
			Log.d(TAG, "onResume: call getUserData");
			MySku.productId(BridgeCode.sku);
			Log.d("productId", BridgeCode.sku + ",");
			Set<String> productSkus = new HashSet<String>();
			productSkus.add(MySku.instance.getSku());
			Log.d("productSkus", productSkus + ",");
			PurchasingService.getProductData(productSkus);
			// The returned id only identifies the request. The outcome comes later through the
			// listener.
			RequestId requestId = PurchasingService.purchase(MySku.instance.getSku());
			Log.d(TAG, "onBuyOrangeClick: requestId (" + requestId + ")");

		}

	}

}
