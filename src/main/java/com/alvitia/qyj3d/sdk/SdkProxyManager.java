/*
 * Bridges Unity's calls to the GALBEVIA SDK through ISdkManager and sends SDK results back with
 * SdkUnityFunction.CBUnity, using each listener method's name as the Unity method name. One eager
 * singleton keeps the Activity given to initSdk. The lifecycle hooks, exitGame and the channel
 * lookups all use that stored Activity, so they pass null until initSdk has run. Role events and
 * payment build SDK bean objects from Unity's string arguments and parse the numeric ones as they
 * go.
 */
package com.alvitia.qyj3d.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.SdkUnityFunction;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.LogUtil;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.Util;

/**
 * 渠道 SDK 管理：把 Unity 的调用转给 GALBEVIA SDK，结果经 SdkUnityFunction 发回 Unity
 */
public class SdkProxyManager implements ISdkManager {

	/**
	 * Built at class load; the private constructor keeps this the only instance handed out by
	 * GetInstance.
	 */
	private static SdkProxyManager instance = new SdkProxyManager();
	/**
	 * Set only in initSdk and read by every method that doesn't receive an Activity argument.
	 */
	private Activity mActivity;

	private SdkProxyManager() {
	}

	public static ISdkManager GetInstance() {
		return instance;
	}

	/**
	 * Each callback forwards to the Unity method of the same name; null data becomes an empty
	 * string, so the message sent on is never null.
	 */
	private final GALBEVIAListener listener = new GALBEVIAListener() {
		public void onInitSuccess() {
			SdkUnityFunction.CBUnity("onInitSuccess", "");
		}

		public void onInitFail(String data) {
			SdkUnityFunction.CBUnity("onInitFail", data == null ? "" : data);
		}

		public void onLoginSuccess(String data) {
			SdkUnityFunction.CBUnity("onLoginSuccess", data == null ? "" : data);
		}

		public void onLoginFail() {
			SdkUnityFunction.CBUnity("onLoginFail", "");
		}

		public void onLoginCancel() {
			SdkUnityFunction.CBUnity("onLoginCancel", "");
		}

		public void onLogoutSuccess() {
			SdkUnityFunction.CBUnity("onLogoutSuccess", "");
		}

		public void onPaySuccess() {
			SdkUnityFunction.CBUnity("onPaySuccess", "");
		}

		public void onPayFail() {
			SdkUnityFunction.CBUnity("onPayFail", "");
		}

		public void onPayCancel() {
			SdkUnityFunction.CBUnity("onPayCancel", "");
		}

		public void onExitGame() {
			SdkUnityFunction.CBUnity("onExitGame", "");
		}
	};

	@Override
	public void initSdk(Activity activity, Context context) {
		mActivity = activity;
		// The listener is registered before initSDK, so results reported during init can be
		// delivered to Unity.
		GALBEVIA.getInstance().setYNGameListener(listener);
		GALBEVIA.getInstance().initSDK(activity);
	}

	@Override
	public void login(Activity activity, Context context, String customInfo) {
		GALBEVIA.getInstance().login(activity);
	}

	@Override
	public void switchAccount(Activity activity, Context context) {
		GALBEVIA.getInstance().changeAccount(activity);
	}

	/**
	 * Fixed answers: switching account, logout and the exit dialog are always offered, and the
	 * channel center never is.
	 */
	@Override
	public boolean hasSwitchAccount() {
		return true;
	}

	@Override
	public boolean hasLogout() {
		return true;
	}

	@Override
	public void logout(Activity activity, Context context) {
		GALBEVIA.getInstance().logout(activity);
	}

	@Override
	public boolean hasExitDialog(Context context) {
		return true;
	}

	@Override
	public void showExitDialog(Context context) {
		// Gives the dialog the shared listener, the route by which onExitGame reaches Unity.
		LogUtil.ExitGameDialog(context, listener, null);
	}

	@Override
	public void exitGame() {
		GALBEVIA.getInstance().exitGame(mActivity);
	}

	@Override
	public String getGameChannelId() {
		// The channel id and both channel parameters are read through Util from the stored
		// Activity.
		return Util.getChannel(mActivity);
	}

	@Override
	public String getChannelParameter1() {
		return Util.getGameId(mActivity);
	}

