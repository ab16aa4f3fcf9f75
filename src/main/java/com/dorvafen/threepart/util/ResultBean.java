/*
 * Collects code, errorMsg and orderId through setters and writes them as one JSON object for the
 * game's pay callback.
 */
package com.dorvafen.threepart.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party pay's result as the game's pay callback gets it.
 */
public class ResultBean {
	private int code;
	private String errorMsg;
	private String orderId;

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * org.json drops a key whose value is null, so an unset errorMsg or orderId is left out, while
	 * code defaults to 0.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("errorMsg", errorMsg);
			json.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
