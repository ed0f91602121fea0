/*
 * Reads SDK settings from the app manifest's meta-data and from an entry name inside the installed
 * APK, and sends requests tagged with device details to the SDK server. Each request method starts
 * from getPublicData, which gathers device, network, screen, version, game and channel fields. It
 * then adds its own fields, encodes the map with GALBEVIAData.getData and posts it through the
 * GALBEVIANet singleton to a UrlManager address. Server replies are JSON, and a "result" of 1
 * means success. checkLogin rewrites its reply for the caller and then calls checkVersion, while
 * init chains an announcement request after a successful activation.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbevia.game.LogUtil;
import com.galbevia.game.GALBEVIALibConfig;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;
import com.galbevia.game.lib.net.UrlManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * An integer meta-data value at or below 1, and any failed lookup, both give 1. For example, 0
	 * becomes 1 and 3 stays 3. A missing key reads as 0 through Bundle.getInt, so it also gives 1.
	 */
	public static int getChannelVersion(Context context) {
		int channelVersion = 1;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			int channelVersionInt = appInfo.metaData.getInt("YNSDKCHANNEL_VERSION");
			
			if (channelVersionInt <= 1) {
				channelVersionInt = 1;
			}
			channelVersion = channelVersionInt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return channelVersion;
	}
	
	/**
	 * Tries three sources in order and keeps the first non-empty one: the channel id encoded in an
	 * APK entry name, then the track channel meta-data string, then the channel type string.
	 * Returns null when the APK gives nothing and neither meta-data key is set.
	 */
	public static String getTrackChannelId(Context context) {
		String channelid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channelid = getDataFromApk(context, "GALBEVIA");
			if (channelid == null || TextUtils.isEmpty(channelid)) {
				channelid = appInfo.metaData.getString("YNSDKTRACKCHANNELID");
				if (channelid != null)
					LogUtil.showLog("第三种channelid = " + channelid);
			}
			
			if (channelid == null || TextUtils.isEmpty(channelid)) {
				channelid = appInfo.metaData.getString("GALBEVIA_CHANNELTYPE");
				if (channelid != null)
					LogUtil.showLog("第四种channelid = " + channelid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return channelid;
	}
	
	/**
	 * Scans the APK's zip entries for the first name that starts with "META-INF/" plus key, and
	 * returns the part between the first and second underscores. For example,
	 * "META-INF/GALBEVIA_1234" splits on "_" into ["META-INF/GALBEVIA", "1234"], giving "1234",
	 * while "META-INF/GALBEVIA_12_ab" gives "12". With no match, ret stays "" and the split has
	 * one element, so "" is returned.
	 */
	private static String getDataFromApk(Context context, String key) {
		String channelid = "";
		ApplicationInfo appinfo = context.getApplicationInfo();
		
		String sourceDir = appinfo.sourceDir;
		key = "META-INF/" + key;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (name.startsWith(key)) {
					ret = name;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The zip file is closed in the finally block, so it is released even when opening or
			// enumerating it throws.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			channelid = split[1];
		}
		LogUtil.showLog("第二种channelid = " + channelid);
		return channelid;
	}
	
	/**
	 * Returns the meta-data string with its first character removed by cutString. Any failure is
	 * swallowed and gives null.
	 */
	public static String getBugly(Context context){
		String bugly = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			bugly = cutString(appInfo.metaData.getString("YNSDKBUGLY"));
		} catch (Exception e) {
		}
		return bugly;
	}
	
	/**
	 * Falls back to "GALBEVIA" when the meta-data value is missing or empty, or when the lookup
	 * throws.
	 */
	public static String getAdType(Context context) {
		String key = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			key = appInfo.metaData.getString("ADTYPE");
			if (key == null || TextUtils.isEmpty(key)) {
				key = "GALBEVIA";
			}
		} catch (Exception e) {
			e.printStackTrace();
			key = "GALBEVIA";
		}
		
		return key;
	}
	
	public static String getAppName(Context context) {
		String appname = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appname = appInfo.metaData.getString("app_name");
		} catch (Exception e) {
		}
		return appname;
	}
	public static String getTrackKey(Context context) {
		String key = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			key = appInfo.metaData.getString("YNSDKTRACKKEY");
		} catch (Exception e) {
		}
		return key;
	}

	
	/**
	 * The game id is stored as integer meta-data and returned as its decimal string. A missing key
	 * gives "0" through Bundle.getInt's default, and a failed lookup gives null.
	 */
	public static String getGameId(Context context){
		String gameid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			gameid = appInfo.metaData.getInt("GALBEVIA_GAMEID")+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameid;
	}
	
	/**
	 * Reads the same key that getTrackChannelId uses as its last fallback, but without the APK or
	 * track-key lookups.
	 */
	public static String getChannel(Context context){
		String channel = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("GALBEVIA_CHANNELTYPE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
	/**
	 * Like getAppId, getAppKey and getAppSecret, this strips the first character of the stored
	 * value through cutString.
	 */
	public static String getCpId(Context context){
		String cpid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			cpid = cutString(appInfo.metaData.getString("YNSDKGAMECPID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpid;
	}
	
	public static String getGameName(Context context) {
		String gamename = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			gamename = appInfo.metaData.getString("YNSDKGAMENAME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gamename;
	}
	
	public static String getAppId(Context context){
		String appid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appid = cutString(appInfo.metaData.getString("YNSDKGAMEAPPID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appid;
	}
	
	public static String getAppKey(Context context){
		String appkey = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appkey = cutString(appInfo.metaData.getString("YNSDKGAMEAPPKEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appkey;
	}
	
	public static String getAppSecret(Context context){
		
		String appsecret = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appsecret = cutString(appInfo.metaData.getString("YNSDKGAMEAPPSECRET"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appsecret;
	}
	

	// 元数据值的首字符为占位符，去掉后返回
	private static String cutString(String str) {
		// Example: a stored value of "a12345" is returned as "12345".
		return str.substring(1);
	}
	
	/**
	 * 角色信息上报
	 * @param context  上下文
	 * @param agent_uid  游戏账号id
	 * @param serviceid  一级区 id
	 * @param serviceName 一级区 name
	 * @param roleId 游戏角色id
	 * @param roleName 游戏角色名
	 * @param level 游戏角色等级
	 * @param partyname 游戏角色帮派
	 * @param vip 角色vip等级
	 * @param extinfo 额外参数
	 * @param action 上报类型
	 * @param roleCTime 角色创建时间
	 * @param rolechangeTime 等级变化时间
	 */
	public static void repUserInfo(final Context context, String agent_uid,
			String serviceid, String serviceName, String roleId,
			String roleName, int level, String partyname, String vip,
			String extinfo, int action, long roleCTime, long rolechangeTime) {
		// Starts from the shared device fields. The account id is converted by
		// LogUtil.getObdeLixGameUidOfPay before it is sent.
		HashMap<String, Object> map = getPublicData(context);
		map.put("userid", LogUtil.getObdeLixGameUidOfPay(agent_uid));//游戏登录id
		map.put("serverid", serviceid);//服务器id
		map.put("servername", serviceName);//服务器名字
		map.put("roleid", roleId);//角色id
		map.put("rolename", roleName);//角色名字
		map.put("level", level);//角色等级
		map.put("partyname", partyname);//公会名
		map.put("vip", vip);//vip等级
		map.put("action", action);//上报类型
		map.put("ext", extinfo);//扩展参数
		map.put("roleCTime", roleCTime);//角色创建时间
		map.put("rolechangeTime", rolechangeTime);//等级变化时间
		
		String data = GALBEVIAData.getData(map);
		// The outcome is only logged; the caller gets no callback and cannot tell whether the
		// report succeeded.
		GALBEVIANet.getInstance().postRequest(context, UrlManager.REPINFO_URL, data, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				LogUtil.showLog("数据上报成功");
			}

			@Override
			public void onObdeLixGameFailure() {
				LogUtil.showLog("数据上报失败");
			}

			@Override
			public void onObdeLixGameCancel() {
			}
		});
	}
	
	
	/**
	 * 支付数据获取和上报
	 * @param context             上下文
	 * @param agent_uid           用户ID
	 * @param cporderid           游戏订单号
	 * @param price               价格
	 * @param productid           游戏道具id
	 * @param productdes          游戏道具描述
	 * @param productname         游戏道具名称
	 * @param productunit         游戏道具单位                 
	 * @param vip                 角色vip等级
	 * @param level               角色等级
	 * @param partyname           角色帮派
	 * @param roleId              角色id
	 * @param roleName            角色名字
	 * @param serviceid           一级区 id
	 * @param servername          一级区 name    
	 * @param extinfo             额外参数              
	 */
	public static void getPayInfo(final Context context, String agent_uid,
			String cporderid, int price, String productid, String productdes,
			String productname, String productunit, String vip, int level,
			String partyname, String roleId, String roleName,
			String serviceid, String servername, String extinfo,String balance,String ratio,
			final ObdeLixGameCallback call) {
		// The account id is converted once here and sent as "userid", the same conversion
		// repUserInfo applies.
		String obdeLixGameUid = LogUtil.getObdeLixGameUidOfPay(agent_uid);
		
		
		HashMap<String, Object> map = getPublicData(context);
		map.put("serverid", serviceid);//服务器id
		map.put("servername", servername);//服务器名字
		map.put("roleid", roleId);//角色id
		map.put("rolename", roleName);//角色名字
		map.put("userid", obdeLixGameUid);//userid
		map.put("cporderid", cporderid);//游戏订单号
		map.put("balance", balance);//游戏余额
		map.put("productid", productid);//产品id
		map.put("productname", productname);//商品名称
		map.put("productunit", productunit);//商品单位
		map.put("productdes", productdes);//商品描述
		// Quantity is fixed at "1", so the unit price and the total price are both the same price
		// sent as a string. For example, price 600 sends "600" for each.
		map.put("buyquantity", "1");//购买数量
		map.put("productprice", price+"");//商品单价
		map.put("totalprice", price+"");//总价
		map.put("paytype", 0);//支付方式
		map.put("userinfo", roleId);//用户信息
		map.put("ratio", ratio);
		map.put("level", level);
		map.put("partyname", partyname);
		map.put("vip", vip);
		// Creation time is in whole seconds since the epoch, not milliseconds.
		map.put("createtime", System.currentTimeMillis()/1000);
		map.put("ext", extinfo);

		
		String data = GALBEVIAData.getData(map);
		LogUtil.showLog("getPayInfo data = " + data);
		// The caller's callback receives the server's reply unparsed, including failure and
		// cancel.
		GALBEVIANet.getInstance().postRequest(context, UrlManager.PAY_URL, data, call);
		
		
	}
	/**
	 * 版本更新检测请求
	 * @param context 上下文
	 */
	public static void checkVersion(final Context context){

		// Sends only the shared device fields; the server decides from the version fields whether
		// an update is due.
		HashMap<String, Object> map = getPublicData(context);

		String data = GALBEVIAData.getData(map);
		GALBEVIANet.getInstance().postRequest(context,  UrlManager.VERSIONURL, data, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					int result = json.optInt("result");
					// An update dialog is shown only when both result and data.flag equal 1. Any
					// other values do nothing.
					if (1 == result) {
						// 成功
						String data = json.optString("data");
						// The "data" field holds its own JSON text, which is parsed a second time
						// here. A malformed value ends in the catch and is only printed.
						JSONObject data_json = new JSONObject(data);
						int flag = data_json.optInt("flag"); // 版本更新标识    1：更新
						if (1 == flag) {
							String url = data_json.optString("url");
							InitDialog.Builder builder = new InitDialog.Builder(context);
							builder.setConfig(true, "版本更新", "请您更新游戏版本", url);
							builder.create().show();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onObdeLixGameFailure() {

			}
			
			@Override
			public void onObdeLixGameCancel() {

			}
		});
	}
	
	/**
	 * 获取公共参数
	 */
	private static HashMap<String, Object> getPublicData(Context context) {
		// A new map is built on every call, so each request can add its own keys without affecting
		// other requests. Values mix Strings with an Integer for own_channel_version.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("deviceid", TelephoneUtils.getDeviceId(context));
		map.put("imei", TelephoneUtils.getIMEI(context));
		map.put("mac", TelephoneUtils.getMacAddress(context));
		map.put("imsi", TelephoneUtils.getIMSI(context));
		map.put("ptype", TelephoneUtils.getMachineName());
		map.put("nettype", TelephoneUtils.getNetWorkType(context));
		map.put("pwidth", TelephoneUtils.getScreenWidth(context)+"");
		map.put("pheight", TelephoneUtils.getScreenHeight(context)+"");
		map.put("apilevel", TelephoneUtils.getApiLevel()+"");
		map.put("ip", TelephoneUtils.getPhoneIp());
		map.put("version_code", TelephoneUtils.getVersionCode(context) + "");
		map.put("version_name", TelephoneUtils.getVersionName(context));
		// The game id and channel come from the meta-data getters above and may be null when a
		// lookup failed.
		map.put("gameid", Util.getGameId(context));
		map.put("channel", Util.getChannel(context));
		map.put("device_info", TelephoneUtils.getDeviceInfo());
		map.put("unionsdk_version", GALBEVIALibConfig.channelSdk_version);
		map.put("own_channel_version", Util.getChannelVersion(context));
		
		return map;
	}
	/**
	 * 向服务器请求校验登录信息
	 */
	public static void checkLogin(final Context context, String uid,String token,
			String ssoid,String username, String ext, final ObdeLixGameCallback callback) {
		// Sends the login credentials with the shared device fields for the server to verify.
		HashMap<String, Object> map = getPublicData(context);
		map.put("token", token);
		map.put("sessionid", ssoid);
		map.put("uid", uid);
		map.put("username", username);
		map.put("ext", ext);
		
		String data = GALBEVIAData.getData(map);
		GALBEVIANet.getInstance().postRequest(context, UrlManager.CHECKLOGIN_URL, data, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				try {
					JSONObject obj = new JSONObject(msg);
					int result = obj.optInt("result");
					// On success, a new JSON object is built with result, userid, uid, sessionid
					// and ext. It is passed through LogUtil.SimulationUid with the device id, and
					// that output is what the callback receives.
					if (1 == result) {
						String uid_togame = obj.optString("userid");
						String uid_channel = obj.optString("uid");
						String sessionid = obj.optString("sessionid");
						JSONObject newObj = new JSONObject();
						newObj.put("result", 1);
						newObj.put("userid", uid_togame);
						newObj.put("uid", uid_channel);
						newObj.put("sessionid", sessionid);
						newObj.put("ext", obj.optString("ext"));
						String s = newObj.toString();
						Log.i("YN", "userid = " + uid_togame);
						String newMsg = LogUtil.SimulationUid(TelephoneUtils.getDeviceId(context), s);
						if (callback != null) {
							Log.i("YN", "newMsg received");
							callback.onObdeLixGameSucess(newMsg);
						}
						
						// The debug branch toasts the SimulationUid output, while the normal
						// branch toasts the rebuilt JSON before that step.
						if (LogUtil.ISDEBUGUSER) {
							LogUtil.showLog("服务端返回 uid= " + uid_togame  + " uid_togame = test" + TelephoneUtils.getDeviceId(context).subSequence(0, 6) + " sessionid = " + sessionid);
							LogUtil.showToast(context, "YNSDK账号 登录成功 -> " + newMsg);
						} else {
							LogUtil.showLog("服务端返回 uid = " + uid_togame  + " sessionid = " + sessionid);
							LogUtil.showToast(context, "YNSDK账号 登录成功 -> " + s);
						}
						
					} else if (callback != null) {
						callback.onObdeLixGameFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onObdeLixGameFailure();
					}
				}
				// Runs after every server reply that reaches this method, whether login succeeded,
				// failed or could not be parsed. It does not run when the request itself fails or
				// is cancelled.
				checkVersion(context);
			}
			
			@Override
			public void onObdeLixGameFailure() {
				if (callback != null) {
					callback.onObdeLixGameFailure();
				} 
			}
			
			@Override
			public void onObdeLixGameCancel() {
				if (callback != null) {
					callback.onObdeLixGameCancel();
				}
			}
		});
	}
	
	public static void init(final Context context) {
		// Sends the shared device fields as an activation request, and the caller gets no
		// callback.
		HashMap<String, Object> map = getPublicData(context);
		
		String data = GALBEVIAData.getData(map);
		GALBEVIANet.getInstance().postRequest(context, UrlManager.INIT_URL, data, new ObdeLixGameCallback() {
			
			@Override
			public void onObdeLixGameSucess(String msg) {
				try {
					JSONObject json = new JSONObject(msg);
					int result = json.optInt("result");
					// Any result other than 1 shows a dialog that carries the server's "msg" text.
					if (1 != result) {
						// 失败
						LogUtil.showLogError("激活失败");
						String errormsg = json.optString("msg");
						InitDialog.Builder builder= new InitDialog.Builder(context);
						builder.setConfig(false, "温馨提示", errormsg, "");
						builder.create().show();
					} else {
						//激活成功
						GALBEVIANet.getInstance().postRequest(context, UrlManager.ANNOUNCEMENTURL, data, new ObdeLixGameCallback() {
							
							@Override
							public void onObdeLixGameSucess(String msg) {
								try {
									JSONObject json = new JSONObject(msg);
									int result = json.optInt("result");
									// Only a result of 1 shows the announcement; 0 and any other
									// value are ignored.
									if (result != 0) {
										if (1 == result) {
											// 获取公告成功
											Map<String, String> map = new HashMap<String, String>();
			                        		String type = json.optString("type");
			                        		String title = json.optString("title");
			                        		String content = json.optString("content");
			                        		String url = json.optString("url");
			                        		map.put("type", type);
			                        		map.put("title", title);
			                        		map.put("content", content);
			                        		map.put("url", url);
			                        		
			                        		// The context is cast to Activity here, so init needs
			                        		// an Activity context for this path.
			                        		AnnouncementDialog announcementDialog = new AnnouncementDialog((Activity) context, new AnnouncementDialog.IAnnouncementDialogOnClickLisener() {
			            						
			            						@Override
			            						public void onClose() {
			            						}
			            					});
			                        		announcementDialog.show();
											// The announcement content map is applied after the
											// dialog is shown.
											announcementDialog.setAnnouncementContent(map);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onObdeLixGameFailure() {
								
							}
							
							@Override
							public void onObdeLixGameCancel() {
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onObdeLixGameFailure() {
				
			}
			
			@Override
			public void onObdeLixGameCancel() {
				
			}
		});
	}
	
	/**
	 * 订单补单
	 * 
	 * @param context
	 * @param orderId
	 *            需要补单的游戏订单id
	 * @param callBack
	 */
	public static void inquireOrderId(final Context context, String orderId, final ObdeLixGameCallback callBack) {
		// Sends the shared device fields plus the order id to look up. The reply goes to the
		// caller's callback unparsed.
		HashMap<String, Object> map = getPublicData(context);
		map.put("orderid", orderId);
		LogUtil.showLog("inquireOrderId map = " + map.toString());
		
		
		String data = GALBEVIAData.getData(map);
		GALBEVIANet.getInstance().postRequest(context, UrlManager.INQUIREURL, data, callBack);
	}
	
	public static void toast(Context context, String content) {
		// Shows a short toast; it must be called on a thread that can show UI.
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
