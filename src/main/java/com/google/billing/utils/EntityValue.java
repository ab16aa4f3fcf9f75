/*
 * Holds order details as public mutable fields on one shared static instance: account, price, app
 * id, order id, product number, extra info and product name. Callers read and write them through
 * getters and setters or directly, with no synchronization.
 */
package com.google.billing.utils;

public class EntityValue {
	
	/**
	 * Created eagerly; getInstance returns whatever this public field holds, though the public
	 * constructor lets other instances exist.
	 */
	public static EntityValue instance = new EntityValue();
	
	public String account;
	public String dealPrice;
	public String appid;
	public String orderId;
	public String productNum;
/**
 * 扩展字段
 */
	public  String extInfo;
	
	/**
	 * 	商品名称
	 */
	public  String productName;
	
	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public static EntityValue getInstance(){
		return instance;
	}
	
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getDealPrice() {
		return dealPrice;
	}
	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}
	
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
}
