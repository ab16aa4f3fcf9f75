package com.dorvafen.net;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls to the SDK's server. Each returns the response body, or an empty string when
 * the request fails, never null.
 */
public class NetUtils {

	/**
	 * A failed request and an empty body both reach the caller as an empty string. The exception
	 * is only logged.
	 */
	public static String httpGet(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e("NetUtils", "GET " + url + ": " + e);
			return "";
		}
	}

	/**
	 * Posts the parameters form-encoded in UTF-8.
	 */
	public static String httpPost(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			Log.e("NetUtils", "POST " + url + ": " + e);
			return "";
		}
	}

	/**
	 * Each request gets a new client, shut down in finally. Its connections close whether the body
	 * was read or execute threw, and the exception then reaches the caller's catch.
	 */
	private static String execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
