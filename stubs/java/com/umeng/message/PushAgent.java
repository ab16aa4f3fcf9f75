package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (the push service is not rebuilt): enable()
 * registers this device with a new random device token and hands it to the callback; nothing is
 * ever pushed.
 */
public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable(IUmengRegisterCallback callback) {
		String token = UUID.randomUUID().toString().replace("-", "");
		Log.d("PushAgent", "enable " + context.getPackageName() + " token " + token);
		callback.onRegistered(token);
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart " + context.getPackageName());
	}
}
