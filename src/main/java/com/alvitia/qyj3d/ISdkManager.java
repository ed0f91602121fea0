/*
 * Declares the calls a game activity makes into a channel SDK: setup with initSdk, account calls,
 * exit handling, channel values, three role reports, payment, and lifecycle callbacks that mirror
 * Android's Activity. Queries such as hasSwitchAccount, hasLogout, hasExitDialog and
 * hasChannelCenter report whether the matching action is offered, so the caller can ask before
 * calling it. Every role field and payment value, numbers included, is passed as a String, and any
 * parsing is left to the implementation.
 */
package com.alvitia.qyj3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 渠道 SDK 管理接口：UnityMainActivity 通过它调用渠道 SDK
 */
public interface ISdkManager {
	void initSdk(Activity activity, Context context);

	void login(Activity activity, Context context, String customInfo);

	void switchAccount(Activity activity, Context context);

	boolean hasSwitchAccount();

	boolean hasLogout();

	void logout(Activity activity, Context context);

	boolean hasExitDialog(Context context);

	void showExitDialog(Context context);

	void exitGame();

	String getGameChannelId();

	String getChannelParameter1();

	String getChannelParameter2();

	boolean hasChannelCenter(Context context);

	void openChannelCenter(Context context);

	/**
	 * createRoleLog, roleLvUpgradeLog and enterSceneLog take identical parameters and differ only
	 * in which event the implementation reports.
	 */
	void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom);

	void pay(Activity activity, Context context, String roleId, String roleName, String roleLv, String serverId,
			String serverName, String amount, String exchange, String productId, String productName,
			String productDesc, String custom);

	/**
	 * The lifecycle methods from here down take no Activity, so an implementation that needs one
	 * has to rely on one passed to an earlier call such as initSdk.
	 */
	void onStart();

	void onStop();

	void onDestroy();

	void onResume();

	void onPause();

	void onRestart();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	void onWindowAttributesChanged(WindowManager.LayoutParams params);
}
