/*
 * Holds the helpers DemoAppTest and UnityGameTest share. startServer starts one SdkServer per JVM
 * on first use, points every UrlManager endpoint at it and resets its answers, the channel's
 * payment result and the SDK's logged-in user on each call; received filters what the server
 * recorded. settle and settleUntil wait by draining the main looper and polling GALBEVIANet's
 * private isloading flag, and press and texts walk the view trees of showing dialogs and an
 * activity.
 */
package com.galbevia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevia.game.lib.net.UrlManager;
import com.galbevia.game.lib.util.GALBEVIANet;
import com.galbevia.server.SdkServer;
import com.yayawan.main.YaYaWan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the start and the tests share: the SDK server stand-in on 127.0.0.1, the wait for
 * the SDK's requests, and pressing and reading what is on the screen.
 */
public class AppHarness {
	/**
	 * Static, so one server and base URL serve every test in the JVM.
	 */
	public static SdkServer server;
	private static String base;

	/** 启动（一次）服务器替身，把 UrlManager 指向它，恢复它的默认设置和未登录状态 */
	public static SdkServer startServer() throws Exception {
		if (server == null) {
			server = new SdkServer();
			base = server.start();
		}
		// Each endpoint keeps its path; only the host changes to the server's base.
		UrlManager.INIT_URL = base + "/Activate";
		UrlManager.CHECKLOGIN_URL = base + "/Login";
		UrlManager.PAY_URL = base + "/Pay";
		UrlManager.REPINFO_URL = base + "/GameInfo";
		UrlManager.VERSIONURL = base + "/Version";
		UrlManager.ANNOUNCEMENTURL = base + "/Announcement";
		UrlManager.INQUIREURL = base + "/Inquire";
		UrlManager.SWOPURL = base + "/Swop";
		server.swop = "0";
		server.latestVersion = 1;
		server.announcementTitle = null;
		server.announcementContent = null;
		server.announcementUrl = null;
		server.received.clear();
		YaYaWan.getInstance().setNextPaySuccess(false);
		// uid_togame is private in GALBEVIA, hence reflection.
		ReflectionHelpers.setField(GALBEVIA.getInstance(), "uid_togame", null);
		return server;
	}

	/** 服务器收到的某路径的请求 */
	public static List<String> received(String path) {
		List<String> found = new ArrayList<String>();
		for (String request : server.received) {
			// Matching the path plus a space keeps /Pay from also matching /PayPage requests.
			if (request.startsWith(path + " ")) {
				found.add(request);
			}
		}
		return found;
	}

	public static String base() {
		return base;
	}

	/** 等到 SDK 的请求都已应答、主线程空闲 */
	public static void settle() {
		int quiet = 0;
		// Each round sleeps 50 ms, runs what is queued on the main looper and samples isloading;
		// eight rounds in a row with idle set end the wait, any other round resets the count, and
		// 200 rounds, about 10 s of sleep, cap it.
		for (int i = 0; i < 200 && quiet < 8; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = (Boolean) ReflectionHelpers.getField(GALBEVIANet.getInstance(), "isloading");
			quiet = idle ? quiet + 1 : 0;
		}
	}

	/** 等到 done 成立（最多约 20 秒），用于不经 GALBEVIANet 的下载和网页支付查询 */
	public static void settleUntil(BooleanSupplier done) {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			settle();
		}
		// One settle always follows, even when done held from the start.
		settle();
	}

	/** 某个标签的日志，一行一条 */
	public static String logs(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** 正在显示的对话框，最新的在前 */
	public static List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				// getShownDialogs lists in show order; inserting at index 0 reverses it, and
				// dismissed dialogs are dropped.
				showing.add(0, dialog);
			}
		}
		return showing;
	}

	/** 对话框中可见的文字 */
	public static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/** 窗口中可见的文字 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, null);
		return texts;
	}

	/** 点击正在显示的对话框或 activity 中文字为 label 的可见控件 */
	public static boolean press(Activity activity, String label) {
		List<View> found = new ArrayList<View>();
		// Dialogs are searched newest first and before the activity, so a label present in both
		// resolves to the dialog; the first match is clicked.
		for (Dialog dialog : showingDialogs()) {
			collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), found);
		}
		if (activity != null) {
			collect(activity.getWindow().getDecorView(), new ArrayList<String>(), found);
		}
		for (View view : found) {
			// The cast holds because collect adds only TextViews, buttons included.
			if (label.equals(((TextView) view).getText().toString())) {
				view.performClick();
				return true;
			}
		}
		return false;
	}

	private static void collect(View view, List<String> texts, List<View> views) {
		// A hidden or gone view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
			if (views != null) {
				views.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, views);
			}
		}
	}

	/** 改动应用的 meta-data（value 为 null 时删除） */
	public static void setMetaData(String key, Object value) {
		// Edits the package's live meta-data Bundle, so later reads see the change; a Boolean
		// stays boolean and any other value is stored as its toString, so 1001 becomes "1001".
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData;
		if (value == null) {
			metaData.remove(key);
		} else if (value instanceof Boolean) {
			metaData.putBoolean(key, (Boolean) value);
		} else {
			metaData.putString(key, value.toString());
		}
	}

	/** 取出已启动的 activity 的 intent */
	public static List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		// getNextStartedActivity removes each intent it returns, so a call drains the queue and
		// the next call sees only activities started after it.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		return started;
	}
}
