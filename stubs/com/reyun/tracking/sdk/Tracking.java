package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.utils.ReYunLocationUtil;

/**
 * Stand-in for the ReYun tracking SDK (an analytics service that no registry here serves):
 * logs each event with the app key and channel it was started with; at init it asks
 * ReYunLocationUtil for the device's location once, as the tracking SDK does.
 */
public class Tracking {
	private static final String TAG = "Tracking";
	private static String appKey;
	private static String channelId;

	public static void initWithKeyAndChannelId(Context context, String key, String channel) {
		appKey = key;
		channelId = channel;
		event("init");
		ReYunLocationUtil location = ReYunLocationUtil.getInstance(context.getApplicationContext());
		location.requestUpdateLocationOnce();
		event("location " + location);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		event("login " + accountId);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		event("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
	}

	public static void exitSdk() {
		event("exit");
	}

	private static void event(String event) {
		Log.d(TAG, "[" + appKey + "/" + channelId + "] " + event);
	}
}
