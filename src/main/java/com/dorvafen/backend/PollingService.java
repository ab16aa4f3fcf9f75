/*
 * Background service that keeps posting queued Google purchase records to the backend, plus
 * helpers for order ids, random strings, locale, assets and network checks.
 * ServiceUtil.putGoogleData appends a record to the "google" JSON in the backend_data preferences
 * and calls startGoogleData, which starts PollingThread. That thread posts the first queued record
 * as form fields. On server code 0 or -9 it notifies DorvaFen.iPay and wipes the preferences and
 * their XML file. onStartCommand fetches an order id and builds an 8-character random string on
 * separate threads, storing both in static fields.
 */
package com.dorvafen.backend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dorvafen.net.NetUtils;
import com.dorvafen.sdk.DorvaFen;
import com.dorvafen.sdk.util.Config;
import com.dorvafen.sdk.util.MF_App_Info;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingService extends Service {
	/**
	 * Static, yet written through an instance in startGoogleData.
	 */
	static  Context ct;
	public static final String SHARED_MAIN_XML = "backend_data.xml";
	public static final String DATA_URL = "/data/data/";
	SharedPreferences mPreferences;
	public static boolean threadIsRun = false;
	public static String currentLanguage = "";
	public static String orderId;
	public static String randomString;
	/**
	 * Holds the raw text of the last backend response.
	 */
	String ret = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("服务启动", "服务启动");
		// Both threads fill static fields asynchronously, so orderId and randomString may still be
		// null right after this returns.
		new Thread(new OrderIdThread()).start();
		new Thread(new RandomStringThread()).start();

		currentLanguage();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("服务死掉", "服务死掉");
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		Log.e("服务创建", "服务创建");
		super.onCreate();
	}

	public void startGoogleData(Context ct) {
		// Same preferences file that putGoogleData writes; Android stores it as
		// shared_prefs/backend_data.xml, matching SHARED_MAIN_XML.
		mPreferences = ct.getSharedPreferences("backend_data", Context.MODE_PRIVATE);
		this.ct = ct;
		Log.d("mPreferences1", mPreferences + ",");
		new PollingThread().start();
		Log.d("google data post start", "google data post start");
	}

	/**
	 * 轮询线程，轮询读取数据
	 */
	class PollingThread extends Thread {
		@Override
		public void run() {
			// Spins without pause until checkGoogleOrder returns 0. That happens once the server
			// answers with JSON holding an integer code. Missing data (-2), an empty queue or any
			// exception (-1) keep it looping.
			while (checkGoogleOrder() < 0) {
			}
			PollingService.this.stopSelf();
			Log.e("服务停止", "服务停止");
		}

		public int checkGoogleOrder() {
			try {
				Log.e("mPreferences", mPreferences + ",");
				String str_json = mPreferences.getString("google", "");
				Log.e("str_json+++++++", str_json + ",");
				if (!str_json.equals("")) {
					JSONObject obj = new JSONObject(str_json);
					JSONArray dataArray = obj.getJSONArray("dataArray");
					if (dataArray.length() > 0) {
						// 执行操作
						JSONObject bodyObj = dataArray.getJSONObject(0);
						Iterator<?> it = bodyObj.keys();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						while (it.hasNext()) {
							String key = it.next().toString();
							// getString converts each value to text, so numbers and booleans are
							// sent as their string form.
							String value = bodyObj.getString(key);
							NameValuePair valuePair = new BasicNameValuePair(key, value);
							params.add(valuePair);
						}
						Log.d("params", params + ",");
						ret = NetUtils.httpPost(Config.GOOGLE_BACKEND_URL, params);
						Log.e("FUCK", "server------" + ret);
						JSONObject result = new JSONObject(ret);
						// 返回码为0或-9时，调用成功通知，并且清除文件
						if (result.getInt("code") == 0 || result.getInt("code") == -9) {
							Log.d("code:", result.getInt("code") + ",");
							DorvaFen.iPay.onDorvafenPay(ret);
							Log.d("Notification return", ret + ",");
							// clear() removes every key in backend_data, including any further
							// records in dataArray.
							mPreferences.edit().clear().commit();
							// The XML file is located through DorvaFen.context's package name, not
							// the ct field.
							File configFile = new File(
									DATA_URL
											+ DorvaFen.context.getPackageName() + "/shared_prefs",SHARED_MAIN_XML);
							if (configFile.exists()) {
								configFile.delete();
								Log.d("文件删除成功", "文件删除成功");
							}
						}
						// Returned for any code value, so a code other than 0 or -9 ends polling
						// but leaves the record stored.
						return 0;
					} else {
						return -1;
					}
				} else {
					return -2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("提交订单-1", "提交订单-1");
				return -1;
			}
		}
	}

	/**
	 * Asks the backend for the user's balance, using the stored uid, token and app id as query
	 * parameters, and saves data.mocoin through setMfBalance; only JSON errors are caught.
	 */
	class paySuccessCall extends Thread {
		@Override
		public void run() {
			try {
				String rspValue = "";
				String reUid = MF_App_Info.getInstance().getCallUid();
				String reToken = MF_App_Info.getInstance().getCallToken();
				String reAppid = MF_App_Info.getInstance().getCallAppid();
				Log.e("reToken", reToken + ",");
				Log.e("reUid", reUid + ",");
				Log.e("reAppid", reAppid + ",");
				rspValue = NetUtils.httpGet(Config.paySuccessCall + "appId="
						+ reAppid + "&accessToken=" + reToken + "&userId="
						+ reUid);
				JSONObject json = new JSONObject(rspValue);
				JSONObject jsonobj = json.getJSONObject("data");
				String mCoin = jsonobj.getString("mocoin");
				MF_App_Info.getInstance().setMfBalance(mCoin);
				Log.d("mCoin", mCoin + ",");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * On any failure, such as a network error or a reply without orderId, it posts
	 * DorvaFen.CHECKNET to DorvaFen.mHandler and leaves orderId unchanged.
	 */
	public static class OrderIdThread extends Thread {
		@Override
		public void run() {
			String ret1 = NetUtils.httpGet(Config.ORDERID);
			Log.e("ret1", ret1 + ",");
			try {
				JSONObject jsonObj = new JSONObject(ret1);
				orderId = jsonObj.getString("orderId");
			} catch (Exception e1) {
				Message amsg = new Message();
				amsg.what = DorvaFen.CHECKNET;
				DorvaFen.mHandler.sendMessage(amsg);
				e1.printStackTrace();
			}
		}
	}

	public String currentLanguage() {
		// getLanguage gives the lowercase language code, e.g. "en" for an English locale.
		Locale locale = this.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		currentLanguage = language;
		Log.d("language", currentLanguage);
		return currentLanguage;
	}

	public static class RandomStringThread implements Runnable {
		@Override
		public void run() {
			randomNumber(8);
		}
	}

	/**
	 * Each of the n characters is drawn from the 36 lowercase letters and digits, so n = 8 gives
	 * something like "k3x9a0qz". n <= 0 gives "". The result also overwrites the static
	 * randomString.
	 */
	public static String randomNumber(int n) {
		String baseString = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			int number = random.nextInt(baseString.length());
			sb.append(baseString.charAt(number));
		}
		randomString = sb.toString();
		return randomString;
	}

	public static String readPublicKey(Context context, String name) {
		// Lines are joined with no separator, e.g. "AB" and "CD" give "ABCD"; an IOException makes
		// it return "".
		try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(name))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前网络可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when there is an active network that reports both isConnected and the
		// CONNECTED state.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取当前网络信息
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 判断当前网络是否已经连接
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					Log.e("当前网络可用", "当前网络可用");
					return true;
				}
			}
		}
		return false;
	}
}
