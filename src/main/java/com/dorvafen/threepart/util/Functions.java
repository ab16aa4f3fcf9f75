package com.dorvafen.threepart.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

	/**
	 * The Alipay order's body: the current order's price and quantity as JSON.
	 */
	public static String getPayJson() {
		JSONObject json = new JSONObject();
		try {
			// A key missing from payMap puts null, which JSONObject drops, so the body then lacks
			// that field.
			json.put("dealPrice", BridgeCode.payMap.get("dealPrice"));
			json.put("productNum", BridgeCode.payMap.get("productNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
