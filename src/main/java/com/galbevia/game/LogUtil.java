/*
 * Debug helpers for the game SDK. Two marker files in external storage, checked once when the
 * class loads, turn on debug output and test-user mode. Debug output here means logs, toasts and
 * parameter dumps. The class also reads settings from the app's manifest meta-data, shows a timed
 * splash and an exit dialog, and swaps a test account id into login replies. SimulationUid stores
 * the real id in a static field. The two uid getters hand that id back later.
 */
package com.galbevia.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbevia.game.lib.callback.UtilExitCallback;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.SplashDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发信息类
 */
public class LogUtil {

	/**
	 * Every log line in this class, gated or not, is written under this tag.
	 */
	public static final String TAG = "galbevia";

	public static final String MergeLibVersion = GALBEVIALibConfig.channelSdk_version;

	/**
	 * Evaluated once during class initialization, so adding or removing the marker file only takes
	 * effect after the process restarts.
	 */
	private static boolean ISDEBUG = isDebug();
	
	//测试用户标记
	public static boolean ISDEBUGUSER = isDebugUser();
	
	static {
		// Runs after the field initializers above and logs at error level whether or not debug
		// mode is on.
		Log.e(TAG, "GALBEVIALibVersion = " + MergeLibVersion);
	}

	// 判断是否为开发环境
	private static boolean isDebug() {
		// Only the file's existence matters; its contents are never read.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "Download/data/com.galbevia.sdk/test.jar";
		File file = new File(path);
		return file.exists();
	}

	// 判断是否为开发用户
	private static boolean isDebugUser() {
		// A separate marker from the one in isDebug, so test-user substitution can be on while
		// debug logging is off.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "Download/data/com.galbevia.sdk/testuser.jar";
		File file = new File(path);
		return file.exists();
	}

	// 输出日志
	public static void showLog(String log) {
		if (ISDEBUG)
			Log.d(TAG, log);
	}

	// 输出错误日志级别信息
	public static void showLogError(String errortext) {
		if (ISDEBUG) {
			Log.e(TAG, errortext);
		}
	}

