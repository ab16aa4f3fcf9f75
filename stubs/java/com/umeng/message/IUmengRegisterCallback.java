package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback (the push service is not rebuilt).
 */
public interface IUmengRegisterCallback {
	public void onRegistered(String registrationId);
}
