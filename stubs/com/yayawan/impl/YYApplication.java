package com.yayawan.impl;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the YaYaWan channel SDK's Application (the channel SDK is not
 * served by any registry here): a plain Application that logs its start.
 */
public class YYApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("YaYaWan", "YYApplication onCreate");
	}
}