	// 输出 Toast
	public static void showToast(final Context context, final String text) {
		if (ISDEBUG) {
			// On the main thread the toast is shown directly; from any other thread it is posted
			// to the UI thread through the Activity.
			if (Looper.myLooper() == Looper.getMainLooper())
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			else {
				// A context that is not an Activity makes the cast fail; the error is logged and
				// no toast appears.
				try {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, text, Toast.LENGTH_SHORT)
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

	// 打印 MetaData
	public static void showMetaDatas(Context context, String[] keynames) {
		if (!ISDEBUG)
			return;

		for (String keyname : keynames) {
			String val = getMetaData(context, keyname);
			// Keys with no value are listed as "Null" rather than skipped.
			String val_ = (val != null) ? val : "Null";

			showLog("meta-data ： " + keyname + " = " + val_);
		}
	}

	// 从 meta-data 获取 数据
	public static String getMetaData(Context context, String key) {

		// Stays as an empty string when the package lookup fails, which is different from the null
		// returned for a missing string key.
		String value = "";
		ApplicationInfo appInfo;
		try {
			// Keys containing "gameId" are read with getInt and turned into text, so a stored 1234
			// comes back as "1234". Other keys are read with getString, which gives null when the
			// key is absent.
			appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			// gameId 以整数形式存放在 meta-data 中
			if (key.contains("gameId"))
				value = String.valueOf(appInfo.metaData.getInt(key));
			else
				value = appInfo.metaData.getString(key);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A null value is logged at error level, so missing keys stand out in the log.
		if (value != null)
			showLog("MetaData -> " + key + " = " + value);
		else
			showLogError("MetaData -> " + key + " = " + value);

		return value;
	}

	
	// Integer 方式从 meta-data 获取数据
	public static int getMetaDataInt(Context context, String key) {
		// 10 is returned only when the package lookup fails; a missing key yields Bundle's default
		// of 0.
		int val = 10;
		ApplicationInfo myApp;
		try {
			myApp = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			val = myApp.metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return val;
	}

	public static void showSplashDialog(final Context c, boolean isportrait,
			final long sleeptime) {
		// The dialog is shown on the caller's thread. A background thread then waits sleeptime
		// milliseconds before closing it.
		final SplashDialog dialog = new SplashDialog(c, isportrait);
		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If the thread is interrupted, the wait ends early and the dialog is still
					// dismissed.
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}).start();

	}

	/**
	 * 根据xml配置获取游戏横竖屏方式
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScreenOrientation(Context context) {
		boolean ret = true;
		ApplicationInfo myApp;
		try {
			myApp = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			// Both a missing key and a failed package lookup leave the result true.
			ret = myApp.metaData.getBoolean("isScreenOrientation", true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * isFinish xml配置游戏退出时是否关闭页面
	 * 
	 * @param context
	 */
	public static boolean isFinish(Context context) {
		// This true is kept only when the package lookup fails; a missing isFinish key yields
		// false.
		boolean isFin = true;
		ApplicationInfo myApp;
		try {
			myApp = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// 未配置时默认不关闭
			isFin = myApp.metaData.getBoolean("isFinish", false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LogUtil.showLog("galbevia - Finish() = " + isFin);

		return isFin;
	}

	/**
	 * isGALBEVIAGameSplash 是否需要显示游戏源头闪屏
	 * 
	 * @param context
	 */
	public static boolean isObdeLixGameSplash(Context context) {
		// 默认显示闪屏
		boolean isSplash = true;
		ApplicationInfo myApp;
		try {
			myApp = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key and a failed package lookup both leave the splash enabled.
			isSplash = myApp.metaData.getBoolean("isGALBEVIAGameSplash", true);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 是否禁掉游戏闪屏
		LogUtil.showLog("galbevia - isGALBEVIAGameSplash() = " + isSplash);

		return isSplash;
	}

	
	
	/**
	 * 设置测试用户ID的模拟
	 */
	private static String uid_19you = null;
	// 登录后如果是测试用户，将返回 json 中的账号替换为 "test" + 设备ID前6位
	public static String SimulationUid(String deviceId, String msg) {
		
		// Outside test-user mode the message is returned untouched.
		if (ISDEBUGUSER) {
			try {
				JSONObject obj = new JSONObject(msg);
				int result = obj.optInt("result");
				// Only a reply with result 1 is rewritten.
				if (1 == result) {
					// The real id is kept in a static field, which getObdeLixGameUid and
					// getObdeLixGameUidOfPay read later. Each successful login overwrites it.
					uid_19you = obj.optString("userid");
					
					// deviceId must have at least six characters. For "abcdef99" the tag is
					// "testabcdef".
					String UserIdTag = "test"
							+ deviceId.subSequence(0, 6);
					// The replacement runs on the raw JSON text, so every occurrence of the real
					// id is changed, not only the userid field.
					msg = msg.replace(uid_19you, UserIdTag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return msg;
	}

	/**
	 * Maps the test id back to the stored real one, but only after SimulationUid has captured a
	 * real id.
	 */
	public static String getObdeLixGameUidOfPay(String uid) {
		if (ISDEBUGUSER)
			if (uid_19you != null) {
				uid = uid_19you;
				LogUtil.showLog("Pay.getSimulationUid -> SimulationUid = " + uid);
			}

		return uid;
	}
	
	/**
	 * Same mapping as getObdeLixGameUidOfPay, without the log line.
	 */
	public static String getObdeLixGameUid(String uid) {
		if (ISDEBUGUSER && uid_19you != null)
			return uid_19you;
		
		return uid;
	}
	
	/**
	 * 获取渠道计费点ID
	 * 
	 * @param context
	 * 			上下文参数
	 * 
	 * @param amount
	 * 			金额
	 * 
	 * @param productName
	 * 			商品名称
	 * @param productDesc
	 * 			商品描述
	 * @return 渠道计费点ID
	 */
	public static String getChargingID(Context context, int amount, String productName, String productDesc) {
		// Keys are tried in this order: by amount (Money6 for 6), then by trimmed product name,
		// then by trimmed description. The first non-empty value wins.
		String ChargingID = getMetaData(context,
				"Money" + amount);
		
		if (TextUtils.isEmpty(ChargingID))
			ChargingID = getMetaData(context, "Name"
					+ productName.trim());
		if (TextUtils.isEmpty(ChargingID))
			ChargingID = getMetaData(context, "Desc"
					+ productDesc.trim());
		
		if (ChargingID != null) {
			// The first character of the stored value is dropped, so "a1001" becomes "1001".
			ChargingID = ChargingID.substring(1);
			showLog("ChargingID = " + ChargingID);
		} else
			showLogError("渠道计费点获取不正确 -> ChargingID = null");
		
		return ChargingID;
	}
	
	/**
	 * 支付接口的参数展示
	 * 
	 * @param uid
	 *            用户 uid
	 * @param orderId
	 *            订单号
	 * @param amount
	 *            金额
	 * @param productId
	 *            商品 ID
	 * @param productDesc
	 *            商品 描述
	 * @param productName
	 *            商品 名称
	 * @param currencyName
	 *            游戏货币名称
	 * @param vip
	 *            vip 等级
	 * @param level
	 *            当前角色 等级
	 * @param partyName
	 *            角色帮派
	 * @param roleId
	 *            当前角色 ID
	 * @param roleName
	 *            当前角色 名称
	 * @param serverId
	 *            游戏区所 ID
	 * @param serverName
	 *            游戏区所 名称
	 * @param ext
	 *            游戏自定义字段
	 * @param balance
	 *            当前角色 余额
	 * @param ratio
	 *            游戏货币倍率
	 */
	public static void showLogOfPay(String uid, String orderId, int amount,
			String productId, String productDesc, String productName,
			String currencyName, String vip, int level,
			String partyName, String roleId, String roleName,
			String serverId, String serverName, String ext,
			String balance, String ratio) {

		// In test-user mode this is the stored real id; otherwise it is uid unchanged.
		String user_id = getObdeLixGameUid(uid);

		// user_id can only be null when uid is null and no real id has been stored.
		if (user_id == null) {
			LogUtil.showLogError("uid = " + uid);
			return;
		}

		LogUtil.showLog("galbevia - " + "pay()");
		LogUtil.showLog("--------*** Start ***--------");
		// A mismatch means the real id was substituted, and it is logged at error level to flag
		// it.
		if (uid.equals(user_id))
			LogUtil.showLog("uid = (" + user_id + ")");
		else
			LogUtil.showLogError("uid = (" + user_id + ")");

		LogUtil.showLog("orderId = (" + orderId + ")");
		LogUtil.showLog("amount = (" + amount + ")");
		LogUtil.showLog("productId = (" + productId + ")");
		LogUtil.showLog("productDesc = (" + productDesc + ")");
		LogUtil.showLog("productName = (" + productName + ")");
		LogUtil.showLog("currencyName = (" + currencyName + ")");
		LogUtil.showLog("vip = (" + vip + ")");
		LogUtil.showLog("level = (" + level + ")");
		LogUtil.showLog("partyName = (" + partyName + ")");
		LogUtil.showLog("roleId = (" + roleId + ")");
		LogUtil.showLog("roleName = (" + roleName + ")");
		LogUtil.showLog("serverId = (" + serverId + ")");
		LogUtil.showLog("serverName = (" + serverName + ")");
		LogUtil.showLog("ext = (" + ext + ")");
		LogUtil.showLog("balance = (" + balance + ")");
		LogUtil.showLog("ratio = (" + ratio + ")");
		LogUtil.showLog("---------*** End ***---------");
	}
	
	
	/**
	 * 数据上报接口的参数展示
	 * 
	 * @param uid
	 *            用户 uid
	 * @param serviceid
	 *            角色服务器 ID
	 * @param serviceName
	 *            服务器名称
	 * @param roleId
	 *            角色 ID
	 * @param roleName
	 *            角色名称
	 * @param level
	 *            角色等级
	 * @param partyName
	 *            角色帮派
	 * @param roleType
	 *            角色职业
	 * @param vip
	 *            角色 VIP
	 * @param gamemoney
	 *            游戏币
	 * @param action
	 *            状态
	 * @param roleCTime
	 *            角色创建时间
	 * @param rolechangeTime
	 *            角色变更时间
	 */
	public static void showLogOfSubmitData(String uid, String serviceid,
			String serviceName, String roleId, String roleName, int level,
			String partyName, String roleType, String vip, String gamemoney,
			int action, long roleCTime, long rolechangeTime) {
		
		// Uses the same uid mapping and null check as showLogOfPay.
		String user_id = getObdeLixGameUid(uid);

		if (user_id == null) {
			LogUtil.showLogError("uid = " + uid);
			return;
		}
		
		LogUtil.showLog("galbevia - submitData()");
		LogUtil.showLog("--------*** Start ***--------");
		// An error-level line here marks that the stored real id replaced the one passed in.
		if (uid.equals(user_id))
			LogUtil.showLog("uid = (" + user_id + ")");
		else
			LogUtil.showLogError("uid = (" + user_id + ")");
		
		LogUtil.showLog("serviceid = (" + serviceid + ")");
		LogUtil.showLog("serviceName = (" + serviceName + ")");
		LogUtil.showLog("roleId = (" + roleId + ")");
		LogUtil.showLog("roleName = (" + roleName + ")");
		LogUtil.showLog("level = (" + level + ")");
		LogUtil.showLog("partyName = (" + partyName + ")");
		LogUtil.showLog("roleType = (" + roleType + ")");
		LogUtil.showLog("vip = (" + vip + ")");
		LogUtil.showLog("gamemoney = (" + gamemoney + ")");
		LogUtil.showLog("action = (" + action + ")");
		LogUtil.showLog("roleCTime = (" + roleCTime + ")");
		LogUtil.showLog("rolechangeTime = (" + rolechangeTime + ")");
		LogUtil.showLog("---------*** End ***---------");
	}
	
	
	/**
	 * 退出游戏对话框
	 * @param context
	 */
	public static void ExitGameDialog(final Context context, final GALBEVIAListener callback, final UtilExitCallback addCallback) {
		((Activity)context).runOnUiThread(new Runnable() {
			// The dialog is built on the UI thread, so ExitGameDialog may be called from any
			// thread; context must be an Activity.
			public void run() {
				LogUtil.showLog("GALBEVIAExitGameDialog - show()");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("你确定要离开吗？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								// The game's exit callback runs before the extra callback and
								// before any finish.
								dialog.dismiss();
								
								if (callback != null)
									callback.onExitGame();
								
								// Exceptions from the extra callback or from finishing are caught,
								// so the dialog's click handler does not throw.
								try {
									if (addCallback != null)
										addCallback.addExitFunntion();
									// The Activity is closed only when the isFinish meta-data is
									// true; by default it stays open.
									if (isFinish(context))
										((Activity)context).finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// Cancel only closes the dialog; no callback is invoked.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
}
