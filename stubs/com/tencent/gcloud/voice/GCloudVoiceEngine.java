package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent's GCloud voice engine (a native engine that no registry here serves):
 * it keeps the activity it is started with and logs its init.
 */
public class GCloudVoiceEngine {
	private static GCloudVoiceEngine instance = new GCloudVoiceEngine();
	private Activity activity;

	public static GCloudVoiceEngine getInstance() {
		return instance;
	}

	public int init(Context context, Activity activity) {
		this.activity = activity;
		Log.d("GCloudVoice", "init " + activity.getClass().getSimpleName());
		return 0;
	}
}
