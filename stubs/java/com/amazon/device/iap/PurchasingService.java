package com.amazon.device.iap;

import android.util.Log;

import com.amazon.device.iap.model.RequestId;

import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing service (the store is not rebuilt): each request is
 * logged under the tag PurchasingService with a new RequestId, and no answer ever comes, so
 * nothing is paid.
 */
public class PurchasingService {
	private static RequestId request(String what) {
		RequestId requestId = new RequestId();
		Log.d("PurchasingService", what + " " + requestId);
		return requestId;
	}

	public static RequestId getUserData() {
		return request("getUserData");
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		return request("getPurchaseUpdates reset=" + reset);
	}

	public static RequestId getProductData(Set<String> skus) {
		return request("getProductData " + skus);
	}

	public static RequestId purchase(String sku) {
		return request("purchase " + sku);
	}
}
