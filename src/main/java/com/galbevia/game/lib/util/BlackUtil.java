/*
 * Static helpers that read values from the app's manifest meta-data and write debug logs and
 * toasts. The log and toast helpers act only when ISDEBUG is set. ISDEBUG is set once, at class
 * load, if a marker file exists on external storage. The pay and submit-data methods log each
 * argument, copy the arguments into a map keyed by a Chinese label plus the field name, and pass
 * the map to CheckParameters, which rejects empty values and values containing spaces. That check
 * runs whether or not debug output is on.
 */
package com.galbevia.game.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Description: 安卓检验工具类
 */
@SuppressLint("NewApi")
public class BlackUtil {

	public final static String TAG = "galbevia";
	/**
	 * Evaluated once, during class initialization, so creating or deleting the marker file later
	 * changes nothing until the process restarts.
	 */
	private static boolean ISDEBUG = isDebug();

	/**
	 * 调试模式：外部存储中存在测试 jar 文件时开启
	 */
	private static boolean isDebug() {

		// Only the existence of this file under the external storage root is tested; its contents
		// are never read.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "Download/data/com.galbevia.sdk/testmergesdk.jar";
        File file = new File(path);
        boolean isExists = file.exists();
		// Log.d is called directly because showLog reads ISDEBUG, which is still being initialized
		// here, so showLog would print nothing.
		Log.d(TAG,"exists = " + isExists);
		return isExists;
	}

