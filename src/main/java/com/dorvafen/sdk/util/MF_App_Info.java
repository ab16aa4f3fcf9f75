package com.dorvafen.sdk.util;

import android.content.Context;

import com.dorvafen.sdk.DorvaFen;
import com.google.billing.utils.EntityValue;

/**
 * What the SDK knows of the logged-in user: the uid set here, the balance, and the token and
 * appid that login and init saved.
 */
public class MF_App_Info {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final MF_App_Info instance = new MF_App_Info();
	private String uid = "";
	private String mfBalance = "";

	public static MF_App_Info getInstance() {
		return instance;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMfBalance(String mfBalance) {
		this.mfBalance = mfBalance;
	}

	public String getCallUid() {
		return uid;
	}

	public String getCallToken() {
		// Reads the token that LoginActivity saved to the info preferences. It is an empty string
		// until one is saved, and DorvaFen.context must already be set.
		return DorvaFen.context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("token", "");
	}

	public String getCallAppid() {
		return EntityValue.getInstance().getAppid();
	}
}
