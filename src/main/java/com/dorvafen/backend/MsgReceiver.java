/*
 * Routes in-app broadcasts with action "dorvafen" to the SDK login and pay callbacks, choosing by
 * a "tag" extra built from Config.PACKAGE_NAME. sendBroadcast builds such an intent with "tag" and
 * "msg" extras and limits it to the caller's package, and onReceive dispatches on the tag. After a
 * login, the uid in the msg JSON is shown in a custom toast. The static resource and pkgName
 * fields are overwritten on every receive and every toast.
 */
package com.dorvafen.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.sdk.DorvaFen;
import com.dorvafen.sdk.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReceiver extends BroadcastReceiver {
	public static final String MSG_ACTION = "dorvafen";
	/**
	 * A sender must pass exactly Config.PACKAGE_NAME plus this suffix as the tag, or onReceive
	 * ignores the message.
	 */
	public final String LOGIN = Config.PACKAGE_NAME + "_LOGIN";
	public final String DORVAFEN_PAY = Config.PACKAGE_NAME + "_DORVAFEN_PAY";
	public static Resources resource;
	public static String pkgName;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		resource = context.getResources();
		pkgName = context.getPackageName();
		if(action.equals(MSG_ACTION)){
			String tag = intent.getStringExtra("tag");
			Log.e("tag+++.", tag+",");
			if(tag.equals(LOGIN)){
				String json_str=intent.getStringExtra("msg");
				// The callback gets the raw string before parsing, so it still runs when the JSON
				// has no uid; a JSONException only skips the toast.
				DorvaFen.iLogin.onLoginSuccess(json_str);
				try {
					JSONObject json= new JSONObject(json_str);
					String uid= json.getString("uid");
					showWelcomeMsg(context,uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(tag.equals(DORVAFEN_PAY)){
				Log.d("intent.getStringExtra", intent.getStringExtra("msg"));
				DorvaFen.iPay.onDorvafenPay(intent.getStringExtra("msg"));
				Log.e("魔方支付", "魔方支付");
			}
		}
	}
	
	public static void sendBroadcast(Context context, String tag, String msg) {
		Intent intent = new Intent();
		intent.setAction(MSG_ACTION);
		// Restricting the intent to this package keeps delivery to receivers inside the same app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("tag", tag);	
		intent.putExtra("msg", msg);
		Log.d("msg", msg + ",");
		Log.d("tag",tag + ",");
		Log.e("context", context + ",");
		context.sendBroadcast(intent);
	}
	
	public static void showWelcomeMsg(Context context, String uid) {
		resource = context.getResources();
		pkgName = context.getPackageName();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout and the view id are looked up by name, so the host app must ship
		// mf_welcome_toast and tx_welcome_uid resources.
		View view = inflater.inflate(
				resource.getIdentifier("mf_welcome_toast", "layout", pkgName),
				null);
		TextView tx_uid = (TextView) view.findViewById(resource.getIdentifier(
				"tx_welcome_uid", "id", pkgName));
		tx_uid.setText("Welcome " + uid);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 10);// 显示位置
		toast.setDuration(Toast.LENGTH_LONG);// 显示时间
		toast.setView(view);// 显示物件
		toast.show();
	}
}