	@Override
	public String getChannelParameter2() {
		return Util.getAppId(mActivity);
	}

	@Override
	public boolean hasChannelCenter(Context context) {
		return false;
	}

	@Override
	public void openChannelCenter(Context context) {
	}

	@Override
	public void createRoleLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom) {
		// Create, level-up and enter-scene all go through roleInfo, so each needs roleLv and
		// roleCTime as numeric strings.
		GALBEVIA.getInstance().createRole(activity, roleInfo(roleId, roleName, roleType, roleLv, roleVipLv,
				roleCTime, partyName, serverId, serverName, diamond));
	}

	@Override
	public void roleLvUpgradeLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom) {
		GALBEVIA.getInstance().levelChange(activity, roleInfo(roleId, roleName, roleType, roleLv, roleVipLv,
				roleCTime, partyName, serverId, serverName, diamond));
	}

	@Override
	public void enterSceneLog(Activity activity, Context context, String roleId, String roleName, String roleType,
			String roleLv, String roleVipLv, String roleSex, String roleCTime, String partyName, String serverId,
			String serverName, String diamond, String moneyType, String custom) {
		GALBEVIA.getInstance().enterGame(activity, roleInfo(roleId, roleName, roleType, roleLv, roleVipLv,
				roleCTime, partyName, serverId, serverName, diamond));
	}

	private GALBEVIARoleInfo roleInfo(String roleId, String roleName, String roleType, String roleLv,
			String roleVipLv, String roleCTime, String partyName, String serverId, String serverName,
			String diamond) {
		GALBEVIARoleInfo roleInfo = new GALBEVIARoleInfo();
		roleInfo.roleId = roleId;
		roleInfo.roleName = roleName;
		roleInfo.roleType = roleType;
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
		// "12a", and the exception leaves the calling log method.
		roleInfo.roleLevel = Integer.parseInt(roleLv);
		roleInfo.vipLevel = roleVipLv;
		// Parsed as a long, so values beyond the int range still parse; a decimal point makes it
		// throw.
		roleInfo.roleCTime = Long.parseLong(roleCTime);
		roleInfo.partyName = partyName;
		roleInfo.serverId = serverId;
		roleInfo.serverName = serverName;
		roleInfo.balance = diamond;
		return roleInfo;
	}

	@Override
	public void pay(Activity activity, Context context, String roleId, String roleName, String roleLv,
			String serverId, String serverName, String amount, String exchange, String productId,
			String productName, String productDesc, String custom) {
		GALBEVIAPayInfo payInfo = new GALBEVIAPayInfo();
		// custom fills both orderId and ext, so the SDK sees the game's order reference in both
		// fields.
		payInfo.orderId = custom;
		// "600" parses to 600, i.e. 6.00 in the main currency unit; "6.00" throws
		// NumberFormatException.
		payInfo.amount = Integer.parseInt(amount);// 单位（分）
		payInfo.productId = productId;
		payInfo.productName = productName;
		payInfo.productDesc = productDesc;
		payInfo.serverId = serverId;
		payInfo.serverName = serverName;
		payInfo.roleId = roleId;
		payInfo.roleName = roleName;
		payInfo.roleLevel = Integer.parseInt(roleLv);
		// The exchange ratio is passed through as text, unparsed.
		payInfo.ratio = exchange;
		payInfo.ext = custom;
		GALBEVIA.getInstance().pay(activity, payInfo);
	}

	@Override
	public void onStart() {
		// Lifecycle hooks forward the stored Activity, not one given by the caller.
		GALBEVIA.getInstance().onStart(mActivity);
	}

	@Override
	public void onStop() {
		GALBEVIA.getInstance().onStop(mActivity);
	}

	@Override
	public void onDestroy() {
		GALBEVIA.getInstance().onDestroy(mActivity);
	}

	@Override
	public void onResume() {
		GALBEVIA.getInstance().onResume(mActivity);
	}

	@Override
	public void onPause() {
		GALBEVIA.getInstance().onPause(mActivity);
	}

	@Override
	public void onRestart() {
		GALBEVIA.getInstance().onRestart(mActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		GALBEVIA.getInstance().onNewIntent(intent, mActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GALBEVIA.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		GALBEVIA.getInstance().onConfigurationChanged(mActivity, newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}
}
