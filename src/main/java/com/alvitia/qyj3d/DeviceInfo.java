/*
 * Static helpers that read device facts for the game: the Wi-Fi MAC through TelephoneUtils, an
 * emulator guess from build fields, the MEID, one IMEI per SIM slot, the package name and a CPU
 * name from /proc/cpuinfo. The MEID read and each slot's IMEI read turn null results and thrown
 * exceptions into empty strings.
 */
package com.alvitia.qyj3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galbevia.game.lib.util.TelephoneUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息工具
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfo {

	public static String GetMAC(Context context) {
		return TelephoneUtils.getMacAddress(context);
	}

	// 根据编译信息判断是否模拟器
	public static boolean CheckEmulator(Context context) {
		// Any single match is enough: a FINGERPRINT starting with "generic" returns true whatever
		// MODEL or HARDWARE say.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("vbox86p")
				|| Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
	}

	public static String GetMEID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String meid = tm.getMeid();
			return meid == null ? "" : meid;
		} catch (Exception e) {
			return "";
		}
	}

	// 每个 SIM 卡槽一个 IMEI
	public static String[] GetIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The array always has at least one slot, so a device reporting 0 phones still gets one
		// entry; two slots give two entries.
		String[] imeis = new String[Math.max(tm.getPhoneCount(), 1)];
		for (int i = 0; i < imeis.length; i++) {
			try {
				imeis[i] = tm.getImei(i);
			} catch (Exception e) {
			}
			// Covers both a null return and a thrown read, so no entry is ever null.
			if (imeis[i] == null) {
				imeis[i] = "";
			}
		}
		return imeis;
	}

	public static String GetPackageName(Context context) {
		return context.getPackageName();
	}

	// /proc/cpuinfo 中的 Hardware 行，没有时取 model name
	public static String getCpuName() {
		String modelName = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] pair = line.split(":", 2);
				if (pair.length < 2) {
					continue;
				}
				String key = pair[0].trim();
				// Hardware wins as soon as it is seen, even after a model name; only the first
				// model name is kept as the fallback.
				if (key.equals("Hardware")) {
					br.close();
					return pair[1].trim();
				}
				if (key.equals("model name") && modelName.isEmpty()) {
					modelName = pair[1].trim();
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Empty when neither key is present or the file can't be read.
		return modelName;
	}
}
