/*
 * Holds the SDK server endpoints as public static fields built from HOST plus a path; they are not
 * final, so they can be reassigned at run time.
 */
package com.galbevia.game.lib.net;

/**
 * SDK 服务器地址
 */
public class UrlManager {
	private static final String HOST = "https://sdk.example";

	public static String INIT_URL = HOST + "/Activate";// 激活
	public static String CHECKLOGIN_URL = HOST + "/Login";// 登录校验
	public static String PAY_URL = HOST + "/Pay";// 下单
	public static String REPINFO_URL = HOST + "/GameInfo";// 角色信息上报
	public static String VERSIONURL = HOST + "/Version";// 版本更新
	public static String ANNOUNCEMENTURL = HOST + "/Announcement";// 公告
	public static String INQUIREURL = HOST + "/Inquire";// 订单补单
	public static String SWOPURL = HOST + "/Swop";// 网页支付结果查询
}
