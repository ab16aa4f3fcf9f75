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
			amaOrderInfo = receipt;
			JSONObject receiptJson = new JSONObject(receipt.toString());
			receiptId = receiptJson.getString("receiptId");
			productType  = receiptJson.getString("productType");
			productId = receiptJson.getString("productId");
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
	public String getreceptId(){
		return receiptId;
	}
	public String getproductType(){
		return productType;
	}
	public String getproductId(){
		return productId;
	}
	public long getpuchaseDate(){
		return purchaseDate;
	}
	public long getcancelData(){
		return cancelDate;
	}
	public boolean getTransaction() {
		return testTransaction;
	}
	public static String getAmaOrderInfo(){
		return amaOrderInfo;
	}

}
