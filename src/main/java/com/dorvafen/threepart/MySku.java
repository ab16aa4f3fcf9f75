/*
 * Holds the sku being bought in a static instance, which productId replaces and which stays null
 * until then.
 */
package com.dorvafen.threepart;

/**
 * The sku being bought.
 */
public class MySku {
	public static MySku instance;
	private final String sku;

	private MySku(String sku) {
		this.sku = sku;
	}

	public static void productId(String sku) {
		instance = new MySku(sku);
	}

	public String getSku() {
		return sku;
	}
}
