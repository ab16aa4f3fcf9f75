/*
 * Receives the Facebook id and AppsFlyer secret joined by a pipe.
 */
package com.dorvafen.sdk;

public interface IAdSts {
    public void onAdSParam(String adStr);
}
