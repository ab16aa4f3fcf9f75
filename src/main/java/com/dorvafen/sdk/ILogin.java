/*
 * Receives login result JSON from autoLogin or mHandler's LOGIN message.
 */
package com.dorvafen.sdk;

/**
 * 
 * 登陆结果回调接口
*/
public interface ILogin {
	public void onLoginSuccess(String callBackJsonStr);
}