	/**
	 * 打印LOG
	 * 
	 * @param msg
	 */
	public static void showLog(String msg) {
		if (ISDEBUG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	public static void showToast(final Context context, final String msg) {
		if (ISDEBUG) {
			// A toast is shown directly on the main thread. From any other thread it is posted
			// through runOnUiThread, which needs context to be an Activity; any other Context
			// throws ClassCastException, which is caught and logged, and the toast is dropped.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// 主线程直接调用toast
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				try {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
				} catch (ClassCastException e) {
					Log.e(TAG, "Util.toast() -> Context context 不为 con.android.activity");
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 打印 AndroidManifest.xml 里 meta-data 值
	 * 
	 * @param con
	 * @param names
	 */
	public static void showMetaDatas(Context con, String[] names) {
		if (ISDEBUG) {
			// With debug off, names is never touched, so even a null array is accepted; with debug
			// on, each name is looked up and a null value is printed as Null.
			for (String name : names) {
				String strData = getMetaData(con, name);
				showLog("meta-data ： " + name + " = "
						+ (strData == null ? "Null" : strData));
			}
		}
	}

	/**
	 * 获取 AndroidManifest.xml 里 meta-data 值
	 * 
	 * @param con
	 * @param name
	 * @return
	 */
	public static String getMetaData(Context con, String name) {
		// This empty string is returned unchanged if the package lookup throws
		// NameNotFoundException.
		String metaData = "";
		try {
			ApplicationInfo appInfo = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(),
							PackageManager.GET_META_DATA);
			// Names containing gameId are read as an int and turned into text, because a numeric
			// manifest value is stored as an Integer; for example 1024 gives "1024". Bundle.getInt
			// returns 0 for a missing or non-int key, so such a key yields "0", while getString
			// returns null in the same case.
			if (name.contains("gameId")) {
				metaData = appInfo.metaData.getInt(name) + "";
			} else {
				metaData = appInfo.metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;

	}

	/**
	 * 获取 AndroidManifest.xml 里 int 类型的 meta-data 值
	 * 
	 * @param con
	 * @param name
	 * @return
	 */
	public static int getMetaDataInt(Context con, String name) {
		// The fallback 10 is returned only when the package lookup fails; a missing key reads as 0
		// through getInt.
		int metaData = 10;
		try {
			ApplicationInfo appInfo = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(),
							PackageManager.GET_META_DATA);
			metaData = appInfo.metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;

	}

	/**
	 * 是否横屏
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isScreenOrientation(Context con) {
		boolean metaData = true;
		try {
			ApplicationInfo appInfo = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key falls back to true, the same as the initial value.
			metaData = appInfo.metaData.getBoolean("isScreenOrientation", true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;
	}

	/**
	 * Finish()
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isFinish(Context con) {
		boolean metaData = true;
		try {
			ApplicationInfo appInfo = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key gives false here; true is returned only if the package lookup fails.
			metaData = appInfo.metaData.getBoolean("isFinish", false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		showLog("galbevia - Finish()" + metaData);
		return metaData;
	}

    /**
     * 是否显示闪屏，读取 meta-data "isObdeLixGameSplash"，默认 true
     *
     * @param con
     * @return
     */
    public static boolean isObdeLixGameSplash(Context con) {
        boolean metaData = true;
        try {
            ApplicationInfo appInfo = con.getPackageManager()
                    .getApplicationInfo(con.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Splash is on by default: a missing key returns true.
            metaData = appInfo.metaData.getBoolean("isObdeLixGameSplash", true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

	/**
	 * 参数检测
	 * 
	 * @param orderId
	 *            游戏订单号
	 * @param amount
	 *            金额
	 * @param productId
	 *            商品编号
	 * @param productDesc
	 *            商品描述
	 * @param productName
	 *            商品名称
	 * @param currencyName
	 *            游戏币类型
	 * @param vip
	 *            贵族等级
	 * @param level
	 *            玩家等级
	 * @param partyName
	 *            游戏工会
	 * @param roleId
	 *            角色编号
	 * @param roleName
	 *            角色昵称
	 * @param serverId
	 *            区服编号
	 * @param serverName
	 *            区服名称
	 * @param ext
	 *            附加信息
	 * @param balance
	 *            账户余额
	 * @param ratio
	 *            游戏币比值
	 * @return Boolean
	 */
	public static boolean showLogOfPay(Context context, String orderId,
			int amount, String productId, String productDesc,
			String productName, String currencyName, String vip, int level,
			String partyName, String roleId, String roleName, String serverId,
			String serverName, String ext, String balance, String ratio) {

		showLog("galbevia - pay()");
		showLog("--------*** Start ***--------");
		showLog("orderId = (" + orderId + ")");
		showLog("amount = (" + amount + ")");
		showLog("productId = (" + productId + ")");
		showLog("productDesc = (" + productDesc + ")");
		showLog("productName = (" + productName + ")");
		showLog("currencyName = (" + currencyName + ")");
		showLog("vip = (" + vip + ")");
		showLog("level = (" + level + ")");
		showLog("partyName = (" + partyName + ")");
		showLog("roleId = (" + roleId + ")");
		showLog("roleName = (" + roleName + ")");
		showLog("serverId = (" + serverId + ")");
		showLog("serverName = (" + serverName + ")");
		showLog("ext = (" + ext + ")");
		showLog("balance = (" + balance + ")");
		showLog("ratio = (" + ratio + ")");
		showLog("---------*** End ***---------");

		// Map
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Keys combine a Chinese label with the field name, and the error message shows the key. A
		// HashMap has no fixed iteration order, so when several values are bad, the one reported
		// does not follow argument order.
		map.put("游戏订单号OrderId", orderId);
		// Numbers are boxed here and become text in CheckParameters, so any int, including 0 or a
		// negative, passes the check.
		map.put("金额Amount", amount);
		map.put("商品编号ProductId", productId);
		map.put("商品描述ProductDesc", productDesc);
		map.put("商品名称ProductName", productName);
		map.put("游戏币类型CurrencyName", currencyName);
		map.put("贵族等级Vip", vip);
		map.put("玩家等级Level", level);
		map.put("游戏工会PartyName", partyName);
		map.put("角色编号RoleId", roleId);
		map.put("角色昵称RoleName", roleName);
		map.put("区服编号ServerId", serverId);
		map.put("区服名称ServerName", serverName);
		map.put("附加信息Ext", ext);
		map.put("账户余额Balance", balance);
		map.put("游戏币比值ratio", ratio);

		return CheckParameters(context, map);

	}

	/**
	 * 参数检测
	 * 
	 * @param serviceid
	 *            区服编号
	 * @param serviceName
	 *            区服名称
	 * @param roleId
	 *            角色编号
	 * @param roleName
	 *            角色昵称
	 * @param level
	 *            玩家等级
	 * @param partyName
	 *            游戏工会
	 * @param roleType
	 *            角色类型
	 * @param vip
	 *            贵族等级
	 * @param gamemoney
	 *            游戏余额
	 * @param action
	 *            上传类型
	 * @param roleCTime
	 *            角色创建时间戳
	 * @param rolechangeTime
	 *            角色升级时间戳
	 * @return
	 */
	public static boolean showLogOfSubmitData(Context context, String serviceid,
											  String serviceName, String roleId, String roleName, int level,
											  String partyName, String roleType, String vip, String gamemoney,
											  int action, long roleCTime, long rolechangeTime) {

		showLog("galbevia - submitData()");
		showLog("--------*** Start ***--------");
		showLog("serviceid = (" + serviceid + ")");
		showLog("serviceName = (" + serviceName + ")");
		showLog("roleId = (" + roleId + ")");
		showLog("roleName = (" + roleName + ")");
		showLog("level = (" + level + ")");
		showLog("partyName = (" + partyName + ")");
		showLog("roleType = (" + roleType + ")");
		showLog("vip = (" + vip + ")");
		showLog("gamemoney = (" + gamemoney + ")");
		showLog("action = (" + action + ")");
		showLog("roleCTime = (" + roleCTime + ")");
		showLog("rolechangeTime = (" + rolechangeTime + ")");
		showLog("---------*** End ***---------");

		// Map
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Returns false at the first bad value found and true if every value passes.
		map.put("区服编号serviceid", serviceid);
		map.put("区服名称serviceName", serviceName);
		map.put("角色编号RoleId", roleId);
		map.put("角色昵称RoleName", roleName);
		map.put("玩家等级Level", level);
		map.put("游戏工会PartyName", partyName);
		map.put("角色类型RoleType", roleType);
		map.put("贵族等级Vip", vip);
		map.put("游戏余额GameMoney", gamemoney);
		// action and both timestamps are primitives, so their text is never empty and has no
		// spaces; only the String fields can fail the check.
		map.put("上传类型Action", action);
		map.put("角色创建时间戳RoleCTime", roleCTime);
		map.put("角色升级时间戳RolechangeTime", rolechangeTime);

		return CheckParameters(context, map);
	}

	/**
	 * Both the log and the toast are suppressed unless ISDEBUG is set.
	 */
	public static void showLogOfObdeLixInterface(Context context, String MethodName){

		showLog("galbeviaSdk -> "+MethodName);
		showToast(context,"galbeviaSdk -> "+ MethodName);

	}

	/*
	 * 参数检测：值为空或含空格时提示并返回 false
	 */
	private static boolean CheckParameters(Context context,
			HashMap<String, Object> map) {

		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {

			String key = iterator.next();
			String value = "";
			// A null value is treated as empty text and so fails the check.
			if (map.get(key) != null) {
				value = map.get(key) + "";
			}
			// Fails on empty text or on any ASCII space anywhere: " 12" and "Role A" differ from
			// their space-free forms and are rejected. Tabs and other whitespace are not caught.
			if (value.isEmpty() || !value.equals(value.replaceAll(" ", ""))) {
				System.out.println("[" + key + "] 参数格式有误");
				// The key is reported to standard output and through Util.toast before the scan
				// stops.
				Util.toast(context, "[" + key + "] 参数格式有误");
				return false;
			}
		}
		return true;
	}

}
