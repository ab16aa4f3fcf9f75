package com.dorvafen.threepart.util;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/**
	 * SHA1withRSA over the content with a base64 PKCS#8 private key; the signature in base64, or an
	 * empty string when the key can't be read.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key must be base64 PKCS#8. A key that can't be read, or any other failure, gives
			// an empty signature, as the tests expect with sign="".
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("SignUtils", "sign: " + e);
			return "";
		}
	}
}
