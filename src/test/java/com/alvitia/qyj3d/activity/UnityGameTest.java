/*
 * Runs UnityMainActivity under Robolectric and calls its public methods directly, as Unity scripts
 * reach them, then checks three places: messages sent to Unity, read back from the
 * UnitySendMessage log tag as SdkManager.method(argument); requests recorded by the local server,
 * through AppHarness.received; and other libraries' log lines. Each test gets a fresh activity
 * after the server and logged-out state are reset, and start yields onInitSuccess as message 0,
 * which is why later indexes begin at 1.
 */
package com.alvitia.qyj3d.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.galbevia.game.AppHarness;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The Unity game's activity, its methods called by name as Unity's scripts call them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameTest {
	private ActivityController<UnityMainActivity> controller;
	private UnityMainActivity game;

	@Before
	public void setUp() throws Exception {
		// Must run before the activity is built, because creating it already sends the activation
		// request.
		AppHarness.startServer();
		controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
		game = controller.get();
		// Waits for that request's answer so onInitSuccess is already logged when a test begins.
		AppHarness.settle();
	}

	@After
	public void tearDown() {
		AppHarness.settle();
	}

	/** Unity 收到的消息 */
	private static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startShowsUnityAndInitsTheSdk() {
		assertTrue(AppHarness.logs("CrashReport").contains("initCrashReport appId=YOUR_BUGLY_APP_ID"));
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(game, UnityPlayer.currentActivity);
		assertTrue(AppHarness.logs("GCloudVoice").contains("init UnityMainActivity"));
		assertEquals("[SdkManager.onInitSuccess()]", unity().toString());
		assertEquals(1, AppHarness.received("/Activate").size());
	}

	@Test
	public void accountCallsReachUnity() {
		game.loginSdk("info");
		AppHarness.settle();
		// The JSON payload must begin with result 1 and a userid starting with 1.
		assertTrue(unity().get(1).startsWith("SdkManager.onLoginSuccess({\"result\":1,\"userid\":\"1"));
		assertTrue(game.hasSwitchAccount());
		game.switchAccount();
		AppHarness.settle();
		assertTrue(unity().get(2).startsWith("SdkManager.onLoginSuccess("));
		assertTrue(game.hasLogout());
		game.logout();
		// No settle needed: the logout message is already sent when logout returns.
		assertEquals("SdkManager.onLogoutSuccess()", unity().get(3));
	}

	@Test
	public void roleLogsReachTheServer() {
		game.loginSdk("info");
		AppHarness.settle();
		// The thirteen strings follow ISdkManager.createRoleLog after its Activity and Context:
		// roleId, roleName, roleType, roleLv, roleVipLv, roleSex, roleCTime, partyName, serverId,
		// serverName, diamond, moneyType, custom.
		game.createRoleLog("r1", "剑客", "战士", "10", "1", "男", "1488853527", "公会", "1001", "一服", "600", "钻石", "");
		AppHarness.settle();
		game.roleLvUpgradeLog("r1", "剑客", "战士", "11", "1", "男", "1488853527", "公会", "1001", "一服", "600", "钻石", "");
		AppHarness.settle();
		game.enterSceneLog("r1", "剑客", "战士", "11", "1", "男", "1488853527", "公会", "1001", "一服", "600", "钻石", "");
		AppHarness.settle();
		List<String> reports = AppHarness.received("/GameInfo");
		assertEquals(3, reports.size());
		// Action codes are 2 for creation, 4 for level up and 3 for entering a scene; the level
		// string arrives as the JSON number 10, unquoted.
		assertTrue(reports.get(0).contains("\"action\":2") && reports.get(0).contains("\"level\":10"));
		assertTrue(reports.get(1).contains("\"action\":4") && reports.get(1).contains("\"level\":11"));
		assertTrue(reports.get(2).contains("\"action\":3") && reports.get(2).contains("\"roleid\":\"r1\""));
	}

	@Test
	public void unpaidPayReachesUnityAsPayFail() {
		game.loginSdk("info");
		AppHarness.settle();
		// Arguments follow ISdkManager.pay minus Activity and Context; amount 600 becomes
		// totalprice and custom order1 becomes cporderid in the order request.
		game.pay("r1", "剑客", "10", "1001", "一服", "600", "10", "p1", "钻石", "60钻石", "order1");
		AppHarness.settle();
		String order = AppHarness.received("/Pay").get(0);
		assertTrue(order.contains("\"totalprice\":\"600\"") && order.contains("\"cporderid\":\"order1\""));
		// startServer left the channel declining payments, so after init (0) and login (1) the
		// third message is onPayFail.
		assertEquals("SdkManager.onPayFail()", unity().get(2));
	}

	@Test
	public void exitCallsReachUnityAndCloseTheApp() throws Exception {
		assertTrue(game.hasExitDialog());
		game.showExitDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AppHarness.press(game, "确定");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SdkManager.onExitGame()", unity().get(1));

		game.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SdkManager.onExitGame()", unity().get(2));
		// exitGame only notifies Unity; the activity keeps running.
		assertFalse(game.isFinishing());

		// Schedules an RTC alarm, finishes the activity and kills the process; Robolectric only
		// records the kill, so the test can go on.
		game.doRestartApp(1000);
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		assertEquals(AlarmManager.RTC, shadowOf(alarms).getNextScheduledAlarm().getType());
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// A second activity is needed because game is already finishing.
		UnityMainActivity other = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
		other.quitkApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void channelInfoComesFromTheManifest() {
		assertEquals("yayawan", game.getGameChannelId());
		assertEquals("1001", game.getChannelParameter1());
		assertEquals("10086", game.getChannelParameter2());
		assertFalse(game.hasChannelCenter());
		game.openChannelCenter();
	}

	@Test
	public void deviceTools() throws Exception {
		assertEquals(Build.VERSION.RELEASE, game.GetDeviceVersion());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(game.CheckExternalStorage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(game.CheckExternalStorage());
		assertEquals("com.galbevia.demo", game.GetPackageName());
		assertEquals("02:00:00:00:00:00", game.GetMAC());
		assertEquals("", game.GetMEID());
		assertFalse(game.CheckEmulator());
		// Overriding the reported hardware name flips CheckEmulator to true.
		ShadowBuild.setHardware("ranchu");
		assertTrue(game.CheckEmulator());

		// The permission is granted first; with two slots GetIMEI returns one IMEI per slot in
		// slot order.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneCount(2);
		shadowOf(tm).setImei(0, "860000000000001");
		shadowOf(tm).setImei(1, "860000000000002");
		assertArrayEquals(new String[] {"860000000000001", "860000000000002"}, game.GetIMEI());

		String cpu = game.getCpuName();
		// getCpuName reads the real /proc/cpuinfo of the machine running the test, so the
		// expectation comes from the same file: a name only where a Hardware or model name line
		// exists, and always a substring of it.
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
		boolean named = cpuinfo.contains("Hardware") || cpuinfo.contains("model name");
		assertEquals(named, !cpu.isEmpty());
		assertTrue(cpuinfo.contains(cpu));
	}

	@Test
	public void screenBrightnessIsReadAndSet() {
		game.GetSreenBrightness();
		shadowOf(Looper.getMainLooper()).idle();
		// The getter answers through the main looper, hence the idle; -1.0 is the window default,
		// BRIGHTNESS_OVERRIDE_NONE.
		assertEquals("SdkManager.GetScreenBrightnessCallBack(-1.0)", unity().get(1));
		game.SetSreenBrightness(0.5f);
		game.GetSreenBrightness();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0);
		assertEquals("SdkManager.GetScreenBrightnessCallBack(0.5)", unity().get(2));
	}

	@Test
	public void fringeHeightOnlyOnNotchedScreens() {
		assertEquals(0, game.GetFringeHeight());
		// Declaring this vendor system feature marks the screen as notched, after which the fringe
		// height equals the status bar height.
		shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertEquals(game.getStatusBarHeight(), game.GetFringeHeight());
		assertTrue(game.GetFringeHeight() > 0);
	}

	@Test
	public void lifecycleIsHandedOnToTheSdkAndUnity() {
		controller.pause().stop().restart().start().resume();
		// The channel's log shows each lifecycle call forwarded in order.
		assertTrue(AppHarness.logs("YaYaWan").contains("onPause\nonStop\nonRestart\nonResume"));
		String unity = AppHarness.logs("Unity");
		assertTrue(unity.indexOf("pause") < unity.lastIndexOf("resume"));
		controller.pause().stop().destroy();
		// Destroying makes quit Unity's last logged call and onDestroy the channel's last.
		assertTrue(AppHarness.logs("Unity").endsWith("quit\n"));
		assertTrue(AppHarness.logs("YaYaWan").endsWith("onDestroy\n"));
	}

	@Test
	public void androidApiCheckerKnowsItsApis() throws Exception {
		// AndroidAPIChecker sits in the default package, so it is reached by reflection; hasAPI is
		// true for the five names and false for blank or unknown ones.
		Method hasAPI = Class.forName("AndroidAPIChecker").getMethod("hasAPI", String.class);
		for (String name : new String[] {"quitkApp", "doRestartApp", "DownloadManager", "gvoice", "GetFringeHeight"}) {
			assertTrue(name, (Boolean) hasAPI.invoke(null, name));
		}
		assertFalse((Boolean) hasAPI.invoke(null, " "));
		assertFalse((Boolean) hasAPI.invoke(null, "Unknown"));
	}
}
