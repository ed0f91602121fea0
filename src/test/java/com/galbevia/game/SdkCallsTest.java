/*
 * Tests the game SDK's calls under Robolectric, with the SDK server started through AppHarness and
 * a bare Activity built before each test. Results reach the tests three ways: callback names that
 * the proxy listener collects into calls, toasts and log items read from Robolectric's shadows,
 * and answers the server is made to give, such as a paid order after markPaid. Static state that a
 * test changes is put back: tearDown clears LogUtil.ISDEBUGUSER, dipRoundsToPixels restores the
 * density, and the location test clears ReYunLocationUtil's singleton before each start.
 */
package com.galbevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.obdelix.DemoActivity;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;
import com.galbevia.game.lib.util.BlackUtil;
import com.galbevia.game.lib.util.GALBEVIAData;
import com.galbevia.game.lib.util.MD5;
import com.galbevia.game.lib.util.PixValue;
import com.galbevia.game.lib.util.SplashDialog;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.galbevia.game.lib.util.Util;
import com.reyun.tracking.utils.ReYunLocationUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SDK calls a game makes, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
	private Activity activity;
	/**
	 * Names of listener methods in call order, shared by every proxy that listener() returns
	 * within one test.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AppHarness.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppHarness.settle();
		LogUtil.ISDEBUGUSER = false;
	}

	/** 记下各回调名字的游戏监听 */
	private GALBEVIAListener listener() {
		// Every method called on the proxy, toString, hashCode and equals included, comes to this
		// handler, which records the name and returns null.
		return (GALBEVIAListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GALBEVIAListener.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return null;
					}
				});
	}

	@Test
	public void splashDialogShowsTheImageForTwoSeconds() throws Exception {
		GALBEVIA.getInstance().splash(activity, true);
		Dialog dialog = AppHarness.showingDialogs().get(0);
		assertTrue(dialog instanceof SplashDialog);
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0).getBackground() instanceof BitmapDrawable);
		// Waits in real time rather than advancing the looper clock, then runs what was posted to
		// the main looper. The 200 ms beyond two seconds is slack.
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitGameDialogConfirmsOrCancels() {
		// Three rounds on one activity. Cancel must call nothing and close the dialog. Confirm
		// must call onExitGame once and leave the activity running. With meta-data isFinish set to
		// true, confirm must also finish the activity.
		LogUtil.ExitGameDialog(activity, listener(), null);
		shadowOf(Looper.getMainLooper()).idle();
		AppHarness.press(activity, "取消");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.isEmpty());
		assertTrue(AppHarness.showingDialogs().isEmpty());

		LogUtil.ExitGameDialog(activity, listener(), null);
		shadowOf(Looper.getMainLooper()).idle();
		AppHarness.press(activity, "确定");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[onExitGame]", calls.toString());
		assertFalse(activity.isFinishing());

		AppHarness.setMetaData("isFinish", true);
		LogUtil.ExitGameDialog(activity, listener(), null);
		shadowOf(Looper.getMainLooper()).idle();
		AppHarness.press(activity, "确定");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inquireOrderAnswersPaidOnlyForAPaidOrder() {
		final List<String> answers = new ArrayList<String>();
		ObdeLixGameCallback callback = new ObdeLixGameCallback() {
			public void onObdeLixGameSucess(String msg) {
				answers.add(msg);
			}

			public void onObdeLixGameFailure() {
				answers.add("failure");
			}

			public void onObdeLixGameCancel() {
			}
		};
		// The first inquiry is settled before the order is marked paid, so the server's /Inquire
		// answers result 0 and then 1. Both answers arrive through onObdeLixGameSucess as the
		// server's JSON, and the failure callback adds nothing.
		Util.inquireOrderId(activity, "GB1", callback);
		AppHarness.settle();
		AppHarness.server.markPaid("GB1");
		Util.inquireOrderId(activity, "GB1", callback);
		AppHarness.settle();
		assertEquals("[{\"result\":0}, {\"result\":1}]", answers.toString());
	}

	@Test
	public void metaDataReadersWithAndWithoutTheirKey() {
		Context c = activity;
		assertEquals("1001", Util.getGameId(c));
		assertEquals("yayawan", Util.getChannel(c));
		assertEquals("10086", Util.getAppId(c));
		assertEquals("demoappkey", Util.getAppKey(c));
		assertEquals("demoappsecret", Util.getAppSecret(c));
		assertEquals("20001", Util.getCpId(c));
		assertEquals("模拟游戏", Util.getGameName(c));
		assertEquals("demotrackkey", Util.getTrackKey(c));
		assertEquals("yayawan", Util.getTrackChannelId(c));
		assertEquals(2, Util.getChannelVersion(c));
		assertEquals("GALBEVIA", Util.getAdType(c));
		assertEquals("GALBEVIA Demo", Util.getAppName(c));
		assertEquals("demotrackkey", LogUtil.getMetaData(c, "YNSDKTRACKKEY"));
		assertEquals("_demoappkey", BlackUtil.getMetaData(c, "YNSDKGAMEAPPKEY"));
		assertEquals(2, BlackUtil.getMetaDataInt(c, "YNSDKCHANNEL_VERSION"));
		// With index 1 a charging id is found without any product-name entry. With index 2 and no
		// entry, the result is null.
		assertEquals("pay_1", LogUtil.getChargingID(c, 1, "测试商品", "说明"));
		assertTrue(LogUtil.isScreenOrientation(c));
		assertFalse(LogUtil.isFinish(c));

		// Setting meta-data to null removes it: the id reader then gives null and the channel
		// version falls back to 1.
		AppHarness.setMetaData("YNSDKGAMEAPPID", null);
		AppHarness.setMetaData("YNSDKCHANNEL_VERSION", null);
		assertNull(Util.getAppId(c));
		assertEquals(1, Util.getChannelVersion(c));
		assertNull(LogUtil.getChargingID(c, 2, "测试商品", "说明"));
		// A Name<product> entry is found after the product name is trimmed, so "测试商品 " finds
		// Name测试商品, and the leading underscore of "_pay_name" is dropped from the answer.
		AppHarness.setMetaData("Name测试商品", "_pay_name");
		assertEquals("pay_name", LogUtil.getChargingID(c, 2, "测试商品 ", "说明"));
	}

	@Test
	public void blackUtilChecksEveryParameter() {
		// With every parameter valid the check gives true. A space inside the product name, or a
		// null role name in the submit check, gives false and a toast naming the field.
		assertTrue(BlackUtil.showLogOfPay(activity, "o1", 100, "p1", "说明", "商品", "元宝", "1", 10, "公会",
				"r1", "角色", "s1", "一服", "ext", "600", "10"));
		assertFalse(BlackUtil.showLogOfPay(activity, "o1", 100, "p1", "说明", "商 品", "元宝", "1", 10, "公会",
				"r1", "角色", "s1", "一服", "ext", "600", "10"));
		assertEquals("[商品名称ProductName] 参数格式有误", ShadowToast.getTextOfLatestToast());
		assertFalse(BlackUtil.showLogOfSubmitData(activity, "s1", "一服", "r1", null, 10, "公会", "战士", "1",
				"600", 2, 1488853527, 1488855527));
		assertEquals("[角色昵称RoleName] 参数格式有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testUserSeesTheSimulatedUid() throws Exception {
		// The device id must have at least six characters and stay the same between calls, since
		// the simulated userid is built from its first six.
		String deviceId = TelephoneUtils.getDeviceId(activity);
		assertTrue(deviceId.length() >= 6);
		assertEquals(deviceId, TelephoneUtils.getDeviceId(activity));
		String msg = "{\"result\":1,\"userid\":\"10001\",\"uid\":\"yyw1\"}";
		assertEquals(msg, LogUtil.SimulationUid(deviceId, msg));

		LogUtil.ISDEBUGUSER = true;
		// With the flag on, the userid becomes "test" plus the first six characters of the device
		// id: an id "a1b2c3d4" gives "testa1b2c3". The pay lookup still answers the server's
		// userid 10001 for the argument "other".
		String simulated = LogUtil.SimulationUid(deviceId, msg);
		assertEquals("test" + deviceId.substring(0, 6), new JSONObject(simulated).getString("userid"));
		assertEquals("10001", LogUtil.getObdeLixGameUidOfPay("other"));
	}

	@Test
	public void dipRoundsToPixels() {
		// PixValue.m is shared static state, so its density is restored even when an assertion
		// fails. At density 1.5, 2.6 dip is 3.9 pixels and must give 4, where truncation would
		// give 3; 16 dip gives exactly 24.
		float density = PixValue.m.density;
		PixValue.m.density = 1.5f;
		try {
			assertEquals(4, PixValue.dip.valueOf(2.6f));
			assertEquals(24, PixValue.dip.valueOf(16));
		} finally {
			PixValue.m.density = density;
		}
	}

	@Test
	public void requestEncodingRoundTripsAndRejectsOtherText() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gameid", "1001");
		map.put("level", 11);
		// The encoded request must be a single line, and decoding it gives back the JSON with the
		// number still an int. An HTML error page, and Base64 text that getData did not produce,
		// both decode to null. MD5 of "abc" is checked against its standard value.
		String data = GALBEVIAData.getData(map);
		assertFalse(data.contains("\n"));
		JSONObject back = new JSONObject(GALBEVIAData.decode(activity, data));
		assertEquals("1001", back.getString("gameid"));
		assertEquals(11, back.getInt("level"));
		assertNull(GALBEVIAData.decode(activity, "<html>502 Bad Gateway</html>"));
		assertNull(GALBEVIAData.decode(activity, "aGVsbG8="));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5encode("abc"));
	}

	@Test
	public void trackingAsksTheLocationOnceAtInit() {
		// Clearing the singleton makes the next Tracking init build a new ReYunLocationUtil that
		// checks permissions again. Without any location permission, it logs that GPS permission
		// is needed.
		ReflectionHelpers.setStaticField(ReYunLocationUtil.class, "sInstance", null);
		Robolectric.buildActivity(DemoActivity.class).setup();
		AppHarness.settle();
		assertTrue(ShadowLog.getLogsForTag("ReYunLocationUtil").get(0).msg.contains("Need gps permission!"));

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SharedPreferences gps = startWithLastLocation(LocationManager.GPS_PROVIDER, 31.23, 121.47);
		assertEquals("31.23", gps.getString("lat", null));
		assertEquals("121.47", gps.getString("lon", null));

		// 只有粗略定位权限：读网络定位，不读 GPS
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// The same gpsxml preferences are written again, so lat now holds the network provider's
		// value.
		assertEquals("39.9", startWithLastLocation(LocationManager.NETWORK_PROVIDER, 39.9, 116.4).getString("lat", null));
	}

	/** 给 provider 一个最近位置，重新启动 demo（定位单例重建），返回保存位置的 gpsxml */
	private SharedPreferences startWithLastLocation(String provider, double latitude, double longitude) {
		// Cleared on every start so that the activity's setup builds a new instance, which reads
		// the current permissions and last location.
		ReflectionHelpers.setStaticField(ReYunLocationUtil.class, "sInstance", null);
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
		Robolectric.buildActivity(DemoActivity.class).setup();
		AppHarness.settle();
		return app.getSharedPreferences("gpsxml", Context.MODE_PRIVATE);
	}
}
