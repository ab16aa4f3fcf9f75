package com.dorvafen.sdk.util;

/**
 * The SDK's settings. Every server URL is built from one address, the system property
 * dorvafen.server, which points it at this machine (by default port 8380 here).
 */
public class Config {
	/** Assigned by DorvaFen.Init; until then the app's package. */
	public static String PACKAGE_NAME = "com.sysatia.ldqktw";

	/**
	 * This is read once when the class loads, so setting dorvafen.server later changes none of
	 * these URLs. SdkTest takes its server port from this value.
	 */
	public static final String SERVER = System.getProperty("dorvafen.server", "http://localhost:8380");
	public static final String loginUrl = SERVER + "/login";
	public static final String payUrl = SERVER + "/pay";
	public static final String threepart_payover_url = SERVER + "/payover";
	public static final String autoLoginUrl = SERVER + "/autologin";
	public static final String ORDERID = SERVER + "/orderid";
	public static final String GOOGLE_BACKEND_URL = SERVER + "/google";
	/** The caller appends the query's parameters. */
	public static final String paySuccessCall = SERVER + "/balance?";
	public static final String ALI_NOTIFY_URL = SERVER + "/alipay/notify";
}
