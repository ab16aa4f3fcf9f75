package com.dorvafen.threepart.util;

import java.util.HashMap;

/**
 * The current order, as startPay left it for the third-party pays.
 */
public class BridgeCode {
	/**
	 * Static, so it holds one order at a time, shared by every pay.
	 */
	public static HashMap<String, String> payMap = new HashMap<String, String>();
	public static String threepart_payover_url;
	public static String order;
	public static String desc;
	public static String money;
	public static String uid;
	public static String sku;
}
