/*
 * Receives the pay result string delivered by mHandler's DORVAFEN_PAY case.
 */
package com.dorvafen.sdk;

public interface IDorvaFenPay {
	public void onDorvafenPay(String callBackJsonStr);
	
}
