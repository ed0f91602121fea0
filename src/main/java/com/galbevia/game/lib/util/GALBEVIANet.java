/*
 * Sends one POST request at a time through a shared singleton. postRequest builds an OkHttp form
 * body with a single "data" field and runs the call on a new thread. A non-empty response body is
 * passed through GALBEVIAData.decode, and the thread then posts a SUCCESS or FAIL message to
 * mHandler. The handler reopens the gate flag and reports to the callback stored by the last
 * accepted call. While a request is in flight, further calls are dropped without any callback,
 * because the flag turns true again only when the handler runs or when setup throws.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GALBEVIANet {

	private static GALBEVIANet instance = new GALBEVIANet();
	final int SUCCESS = 1;
	final int FAIL = 0;
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * True means a new request may start; postRequest clears it, and mHandler or the setup catch
	 * block sets it again.
	 */
	private boolean isloading;
	/**
	 * Static callback of the request in flight; mHandler reads it, and it is replaced only when
	 * the gate is open.
	 */
	static ObdeLixGameCallback mCallBack;
	ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

	private GALBEVIANet() {
		isloading = true;
	}

	public static GALBEVIANet getInstance() {
		return instance;
	}

	/**
	 * 发送网络请求
	 */
	public void postRequest(final Context context, final String url, final String data, final ObdeLixGameCallback callback) {
		// A call made while a request is pending returns here without invoking its callback.
		if (isloading) {
			isloading = false;
			try {
				mCallBack = callback;
				OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5,
						TimeUnit.SECONDS)
						.readTimeout(20, TimeUnit.SECONDS)
						.build();
				FormBody formBody = new FormBody.Builder().add("data", data).build();
				final Request request = new Request.Builder().url(url).post(formBody).build();
				LogUtil.showLogError("url = " + url);
				// execute() blocks, so the call runs off the calling thread and hands its outcome
				// back through mHandler.
				new Thread(new Runnable() {
					private Message msg;
					@Override
					public void run() {
						try {
							msg = new Message();
							Response response = client.newCall(request).execute();
							if (response.isSuccessful()) {
								String result = response.body().string();
								LogUtil.showLogError("result解密前 = " + result);
								// An empty body, or an empty result after decoding, is reported as
								// FAIL, the same as a non-2xx status or an IOException.
								if (result != null && !TextUtils.isEmpty(result)) {
									result = GALBEVIAData.decode(context, result);
									if (result != null && !TextUtils.isEmpty(result)) {
										LogUtil.showLogError("result解密后 = " + result);
										msg.what = SUCCESS;
										msg.obj = result;
										mHandler.sendMessage(msg);
									} else {
										msg.what = FAIL;
										mHandler.sendMessage(msg);
									}

								} else {
									msg.what = FAIL;
									mHandler.sendMessage(msg);
								}
							} else {
								msg.what = FAIL;
								mHandler.sendMessage(msg);
								LogUtil.showLog(response.toString());
								response.close();
							}
						} catch (IOException e) {
							msg.what = FAIL;
							mHandler.sendMessage(msg);
							e.printStackTrace();
						}

					}
				}).start();

			} catch (Exception e) {
				// Only failures before the thread starts land here; exceptions inside run() never
				// reach this block.
				isloading = true;
				callback.onObdeLixGameFailure();
			}
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * the singleton, so the callbacks run there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The gate reopens before the callback runs, so the callback itself can start a new
			// request.
			isloading = true;
			switch (msg.what) {
			case FAIL:
				mCallBack.onObdeLixGameFailure();
				break;
			case SUCCESS:
				mCallBack.onObdeLixGameSucess((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
}
