/*
 * Static readers for device, network, screen and app-version facts. The telephony, Wi-Fi,
 * connectivity, network-interface and package readers catch any exception and return an empty
 * string, or 0 for the version code. getDeviceId combines getIMEI, ANDROID_ID and a stored random
 * id into one identifier.
 */
package com.galbevia.game.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息：设备拒绝提供的信息（无权限、无 SIM 卡）返回空串
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class TelephoneUtils {

	/**
	 * 设备唯一标识：IMEI，其次 ANDROID_ID，都没有时为本次安装生成的 id
	 */
	public static String getDeviceId(Context context) {
		String id = getIMEI(context);
		// ANDROID_ID is tried only when the IMEI is null or empty.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// A null id or one shorter than 6 characters falls back to the stored id; a 15-digit IMEI
		// is returned as is.
		if (id == null || id.length() < 6) {
			SharedPreferences sp = context.getSharedPreferences("galbevia_device", Context.MODE_PRIVATE);
			id = sp.getString("deviceid", null);
			if (id == null) {
				// A random UUID without dashes, 32 hex characters, is saved so later calls on this
				// install return the same value.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceid", id).apply();
			}
		}
		return id;
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return emptyIfNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return emptyIfNull(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Taken from the application context, as Android lint recommends for WifiManager, so
			// that no Activity is kept alive.
			return emptyIfNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that isn't connected, gives "none"; any connected type
			// other than Wi-Fi, such as Ethernet, reports "mobile".
			if (info == null || !info.isConnected()) {
				return "none";
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static String getPhoneIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// The first non-loopback IPv4 address in interface order wins; an IPv6-only
					// device gets an empty string.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 load only the basic package fields, which include the version code and name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
