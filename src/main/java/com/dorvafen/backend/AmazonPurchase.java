/*
 * Parses an Amazon receipt JSON string into fields that the getters return, and keeps the most
 * recent raw receipt in a static field shared by every instance. The keys receiptId, productType
 * and productId are required. The purchase date, cancel date and test flag default to 0 or false
 * when absent. Any parse failure is swallowed, so fields read before the failing key keep their
 * values and later ones stay null, 0 or false.
 */
package com.dorvafen.backend;

import android.util.Log;

import org.json.JSONObject;

public class AmazonPurchase {
	String receiptId;
	String productId;
	String productType;
	long cancelDate;
	long purchaseDate;
	boolean testTransaction;
	String parentProductId;
	static String amaOrderInfo;
	
	public AmazonPurchase(String receipt){
		try {
			// Assigned before parsing, so getAmaOrderInfo returns even a receipt that later fails
			// to parse.
			amaOrderInfo = receipt;
			JSONObject receiptJson = new JSONObject(receipt);
			receiptId = receiptJson.getString("receiptId");
			productType  = receiptJson.getString("productType");
			productId = receiptJson.getString("productId");
			// optLong yields 0 when the key is missing, so a 0 date means "not given".
			purchaseDate = receiptJson.optLong("purchaseDate");
			cancelDate= receiptJson.optLong("cancelDate");
			testTransaction = receiptJson.optBoolean("testTransaction");
			Log.e("receiptId", receiptId+",");
			Log.e("productType", productType+",");
			Log.e("productId", productId+",");
			Log.e("purchaseDate", purchaseDate+",");
			Log.e("cancelDate", cancelDate+",");
			Log.e("testTransaction", testTransaction+",");
		} catch (Exception e) {
		}
	}
	public String getReceiptId(){
		return receiptId;
	}
	public String getProductType(){
		return productType;
	}
	public String getProductId(){
		return productId;
	}
	public long getPurchaseDate(){
		return purchaseDate;
	}
	public long getCancelDate(){
		return cancelDate;
	}
	public boolean isTestTransaction() {
		return testTransaction;
	}
	public static String getAmaOrderInfo(){
		return amaOrderInfo;
	}

}
