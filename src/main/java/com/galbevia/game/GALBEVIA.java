/*
 * Bridges the game to a channel SDK through one shared instance: the host forwards its startup,
 * lifecycle, login, payment and role events here, and outcomes reach the game through the
 * GALBEVIAListener given to setYNGameListener. Login runs in two stages: first the channel login,
 * then a server check through Util.checkLogin whose JSON reply fills uid_togame. That id is sent
 * with each pay request and each role report, so login should succeed before pay or the role
 * methods are called. Pay asks the server for an order, then opens either a web page or the
 * channel's own payment.
 */
package com.galbevia.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;
import com.yayawan.main.YaYaWan;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.galbevia.game.lib.util.Util;
import com.galbevia.game.lib.util.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GALBEVIA {
	/**
	 * Called directly by initSDK, login, logout, pay and exitGame, so it must be set before any of
	 * them runs.
	 */
	private GALBEVIAListener mListener;

	private GALBEVIA() {
	}

	public void setYNGameListener(GALBEVIAListener listener) {
		mListener = listener;
	}

	/**
	 * Created eagerly at class load; with the private constructor, getInstance is the only way to
	 * reach it.
	 */
	private static GALBEVIA instance = new GALBEVIA();

	/**
	 * Stays true until initSDK reads the activity's real orientation; splash uses it for its
	 * dialog.
	 */
	public static boolean isLandscape = true;// 默认是横屏
	public static final boolean isTestUrl = false;// true 测试地址 false 外网地址
	public static final int testAmount = 1;// 测试支付金额分
	public static final String testproductName = "测试商品";// 测试商品名称
	/**
	 * Order id from the server's pay reply, held in a field so the async pay callbacks and the web
	 * payment intent share one value.
	 */
	private String orderId_yn;
	/**
	 * Yuan value of the last order, the amount in cents divided by 100, e.g. 648 becomes 6.48; it
	 * is given to the tracking SDK after payment.
	 */
	private float ry_money;
	/**
	 * Set in login's channel success callback and passed to the channel in enterGame.
	 */
	private String uid; // 渠道sdk返回的UID
	private String uid_channel;
	/**
	 * Stays null until loginafter sees result 1; pay and submitData send whatever it holds at call
	 * time.
	 */
	private String uid_togame = null;// 游戏登录服务器获取到该用户的唯一id
	/**
	 * 单例返回游戏Interface
	 */
	public static GALBEVIA getInstance() {
		return instance;
	}

	/**
	 * Called from the Application's onCreate, so crash reporting is configured with channel,
	 * version name and package before any activity starts; it starts only when an app id is
	 * configured.
	 */
	public void application(Application context) {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppChannel(Util.getChannel(context)); // 设置channelId
		strategy.setAppVersion(TelephoneUtils.getVersionName(context)); // 设置版本号
		strategy.setAppPackageName(context.getPackageName());
		String appID = Util.getBugly(context);//获取Bugly appid
		if (appID != null) {
			CrashReport.initCrashReport(context, appID, false, strategy);
		} else {
			LogUtil.showLogError("Bugly appid 未配置");
		}
	}

	/**
	 * ac must be an Activity, since it is cast for the channel calls. Tracking starts only when a
	 * key is configured, but the rest runs either way; Util.init comes before the channel setup,
	 * and onInitSuccess is reported right away, without waiting for any channel callback.
	 */
	public void initSDK(final Context ac) {
		LogUtil.showLog("galbevia - initSDK()");
		String trackKey = Util.getTrackKey(ac);
		if (trackKey != null) {
			String channelid = Util.getTrackChannelId(ac);
			LogUtil.showLog(channelid);
			Tracking.initWithKeyAndChannelId(ac, trackKey, channelid);
		} else {
			LogUtil.showLogError("trackKey - 未配置");
		}

		Util.init(ac);
		isLandscape = LogUtil.isScreenOrientation(ac);// 是否横屏下
		YaYaWan.getInstance().initSdk((Activity) ac); // 初始化SDK
		YaYaWan.getInstance().onCreate((Activity) ac); // 创建activity生命周期
		mListener.onInitSuccess();

	}

	public void onResume(final Context ac) {
		LogUtil.showLog("galbevia - onResume()");
		YaYaWan.getInstance().onResume((Activity) ac);
	}

	public void onStart(final Context ac) {
		LogUtil.showLog("galbevia - onStart()");

	}

	/**
	 * Uses the orientation stored by initSDK, so it should run after initSDK; the dialog shows for
	 * 2000 ms only when the splash option is enabled.
	 */
	public void splash(Context ac, boolean isl) {
		LogUtil.showLog("galbevia - splash()");
		if (LogUtil.isObdeLixGameSplash(ac)) {
			LogUtil.showSplashDialog(ac, isLandscape, 2000);
		}
	}

	/**
	 * Channel login first; on channel success the credentials go to the game server, and only that
	 * server check decides whether the game hears onLoginSuccess.
	 */
	public void login(final Context ac) {
		LogUtil.showLog("galbevia - login()");
		YaYaWan.getInstance().login((Activity) ac, new YYWUserCallBack() {
			@Override
			public void onLogout(Object arg0) {
				LogUtil.showLog("galbevia - login onLogout");
				mListener.onLogoutSuccess();
			}

			@Override
			public void onLoginSuccess(YYWUser user, Object msg) {
				// The channel uid is kept before the server check, so it is set even if that check
				// later fails.
				uid = user.uid;
				LogUtil.showLog(String
						.format("galbevia %s 渠道登录成功返回信息-> uid = %s,token = %s,ssoid = %s,username = %s",
								Util.getChannel(ac), user.uid, user.token, "",
								user.userName));
				// 渠道登录成功，返回用户信息，进行游戏服务器登录
				Util.checkLogin(ac, user.uid, user.token, "", user.userName,
						"", new ObdeLixGameCallback() {

							public void onObdeLixGameFailure() {
								mListener.onLoginFail();
							}

							// The raw server reply goes to loginafter, which decides success from
							// its result field.
							public void onObdeLixGameSucess(String arg0) {
								loginafter(arg0,ac);
							}

							public void onObdeLixGameCancel() {
								mListener.onLoginCancel();
							}
						});
			}

			@Override
			public void onLoginFailed(String arg0, Object arg1) {
				mListener.onLoginFail();
			}

			@Override
			public void onCancel() {
				mListener.onLoginCancel();
			}
		});
	}

	/**
	 * Logs out of the channel and opens login again at once; the game hears the new login's
	 * outcome through the listener.
	 */
	public void changeAccount(final Context ac) {
		LogUtil.showLog("galbevia - changeAccount()");
		YaYaWan.getInstance().logout((Activity) ac);
		login(ac);
	}

	/**
	 * Success is reported right after the channel logout call, without waiting on any channel
	 * callback.
	 */
	public void logout(final Context ac) {
		LogUtil.showLog("galbevia logout 注销了账号");
		YaYaWan.getInstance().logout((Activity) ac);
		mListener.onLogoutSuccess();
	}

	/**
	 * The exit flow runs on the UI thread. Only onExit is handled, so the game is told only when
	 * the channel reports exit, and tracking is closed first.
	 */
	public void exitGame(final Context ac) {
		LogUtil.showLog("galbevia - exitGame()");
		((Activity) ac).runOnUiThread(new Runnable() {
			public void run() {
				YaYaWan.getInstance().exit((Activity) ac, new YYWExitCallback() {

					// 退出游戏
					@Override
					public void onExit() {
						// 此处处理游戏退出方法
						Tracking.exitSdk();
						mListener.onExitGame();
					}
				});
			}
		});
	}

	//登录后进行处理
	private void loginafter(String loginInfo,Context ac) {
		// Only result 1 counts as success; a missing result reads as 0 and fails. Missing userid
		// or sessionid become empty strings.
		try {
			JSONObject loginJson = new JSONObject(loginInfo);
			int result = loginJson.optInt("result");
			if (1 == result) {
				uid_togame = loginJson.optString("userid");
				uid_channel = loginJson.optString("uid");
				String sessionid = loginJson.optString("sessionid");

				// The game gets a fresh JSON holding only result, userid and sessionid, e.g.
				// {"result":1,"userid":"42","sessionid":"s"}, rather than the full server reply.
				JSONObject returnjobj = new JSONObject();
				returnjobj.put("result", 1);
				returnjobj.put("userid", uid_togame);
				returnjobj.put("sessionid", sessionid);
				String returnInfo = returnjobj.toString();
				mListener.onLoginSuccess(returnInfo);
				// Tracking records the login after the game has already been notified.
				Tracking.setLoginSuccessBusiness(uid_togame);
				
			} else {
				mListener.onLoginFail();
			}
		} catch (JSONException e) {
			// Unparseable reply text is reported to the game as a login failure.
			e.printStackTrace();
			mListener.onLoginFail();
		}
	}

	/**
	 * amount is in cents. The order details and uid_togame go to the server first, and its reply
	 * chooses between web payment and channel payment.
	 */
	public void pay(final Context ac, final GALBEVIAPayInfo ynPayInfo) {
		LogUtil.showLog("galbevia - pay()");
		final int amount = ynPayInfo.amount;// 单位（分）

		final String cpOrderId = ynPayInfo.orderId;
		final String productId = ynPayInfo.productId;
		final String productDesc = ynPayInfo.productDesc;
		final String productName = ynPayInfo.productName;
		final String serverId = ynPayInfo.serverId;
		final String serverName = ynPayInfo.serverName;
		final String roleId = ynPayInfo.roleId;
		final String roleName = ynPayInfo.roleName;
		final int level = ynPayInfo.roleLevel;
		final String vip = ynPayInfo.vipLevel;
		final String partyName = ynPayInfo.partyName;
		final String balance = ynPayInfo.balance;
		final String yuanbao = ynPayInfo.currencyName;// 游戏内货币名称
		final String ratio = ynPayInfo.ratio;
		final String ext = ynPayInfo.ext;

		LogUtil.showLogOfPay(uid_togame, cpOrderId, amount, productId,
				productDesc, productName, yuanbao, vip, level, partyName,
				roleId, roleName, serverId, serverName, ext, balance, ratio);
		Util.getPayInfo(ac, uid_togame, cpOrderId, amount, productId,
				productDesc, productName, yuanbao, vip, level, partyName,
				roleId, roleName, serverId, serverName, ext, balance, ratio,
				new ObdeLixGameCallback() {

					@Override
					public void onObdeLixGameSucess(String arg0) {
						try {
							JSONObject json = new JSONObject(arg0);
							final int result = json.optInt("result");
							orderId_yn = json.optString("orderid");
							// Both the order id and ry_money are stored before result is checked,
							// so they are overwritten even when order creation fails.
							ry_money = (float) (amount / 100.0);

							if (result == 1) {// 表示创建订单成功&抽取公共充值方法
								String url = json.optString("url");
								String swop = json.optString("swop");
								// Only the string "1" selects the web page; any other value,
								// missing included, uses the channel's payment.
								if ("1".equals(swop)) {
									Intent payIntent = new Intent(ac,
											WebViewActivity.class);
									payIntent.putExtra("url", url);
									payIntent.putExtra("name", "充值支付");
									payIntent.putExtra("orderId", orderId_yn);
									payIntent.putExtra("amount", ry_money);
									// NEW_TASK is added so the activity can start from the context
									// that was passed in.
									payIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									LogUtil.showLog("galbevia PayWeb -> " + url);
									// The web activity gets the listener through a static setter
									// before it starts.
									WebViewActivity.setPayLisener(mListener);
									((Activity) ac).startActivity(payIntent);
								} else {// 表示支付公共支付
									try {
										// The server order id fills both id slots, and the price
										// stays in cents as a long, e.g. 648 becomes 648L.
										YYWOrder order = new YYWOrder(
												orderId_yn,
												productName,
												Long.parseLong(amount
														+ ""), orderId_yn);
										YaYaWan.getInstance()
												.pay((Activity) ac,
														order,
														new YYWPayCallBack() {

															@Override
															public void onPaySuccess(
																	YYWUser user,
																	YYWOrder order,
																	Object arg2) {
																// 支付成功，请等待（cp发货）回调
																Tracking.setPayment(
																		orderId_yn,
																		"default",
																		"CNY",
																		ry_money);
																// Tracking records the yuan amount under "default"
																// in CNY before the game is told of success.
																mListener.onPaySuccess();
																
															}

															@Override
															public void onPayFailed(
																	String error,
																	Object msg) {
																mListener.onPayFail();
															}

															@Override
															public void onPayCancel(
																	String cancel,
																	Object msg) {
																mListener.onPayCancel();
															}
														});
									} catch (NumberFormatException e) {
										mListener.onPayFail();
										e.printStackTrace();
									}
								}
							} else {
								// Any result other than 1 means the server did not create the
								// order.
								mListener.onPayFail();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mListener.onPayFail();
						}
					}

					// The server order request failed or was cancelled, so the channel is never
					// asked to pay.
					public void onObdeLixGameFailure() {
						mListener.onPayFail();
					}

					public void onObdeLixGameCancel() {
						mListener.onPayCancel();
					}
				});
	}

	/**
	 * Reports action 2 to the server and passes type "2" to the channel; a null role info only
	 * shows a toast.
	 */
	public void createRole(final Context ac, final GALBEVIARoleInfo ynRoleInfo) {
		LogUtil.showLog("galbevia - createRole()");
		if (ynRoleInfo == null) {
			Util.toast(ac, "roleInfo为空，数据采集失败");
			return;
		}
		final String serviceId = ynRoleInfo.serverId;
		final String serviceName = ynRoleInfo.serverName;
		final String roleId = ynRoleInfo.roleId;
		final String roleName = ynRoleInfo.roleName;
		final int roleLevel = ynRoleInfo.roleLevel;
		final String roleType = ynRoleInfo.roleType;
		final String partyName = ynRoleInfo.partyName;
		final String vipLevel = ynRoleInfo.vipLevel;
		String balance = ynRoleInfo.balance;
		long rolechangeTime = ynRoleInfo.rolechangeTime;
		long roleCTime = ynRoleInfo.roleCTime;

		// 13-digit millisecond stamps become seconds, e.g. 1234567890123 becomes 1234567890;
		// values of any other length pass through unchanged.
		if ((roleCTime + "").length() == 13) {
			roleCTime = roleCTime / 1000;
		}
		if ((rolechangeTime + "").length() == 13) {
			rolechangeTime = rolechangeTime / 1000;
		}
		
		int action = 2;
		submitData(ac, serviceId, serviceName, roleId, roleName, roleLevel,
				partyName, roleType, vipLevel, balance, action, roleCTime,
				rolechangeTime);
		YaYaWan.getInstance().setData((Activity) ac,roleId, roleName,
				String.valueOf(roleLevel), serviceId, serviceName,
				String.valueOf(roleCTime), "2");
	}

	/**
	 * Reports action 3, then gives the channel both the role data with the channel uid and the
	 * data entry of type "1".
	 */
	public void enterGame(final Context ac, final GALBEVIARoleInfo ynRoleInfo) {
		LogUtil.showLog("galbevia - enterGame()");
		if (ynRoleInfo == null) {
			Util.toast(ac, "roleInfo为空，数据采集失败");
			return;
		}
		final String serviceId = ynRoleInfo.serverId;
		final String serviceName = ynRoleInfo.serverName;
		final String roleId = ynRoleInfo.roleId;
		final String roleName = ynRoleInfo.roleName;
		final int roleLevel = ynRoleInfo.roleLevel;
		final String roleType = ynRoleInfo.roleType;
		final String partyName = ynRoleInfo.partyName;
		final String vipLevel = ynRoleInfo.vipLevel;
		String balance = ynRoleInfo.balance;
		long rolechangeTime = ynRoleInfo.rolechangeTime;
		long roleCTime = ynRoleInfo.roleCTime;

		if ((roleCTime + "").length() == 13) {
			roleCTime = roleCTime / 1000;
		}
		if ((rolechangeTime + "").length() == 13) {
			rolechangeTime = rolechangeTime / 1000;
		}

		int action = 3;
		submitData(ac, serviceId, serviceName, roleId, roleName, roleLevel,
				partyName, roleType, vipLevel, balance, action, roleCTime,
				rolechangeTime);
		YaYaWan.getInstance().setRoleData((Activity) ac, uid, roleName,
				String.valueOf(roleLevel), serviceId, serviceName);

		YaYaWan.getInstance().setData((Activity) ac,roleId, ynRoleInfo.roleName,
				String.valueOf(roleLevel), serviceId, serviceName,
				String.valueOf(roleCTime), "1");
	}

	/**
	 * Reports action 4 and passes type "3" to the channel.
	 */
	public void levelChange(final Context ac, final GALBEVIARoleInfo ynRoleInfo) {
		LogUtil.showLog("galbevia - levelChange()");
		if (ynRoleInfo == null) {
			Util.toast(ac, "roleInfo为空，数据采集失败");
			return;
		}
		final String serviceId = ynRoleInfo.serverId;
		final String serviceName = ynRoleInfo.serverName;
		final String roleId = ynRoleInfo.roleId;
		final String roleName = ynRoleInfo.roleName;
		final int roleLevel = ynRoleInfo.roleLevel;
		final String roleType = ynRoleInfo.roleType;
		final String partyName = ynRoleInfo.partyName;
		final String vipLevel = ynRoleInfo.vipLevel;
		String balance = ynRoleInfo.balance;
		long rolechangeTime = ynRoleInfo.rolechangeTime;
		long roleCTime = ynRoleInfo.roleCTime;

		if ((roleCTime + "").length() == 13) {
			roleCTime = roleCTime / 1000;
		}
		if ((rolechangeTime + "").length() == 13) {
			rolechangeTime = rolechangeTime / 1000;
		}
		
		int action = 4;
		submitData(ac, serviceId, serviceName, roleId, roleName, roleLevel,
				partyName, roleType, vipLevel, balance, action, roleCTime,
				rolechangeTime);
		YaYaWan.getInstance().setData((Activity) ac,roleId, ynRoleInfo.roleName,
				String.valueOf(roleLevel), serviceId, serviceName,
				String.valueOf(roleCTime), "3");
	}

	/**
	 * The channel logout runs before the null check, so it happens even when ynRoleInfo is null.
	 * This reports action 5 and sends no data entry to the channel.
	 */
	public void roleExit(final Context ac, final GALBEVIARoleInfo ynRoleInfo) {
		LogUtil.showLog("galbevia - roleExit()");
		YaYaWan.getInstance().logout((Activity) ac);
		if (ynRoleInfo == null) {
			Util.toast(ac, "roleInfo为空，数据采集失败");
			return;
		}
		final String serviceId = ynRoleInfo.serverId;
		final String serviceName = ynRoleInfo.serverName;
		final String roleId = ynRoleInfo.roleId;
		final String roleName = ynRoleInfo.roleName;
		final int roleLevel = ynRoleInfo.roleLevel;
		final String roleType = ynRoleInfo.roleType;
		final String partyName = ynRoleInfo.partyName;
		final String vipLevel = ynRoleInfo.vipLevel;
		String balance = ynRoleInfo.balance;
		long rolechangeTime = ynRoleInfo.rolechangeTime;
		long roleCTime = ynRoleInfo.roleCTime;

		// 将13位的毫秒时间戳转换为秒
		if ((roleCTime + "").length() == 13) {
			roleCTime = roleCTime / 1000;
		}
		if ((rolechangeTime + "").length() == 13) {
			rolechangeTime = rolechangeTime / 1000;
		}

		int action = 5;
		submitData(ac, serviceId, serviceName, roleId, roleName, roleLevel,
				partyName, roleType, vipLevel, balance, action, roleCTime,
				rolechangeTime);
	}

	// 采集用户信息
	/**
	 * serviceid 服务器id serviceName 服务器名称 roleId 角色id roleName 角色名称
	 * roleLevel 角色等级 partyName 公会名称 roleType 角色类型 vip 角色vip等级
	 * gamemoney 游戏币余额 action 行为 2.创建角色 3.进入游戏 4.角色等级提升 5.退出游戏
	 */
	private void submitData(final Context ac, String serviceid,
			String serviceName, String roleId, String roleName, int roleLevel,
			String partyName, String roleType, String vip,
			String gamemoney, int action, long roleCTime,long rolechangeTime) {
		
		// roleType and gamemoney go only to the log; the report gets the fixed string 无 right
		// after vip.
		LogUtil.showLogOfSubmitData(uid_togame, serviceid, serviceName, roleId, roleName, roleLevel, partyName, roleType, vip, gamemoney, action, roleCTime, rolechangeTime);
		Util.repUserInfo(ac, uid_togame, serviceid, serviceName, roleId,
				roleName, roleLevel, partyName, vip, "无", action,roleCTime,rolechangeTime);
	}

	/**
	 * This and the forwarders below cast ac to Activity, so the host must pass its activity.
	 */
	public void onPause(final Context ac) {
		LogUtil.showLog("galbevia - onPause()");
		YaYaWan.getInstance().onPause((Activity) ac);

	}

	public void onStop(final Context ac) {
		LogUtil.showLog("galbevia - onStop()");
		YaYaWan.getInstance().onStop((Activity) ac);
	}

	public void onDestroy(final Context ac) {
		LogUtil.showLog("galbevia - onDestroy()");
		YaYaWan.getInstance().onDestroy((Activity) ac);
	}

	public void onNewIntent(Intent intent, final Context ac) {
		LogUtil.showLog("galbevia - onNewIntent()");
		YaYaWan.getInstance().onNewIntent(intent);
	}

	public void onRestart(final Context ac) {
		LogUtil.showLog("galbevia - onRestart()");
		YaYaWan.getInstance().onRestart((Activity) ac);
	}

	/**
	 * Only logs; nothing is passed to the channel SDK.
	 */
	public void onBackPressed(final Context ac) {
		LogUtil.showLog("galbevia - onBackPressed()");

	}

	public void onActivityResult(final Context ac, int requestCode,
			int resultCode, Intent data) {
		LogUtil.showLog("galbevia - onActivityResult()");
		YaYaWan.getInstance().onActivityResult((Activity) ac, requestCode,
				resultCode, data);
	}

	public void onConfigurationChanged(final Context ac, Configuration newConfig) {
		LogUtil.showLog("galbevia - onConfigurationChanged()");

	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		LogUtil.showLog("galbevia - onRequestPermissionsResult()");
		
	}
	
}
