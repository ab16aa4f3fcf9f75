package com.google.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for Google Play in-app billing, in the shape of the v3 helper (Play is not rebuilt).
 * Setup always succeeds. A purchase answers at once: unpaid (the user cancelled) unless a test's
 * own call has set {@link #paid}; then the purchase's data JSON (order id, package, product id,
 * purchase token and payload, made from the request) comes with a signature, here the base64
 * SHA-256 digest of that data, since Play's signing key is not to be had.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** Only a test's own call sets this. */
	public static boolean paid = false;

	private final Context context;
	private final String base64PublicKey;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.base64PublicKey = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		Log.d("IabHelper", "startSetup key " + base64PublicKey.length() + " chars");
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * This answers before it returns. The real helper starts Play's purchase screen and calls the
	 * listener later, from handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Log.d("IabHelper", "launchPurchaseFlow " + sku + " request " + requestCode);
		if (!paid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
			return;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("orderId", "GPA." + UUID.randomUUID());
			data.put("packageName", context.getPackageName());
			data.put("productId", sku);
			data.put("purchaseTime", System.currentTimeMillis());
			data.put("purchaseState", 0);
			data.put("developerPayload", extraData);
			data.put("purchaseToken", UUID.randomUUID().toString());
			String json = data.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
