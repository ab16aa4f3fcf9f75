/*
 * Called by Logout after the stored account, password and uid are cleared.
 */
package com.dorvafen.sdk;

/**
 * 注销回调接口
*/
public interface  ILogout{
	public void onLogout();
}
