package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly crash reporting: the registry serves it only as an Android aar,
 * and it reports to Tencent's crash server, which no machine here reaches. It keeps and logs
 * what it is given.
 */
public class CrashReport {
	private static final String TAG = "CrashReport";
	private static String appId;
	private static UserStrategy strategy;
	private static boolean enabled = true;

	public static class UserStrategy {
		private String appChannel;
		private String appVersion;
		private String appPackageName;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
			this.appChannel = appChannel;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public void setAppPackageName(String appPackageName) {
			this.appPackageName = appPackageName;
		}

		@Override
		public String toString() {
			return "channel=" + appChannel + " version=" + appVersion + " package=" + appPackageName;
		}
	}

	public static void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
		appId = id;
		strategy = userStrategy;
		Log.d(TAG, "initCrashReport appId=" + appId + (strategy == null ? "" : " " + strategy));
	}

	public static void initCrashReport(Context context, String id, boolean isDebug) {
		initCrashReport(context, id, isDebug, null);
	}

	public static void enableBugly(boolean enable) {
		enabled = enable;
		Log.d(TAG, "enableBugly " + enabled);
	}
}
