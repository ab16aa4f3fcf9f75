package com.google.billing.utils;

public class EntityValue {
	
	public static EntityValue instance = new EntityValue();
	
	public String accout;
	public String dealPrce;
	public String appid;
	public String ordederId;
	public String productNum;
/**
 * 扩展字段
 */
	public  String extInfo;
	
	/**
	 * 	商品名称
	 */
	public  String producName;
	
	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	public String getProducName() {
		return producName;
	}
	public void setProducName(String producName) {
		this.producName = producName;
	}
	public static EntityValue getInstace(){
		return instance;
	}
	
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAccout() {
		return accout;
	}
	public void setAccout(String accout) {
		this.accout = accout;
	}
	public String getOrdederId() {
		return ordederId;
	}
	public void setOrdederId(String ordederId) {
		this.ordederId = ordederId;
	}
	public String getDealPrce() {
		return dealPrce;
	}
	public void setDealPrce(String dealPrce) {
		this.dealPrce = dealPrce;
	}
	
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
}
