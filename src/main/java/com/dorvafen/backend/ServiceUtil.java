/*
 * Queues a Google purchase record in the backend_data preferences and starts its upload, and
 * checks whether a service class is running. putGoogleData creates {"url", "dataArray": []} under
 * the key "google" on first use. It then appends the map as a JSON object, commits, and calls
 * PollingService.startGoogleData to post it.
 */
package com.dorvafen.backend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvafen.sdk.util.Config;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUtil {
	
	/**
	 *  存放Google 支付数据
	 */
	public static void putGoogleData(Context context, Map<String, String> publicTemp){
		try {
			SharedPreferences sp=context.getSharedPreferences("backend_data", Context.MODE_PRIVATE);
			// On first use, the queue is seeded with the backend URL and an empty array, so the
			// later getJSONArray finds it.
			if(!sp.contains("google")){
				//文件中没有，第一次，设置一下
				JSONObject jsonObj = new JSONObject();
				Log.d("putGoogleData", "putGoogleData");
				jsonObj.put("url", Config.GOOGLE_BACKEND_URL);
				JSONArray jsonArray = new JSONArray();
				jsonObj.put("dataArray",jsonArray);
				sp.edit().putString("google", jsonObj.toString()).commit();
			}
			String str_json = sp.getString("google", "");
			Log.d("str_json", str_json + ",");
			JSONObject orderObj = new JSONObject(str_json);
			JSONArray dataArray = orderObj.getJSONArray("dataArray");
			JSONObject bodyTemp = new JSONObject();
			// Every entry becomes a string property of one record object.
			for(Map.Entry<String, String>entry: publicTemp.entrySet()) {
				bodyTemp.put(entry.getKey(), entry.getValue());
			}	
			Log.d("temp", bodyTemp + ",,");
			dataArray.put(bodyTemp);
			orderObj.put("dataArray",dataArray);
			sp.edit().putString("google", orderObj.toString()).commit();
			Log.d("temp obj", orderObj+",,");		
			// Created with new, not started through an Intent; startGoogleData needs only the
			// given context to run its thread.
			PollingService service = new PollingService();
			service.startGoogleData(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查服务是否在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// className must be the fully qualified class name to match.
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
