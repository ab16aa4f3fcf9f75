package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app event logger (the service is not rebuilt): it logs, with
 * android.util.Log under the tag AppEventsLogger, what each call would send.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	private final String applicationId;

	private AppEventsLogger(String applicationId) {
		this.applicationId = applicationId;
	}

	public static void activateApp(Context context, String applicationId) {
		Log.d(TAG, "activateApp " + context.getPackageName() + " app=" + applicationId);
	}

	public static void deactivateApp(Context context, String applicationId) {
		Log.d(TAG, "deactivateApp " + context.getPackageName() + " app=" + applicationId);
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	public void logEvent(String eventName) {
		Log.d(TAG, "logEvent " + eventName + " app=" + applicationId);
	}
}
