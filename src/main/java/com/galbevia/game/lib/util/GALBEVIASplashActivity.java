/*
 * Shows a full-screen splash made of asset images that fade in and out, then starts the game
 * activity named in this activity's "CP_ACTIVITY" meta-data and finishes itself. onCreate picks a
 * landscape or portrait name prefix from the requested orientation and checks that the base image
 * decodes; if it does not, it skips straight to the launch. appendAnimation collects the base
 * image plus up to five numbered ones and drives a repeating AlphaAnimation. Its repeat callbacks
 * swap the picture, and its end callback launches the game.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galbevia.game.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GALBEVIASplashActivity extends Activity {

	private LayoutInflater inflater;
	private View contentView;
	/**
	 * Asset names are this prefix plus ".jpg", or plus "_1.jpg" through "_5.jpg".
	 */
	private String imgResourcePrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Reads the requested orientation, not the current rotation; only exactly
		// SCREEN_ORIENTATION_LANDSCAPE selects the "_l" images, and every other value falls to
		// portrait.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			imgResourcePrefix = "galbevia_splash_l";
		} else {
			imgResourcePrefix = "galbevia_splash_p";
		}

		try {
			// This load only tests that the base image exists and decodes; appendAnimation opens
			// it again for display.
			InputStream in = getAssets().open(imgResourcePrefix + ".jpg");
			Drawable d = Drawable.createFromStream(in, null);
			in.close();
			if (d != null) {
				contentView = inflater.inflate(ResourceUtil.getLayoutId(this, "galbevia_layout_game_splash"), null);
				setContentView(contentView);
				appendAnimation();
			} else {
				LogUtil.showLog("闪屏图片不存在，直接调用cp页面");
				finishAndLaunchGameActivity();
			}
		} catch (IOException e) {
			LogUtil.showLog("闪屏图片不存在，直接调用cp页面");
			finishAndLaunchGameActivity();
		}

	}

	private ImageView _imageView;

	private void appendAnimation() {
		final List<Drawable> drawableResourceList = new ArrayList<Drawable>();

		try {
			InputStream in = getAssets().open(imgResourcePrefix + ".jpg");
			Drawable d = Drawable.createFromStream(in, null);
			in.close();
			if (d != null) {
				drawableResourceList.add(d);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Numbered images are optional: missing or undecodable ones are skipped silently, so the
		// list keeps its order and holds one to six entries.
		for (int i = 1; i <= 5; i++) {
			try {
				InputStream in = getAssets().open(imgResourcePrefix + "_" + i + ".jpg");
				Drawable d = Drawable.createFromStream(in, null);
				in.close();
				if (d != null) {
					drawableResourceList.add(d);
				}
			} catch (Exception e) {
			}
		}

		int count = drawableResourceList.size();
		if (count > 0) {
			AlphaAnimation ani = new AlphaAnimation(0f, 1f);
			ani.setRepeatMode(Animation.REVERSE);
			// Each image needs a fade-in run and a fade-out run, and total runs equal repeatCount
			// + 1 = count * 2; for example, 3 images give a repeat count of 5 and 6 runs of 1000
			// ms, about 6 seconds.
			ani.setRepeatCount(count * 2 - 1);
			ani.setDuration(1000);
			ani.setFillAfter(true);
			_imageView = (ImageView) contentView.findViewWithTag("image_view_splash");
			if (drawableResourceList.get(0) != null) {
				BitmapDrawable bd = (BitmapDrawable) drawableResourceList.get(0);
				_imageView.setImageBitmap(bd.getBitmap());
			}
			_imageView.setAnimation(ani);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				// Counts completed runs: an odd value begins a fade-out and an even value begins
				// the next image's fade-in.
				int idx = 0;

				@Override
				public void onAnimationRepeat(Animation animation) {
					idx++;
					// 每个图片淡入淡出一轮后切换到下一张
					if (idx % 2 == 0) {
						// With 3 images, repeats 1 to 5 occur, so idx 2 shows image 1 and idx 4
						// shows image 2; idx never reaches count * 2, which keeps idx / 2 inside
						// the list.
						Drawable d = drawableResourceList.get(idx / 2);
						if (d != null) {
							BitmapDrawable bd = (BitmapDrawable) d;
							_imageView.setImageBitmap(bd.getBitmap());
						}
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Fires after the final run, which is a reversed 1 to 0 fade because the run
					// count is even.
					finishAndLaunchGameActivity();
				}
			});
		} else {
			finishAndLaunchGameActivity();
		}

	}

	private void finishAndLaunchGameActivity() {
		try {
			String activity = getMetaDataStringFromActivity("CP_ACTIVITY", null);
			Class<?> clazz = Class.forName(activity);
			Intent intentCP = new Intent(this, clazz);
			startActivity(intentCP);
		} catch (ClassNotFoundException ex) {
			Util.toast(this, "调转到游戏启动Activity类出错，请联系GM解决");
		} finally {
			// Runs whether or not the launch succeeded, so the splash never stays on screen after
			// this call.
			super.finish();
		}
	}

	/**
	 * 获取声明的meta值。 -- activity节点下声明
	 * <p/>
	 * 注意：是在activity节点下声明
	 */
	private String getMetaDataStringFromActivity(String key, String defaultValue) {
		// Reads meta-data from this activity's own manifest entry, not the application's, and
		// returns defaultValue when the key or the entry is absent.
		Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		} else {
			return defaultValue;
		}
	}

	/**
	 * 获取Activity的meta显示声明值。
	 */
	private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
		try {
			// Without GET_META_DATA the returned ActivityInfo carries no metaData bundle.
			ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			return activityInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
