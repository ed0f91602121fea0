/*
 * A single shared instance holds the signed-in user and a one-shot pay flag. Login sets the user,
 * logout clears it, and pay hands it to onPaySuccess, so paying before login or after logout
 * reports a null user. A successful pay resets the flag, so the following pay fails unless the
 * flag is set again.
 */
package com.yayawan.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

import java.util.UUID;

/**
 * Stand-in for the YaYaWan channel SDK (sign-in and billing services, not rebuilt here).
 * login signs in a user of this install (the same uid each time, a new token each login);
 * pay answers unpaid (onPayFailed) unless a test's own call to setNextPaySuccess set the
 * next payment to succeed; exit answers onExit; the other calls are logged.
 */
public class YaYaWan {
	private static final String TAG = "YaYaWan";
	private static YaYaWan instance = new YaYaWan();
	private YYWUser user;
	private boolean nextPaySuccess;

	public static YaYaWan getInstance() {
		return instance;
	}

	public void initSdk(Activity activity) {
		Log.d(TAG, "initSdk " + activity.getClass().getSimpleName());
	}

	public void login(Activity activity, YYWUserCallBack callback) {
		SharedPreferences sp = activity.getSharedPreferences("yayawan", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = "yyw" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
			sp.edit().putString("uid", uid).apply();
		}
		user = new YYWUser();
		user.uid = uid;
		user.token = UUID.randomUUID().toString();
		user.userName = "player_" + uid;
		Log.d(TAG, "login uid = " + uid);
		callback.onLoginSuccess(user, "登录成功");
	}

	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		user = null;
	}

	public void exit(Activity activity, YYWExitCallback callback) {
		Log.d(TAG, "exit");
		callback.onExit();
	}

	/** 只由测试调用：下一次支付成功 */
	public void setNextPaySuccess(boolean success) {
		nextPaySuccess = success;
	}

	public void pay(Activity activity, YYWOrder order, YYWPayCallBack callback) {
		Log.d(TAG, "pay " + order.id + " " + order.goods + " " + order.money);
		if (nextPaySuccess) {
			nextPaySuccess = false;
			callback.onPaySuccess(user, order, null);
		} else {
			callback.onPayFailed("未支付", null);
		}
	}

	public void setData(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, String roleCTime, String type) {
		Log.d(TAG, "setData " + type + " " + roleId + " " + roleName + " " + roleLevel + " " + serverId);
	}

	public void setRoleData(Activity activity, String uid, String roleName, String roleLevel, String serverId,
			String serverName) {
		Log.d(TAG, "setRoleData " + uid + " " + roleName + " " + roleLevel + " " + serverId);
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
