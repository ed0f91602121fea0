package com.reyun.tracking.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Replacement for the ReYun tracking SDK's CommonUtil (not served by any registry):
 * the permission check and the log that ReYunLocationUtil uses.
 */
public class CommonUtil {

	public static boolean checkPermissions(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void printLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
