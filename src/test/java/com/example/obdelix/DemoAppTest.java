/*
 * Starts the demo app under Robolectric against the local SdkServer and walks the SDK's flows as a
 * user meets them: splash, crash-report setup, activation and announcement, login and version
 * check, update download, account switch, payment in the app and through a web page, role reports,
 * back-key exit and lifecycle forwarding. Controls are found and clicked by their visible label
 * through AppHarness, and each server answer a test depends on is chosen by setting a server field
 * before the demo starts.
 */
package com.example.obdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galbevia.game.AppHarness;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.lib.util.GALBEVIASplashActivity;
import com.galbevia.game.lib.util.InitDialog;
import com.galbevia.game.lib.util.ResourceUtil;
import com.galbevia.game.lib.util.WebViewActivity;
import com.galbevia.server.SdkServer;
import com.yayawan.main.YaYaWan;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo app, started as Android starts it, with the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
	/**
	 * Lets a test shape the server's answers (announcement, latest version, web pay) and mark
	 * orders paid; startServer resets these for every test.
	 */
	private SdkServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
	}

	@After
	public void tearDown() {
		AppHarness.settle();
	}

	private DemoActivity startDemo() {
		// Settling lets the activation and announcement requests made at start finish before the
		// test reads the screen.
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		AppHarness.settle();
		return demo;
	}

	private void press(Activity demo, String label) {
		// Fails with the label as message when no visible control shows it, then waits for any
		// request the click started.
		assertTrue(label, AppHarness.press(demo, label));
		AppHarness.settle();
	}

	@Test
	public void appStartSetsUpCrashReportWithManifestValues() {
		assertTrue(AppHarness.logs("CrashReport").contains(
				"appId=demobuglyappid channel=yayawan version=1.0 package=com.galbevia.demo"));

		// With the crash-report app id removed and the log cleared, running the application setup
		// again logs nothing under CrashReport.
		AppHarness.setMetaData("YNSDKBUGLY", null);
		ShadowLog.clear();
		GALBEVIA.getInstance().application((Application) RuntimeEnvironment.getApplication());
		assertEquals("", AppHarness.logs("CrashReport"));
	}

	@Test
	public void launcherShowsSplashThenStartsDemo() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.galbevia.demo");
		ActivityController<GALBEVIASplashActivity> splash = Robolectric
				.buildActivity(GALBEVIASplashActivity.class, launcher).create().start().resume();
		ImageView image = (ImageView) splash.get().getWindow().getDecorView().findViewWithTag("image_view_splash");
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		// Created, started and resumed but not yet visible, the splash has started nothing.
		assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity());

		splash.visible();
		// Once visible, three seconds of main-looper time start DemoActivity and finish the
		// splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void initActivatesThenShowsTheServersAnnouncement() {
		startDemo();
		assertEquals(1, AppHarness.received("/Activate").size());
		assertEquals(1, AppHarness.received("/Announcement").size());
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		// By default the server has no announcement, so init only toasts.
		assertTrue(AppHarness.showingDialogs().isEmpty());

		server.announcementTitle = "维护公告";
		server.announcementContent = "今晚维护";
		startDemo();
		Dialog dialog = AppHarness.showingDialogs().get(0);
		assertEquals("[维护公告, 今晚维护]", AppHarness.texts(dialog).toString());
		// The close image dismisses the text announcement.
		dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "announcement_dialog_delete_im")).performClick();
		assertFalse(dialog.isShowing());

		// The title set above still applies; with a URL the dialog shows only the title as text
		// and loads the URL in its web view.
		server.announcementUrl = AppHarness.base() + "/notice";
		startDemo();
		dialog = AppHarness.showingDialogs().get(0);
		assertEquals("[维护公告]", AppHarness.texts(dialog).toString());
		WebView web = (WebView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "announcement_dialog_wv"));
		assertEquals(server.announcementUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refusedActivationShowsTheServersMessage() {
		// Without the channel-type meta-data the server refuses activation; its message is shown
		// in a dialog and no announcement is requested.
		AppHarness.setMetaData("GALBEVIA_CHANNELTYPE", null);
		startDemo();
		List<String> texts = AppHarness.texts(AppHarness.showingDialogs().get(0));
		assertEquals("温馨提示", texts.get(0));
		assertEquals("激活失败，缺少参数 channel", texts.get(1));
		assertTrue(AppHarness.received("/Announcement").isEmpty());
	}

	@Test
	public void loginChecksAtServerThenPromptsNewerVersion() {
		// A latest version of 2 makes login go on to a version check that shows the update dialog;
		// the login request carries a token and tracking logs login 1.
		server.latestVersion = 2;
		DemoActivity demo = startDemo();
		press(demo, "登录");
		List<String> login = AppHarness.received("/Login");
		assertEquals(1, login.size());
		assertTrue(login.get(0).contains("\"token\""));
		assertTrue(AppHarness.logs("Tracking").contains("] login 1"));
		assertEquals(1, AppHarness.received("/Version").size());
		List<String> texts = AppHarness.texts(AppHarness.showingDialogs().get(0));
		assertEquals("[版本更新, 请您更新游戏版本, 取消, 确定]", texts.toString());
	}

	@Test
	public void updateDownloadsTheFileThenInstallsIt() {
		server.latestVersion = 2;
		DemoActivity demo = startDemo();
		press(demo, "登录");
		press(demo, "确定");
		// The download runs outside GALBEVIANet, so settle alone does not wait for it; settleUntil
		// waits for the demo to finish.
		AppHarness.settleUntil(() -> demo.isFinishing());
		File apk = new File(Environment.getExternalStorageDirectory(), "Update/galbevia_demo_2.apk");
		// All 262144 bytes land under Update/ on external storage, in a file named after version
		// 2.
		assertEquals(256 * 1024, apk.length());
		Intent install = null;
		// Keeps the last ACTION_VIEW intent among all started activities: the install request.
		for (Intent intent : AppHarness.startedActivities()) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				install = intent;
			}
		}
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(AppHarness.showingDialogs().isEmpty());
		assertTrue(demo.isFinishing());
	}

	@Test
	public void failedDownloadToasts() {
		DemoActivity demo = startDemo();
		InitDialog.Builder builder = new InitDialog.Builder(demo);
		// An update dialog built by hand with a URL the server does not have, so the download
		// fails after the progress bar appears.
		builder.setConfig(true, "版本更新", "请您更新游戏版本", AppHarness.base() + "/missing/game.apk");
		builder.create().show();
		press(demo, "确定");
		ProgressBar progress = (ProgressBar) AppHarness.showingDialogs().get(0)
				.findViewById(ResourceUtil.getId(demo, "galbevia_update_progress"));
		assertNotNull(progress);
		AppHarness.settleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeAccountLogsInAgainAndLogoutToasts() {
		DemoActivity demo = startDemo();
		press(demo, "登录");
		press(demo, "切换账号");
		List<String> login = AppHarness.received("/Login");
		assertEquals(2, login.size());
		// Switching account sends a second, different login request and logs the channel's logout.
		assertFalse(login.get(0).equals(login.get(1)));
		assertTrue(AppHarness.logs("YaYaWan").contains("logout"));

		GALBEVIA.getInstance().logout(demo);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payGoesThroughServerOrderThenChannel() {
		DemoActivity demo = startDemo();
		press(demo, "支付");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Before login the payment fails without reaching the channel.
		assertFalse(AppHarness.logs("YaYaWan").contains("pay "));

		press(demo, "登录");
		press(demo, "支付");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// After login it reaches the channel, which declines by default.
		assertTrue(AppHarness.logs("YaYaWan").contains("pay GB"));

		// With the next payment set to succeed, success also logs a payment line for tracking.
		YaYaWan.getInstance().setNextPaySuccess(true);
		press(demo, "支付");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHarness.logs("Tracking").contains("payment GB"));
	}

	@Test
	public void webPayChecksTheOrderWhenThePageCloses() {
		// Swop 1 makes payment open a web page; draining started activities after login leaves the
		// pay page as the first intent openWebPay finds.
		server.swop = "1";
		DemoActivity demo = startDemo();
		press(demo, "登录");
		AppHarness.startedActivities();

		press(demo, "支付");
		WebViewActivity first = openWebPay();
		// Closing the page while the order is unpaid ends in a failure toast.
		press(first, "返回");
		AppHarness.settleUntil(() -> first.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());

		press(demo, "支付");
		WebViewActivity web = openWebPay();
		// Marks this page's order paid, then the back key closes the page; the second Swop query
		// carries a sign parameter.
		server.markPaid(web.getIntent().getStringExtra("orderId"));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.settleUntil(() -> web.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHarness.received("/Swop").get(1).contains("sign="));

		// 证书错误：不弹出信任询问，直接取消加载
		WebView view = (WebView) web.findViewById(ResourceUtil.getId(web, "galbevia_pay_webView"));
		final List<String> answers = new ArrayList<String>();
		shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void proceed() {
				answers.add("proceed");
			}

			@Override
			public void cancel() {
				answers.add("cancel");
			}
		}, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, view.getUrl()));
		assertEquals("[cancel]", answers.toString());
		assertTrue(AppHarness.showingDialogs().isEmpty());
	}

	private WebViewActivity openWebPay() {
		// Takes the first intent started since the last drain and checks the page loads PayPage
		// with that order id.
		Intent intent = AppHarness.startedActivities().get(0);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(ResourceUtil.getId(web, "galbevia_pay_webView"));
		assertEquals(AppHarness.base() + "/PayPage?orderid=" + intent.getStringExtra("orderId"),
				shadowOf(view).getLastLoadedUrl());
		return web;
	}

	@Test
	public void roleReportsReachTheServer() {
		DemoActivity demo = startDemo();
		press(demo, "登录");
		press(demo, "创建角色上传");
		press(demo, "进入游戏上传");
		press(demo, "等级改变上传");
		press(demo, "退出游戏上传");
		List<String> reports = AppHarness.received("/GameInfo");
		// Four reports in button order carry action codes 2 to 5, each with the demo's role id and
		// its two timestamps.
		assertEquals(4, reports.size());
		for (int i = 0; i < 4; i++) {
			assertTrue(reports.get(i).contains("\"action\":" + (i + 2)));
			assertTrue(reports.get(i).contains("\"roleid\":\"1001001\""));
			assertTrue(reports.get(i).contains("\"roleCTime\":1488853527"));
			assertTrue(reports.get(i).contains("\"rolechangeTime\":1488855527"));
		}

		// A null role info is refused with a toast instead of a report.
		GALBEVIA.getInstance().levelChange(demo, null);
		assertEquals("roleInfo为空，数据采集失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyExitsTheGame() {
		DemoActivity demo = startDemo();
		// The back key leads to the exit toast, a tracking exit line and finishing the demo.
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHarness.settle();
		assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHarness.logs("Tracking").contains("] exit"));
		assertTrue(demo.isFinishing());
	}

	@Test
	public void lifecycleIsHandedToTheChannel() {
		ActivityController<DemoActivity> demo = Robolectric.buildActivity(DemoActivity.class).setup();
		AppHarness.settle();
		// Runs a full cycle with a restart; each listed channel call must appear at least once in
		// the channel log.
		demo.pause().stop().restart().start().resume().pause().stop().destroy();
		String log = AppHarness.logs("YaYaWan");
		for (String call : new String[] {"initSdk", "onCreate", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
			assertTrue(call, log.contains(call));
		}
	}
}
