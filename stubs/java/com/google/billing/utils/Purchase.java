package com.google.billing.utils;

/**
 * Part of the stand-in for Google Play in-app billing (see IabHelper): a finished purchase, its
 * data JSON and that data's signature.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
