/*
 * Drives the app from one JUnit test. run starts the SDK server, sets its fields from system
 * properties, then builds the first activity and performs each step in turn. After every step,
 * show builds each activity reported as started and pushes its controller onto stack, then prints
 * what is in front. The stack and the toasts and unityMessages counters persist across steps, so
 * each step reports only what is new since the one before.
 */
package com.galbevia.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alvitia.qyj3d.activity.UnityMainActivity;
import com.galbevia.game.lib.util.GALBEVIASplashActivity;
import com.galbevia.server.SdkServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the demo app (-Dapp=demo, the launcher intent, then the buttons named in
 * -Dpress) or the Unity game's activity (-Dapp=unity, then the methods named in -Dcall) on
 * Robolectric, with the SDK server stand-in on 127.0.0.1 (-Dswop, -Dversion, -Dannouncement),
 * and prints what a person would see after each step. Run only by name: -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/**
	 * Controllers of every activity built during the run, in start order. Entries are never
	 * removed, so front() has to skip activities that are finishing.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Number of shown toasts already reported. show prints only when the application's list has
	 * grown past this, and then only the latest text, so two toasts in one step print one line.
	 */
	private int toasts;
	/**
	 * Index of the next UnitySendMessage log item to print, so each item is printed once over the
	 * whole run.
	 */
	private int unityMessages;

	@Test
	public void run() throws Exception {
		SdkServer server = AppHarness.startServer();
		// The server reads these fields while answering, so they are set before any activity is
		// built. A non-integer -Dversion makes parseInt throw here.
		server.swop = System.getProperty("swop", "0");
		server.latestVersion = Integer.parseInt(System.getProperty("version", "1"));
		String announcement = System.getProperty("announcement", "");
		if (!announcement.isEmpty()) {
			server.announcementTitle = "公告";
			server.announcementContent = announcement;
		}
		System.out.println("GALBEVIA SDK server stand-in: " + AppHarness.base());

		if ("unity".equals(System.getProperty("app", "demo"))) {
			stack.add(Robolectric.buildActivity(UnityMainActivity.class).setup());
			show("start UnityMainActivity", null);
			// Calls are separated by semicolons and their arguments by commas, so neither
			// character can appear inside an argument.
			for (String call : split(System.getProperty("call", ""), ";")) {
				show(call, invoke(call));
			}
		} else {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			stack.add(Robolectric.buildActivity(GALBEVIASplashActivity.class, launcher).setup());
			// Advances the paused main looper's clock by three seconds, so work posted with a
			// delay inside that time runs before the first report.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			show("start " + launcher.getComponent().getShortClassName() + ", the splash run out", null);
			for (String label : split(System.getProperty("press", ""), ",")) {
				Activity front = front();
				boolean pressed = true;
				// Only ACTION_DOWN of the back key is sent. With nothing in front, "back" falls
				// through to AppHarness.press with a null activity.
				if (label.equals("back") && front != null) {
					front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else {
					pressed = AppHarness.press(front, label);
				}
				show("press " + label + (pressed ? "" : " (not on screen)"), null);
			}
		}
		server.stop();
	}

	/**
	 * Parses "name(a, b)": "f( 3 , x )" gives f with ["3", "x"], while "f()" and "f" both give f
	 * with no arguments.
	 */
	private Object invoke(String call) throws Exception {
		int open = call.indexOf('(');
		String name = open < 0 ? call.trim() : call.substring(0, open).trim();
		List<String> args = open < 0 ? new ArrayList<String>()
				: split(call.substring(open + 1, call.lastIndexOf(')')), ",");
		// The first public method, inherited ones included, whose name and argument count match is
		// used. int, float and boolean parameters are parsed from the text (Boolean.valueOf gives
		// false for anything but "true" in any case); every other parameter gets the string.
		for (Method method : UnityMainActivity.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.size()) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					String arg = args.get(i);
					values[i] = type == int.class ? Integer.valueOf(arg) : type == float.class ? Float.valueOf(arg)
							: type == boolean.class ? Boolean.valueOf(arg) : arg;
				}
				Object result = method.invoke(front(), values);
				// A String array is turned into "[a, b]" text because its own toString shows no
				// contents. A void method yields null, which show prints without an arrow.
				return method.getReturnType() == String[].class ? Arrays.toString((String[]) result) : result;
			}
		}
		return "no method " + name + " with " + args.size() + " arguments";
	}

	private Activity front() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) {
				return stack.get(i).get();
			}
		}
		return null;
	}

	private void show(String step, Object returned) {
		AppHarness.settle();
		System.out.println("== " + step + (returned == null ? "" : " -> " + returned));
		for (Intent intent : AppHarness.startedActivities()) {
			System.out.println("  started: " + intent);
			// Intents with no explicit component are only printed. The others are built and set
			// up, so the new activity joins the stack and can become front.
			if (intent.getComponent() != null) {
				try {
					Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					stack.add(Robolectric.buildActivity(clazz, intent).setup());
					AppHarness.settle();
				} catch (ClassNotFoundException e) {
					System.out.println("  (no such activity)");
				}
			}
		}
		Activity front = front();
		System.out.println("  in front: " + (front == null ? "nothing, the app has closed"
				: front.getClass().getName() + " " + AppHarness.texts(front.getWindow().getDecorView())));
		for (Dialog dialog : front == null ? new ArrayList<Dialog>() : AppHarness.showingDialogs()) {
			System.out.println("  dialog: " + AppHarness.texts(dialog));
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		if (toasts < shown.size()) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			toasts = shown.size();
		}
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnitySendMessage");
		for (; unityMessages < messages.size(); unityMessages++) {
			System.out.println("  to Unity: " + messages.get(unityMessages).msg);
		}
	}

	private static List<String> split(String text, String separator) {
		// Pieces are trimmed and blank ones dropped: " a, ,b " split on "," gives ["a", "b"], and
		// empty text gives an empty list.
		List<String> parts = new ArrayList<String>();
		for (String part : text.split(separator)) {
			if (!part.trim().isEmpty()) {
				parts.add(part.trim());
			}
		}
		return parts;
	}
}
