/*
 * Pulls resultStatus out of Alipay's result string by splitting it on semicolons. For example,
 * resultStatus={ok};memo={} yields ok, and the status stays empty when no part starts with
 * resultStatus={.
 */
package com.dorvafen.threepart.util;

/**
 * Alipay's result string: resultStatus={…};memo={…};result={…}.
 */
public class PayResult {
	private static final String STATUS = "resultStatus={";
	private String resultStatus = "";

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith(STATUS))
				resultStatus = part.substring(STATUS.length(), part.lastIndexOf("}"));
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
