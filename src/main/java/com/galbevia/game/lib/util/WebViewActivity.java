/*
 * Hosts a payment page in a WebView and, when the user leaves, asks the server for the order's
 * result and reports it to a static listener. onCreate reads name, url, orderId and amount from
 * the launching intent. initView then wires the back control, title, progress bar and WebView
 * client before the URL loads. The back key or the on-screen back control calls checkResult, which
 * signs and posts an order query on a new thread. On success it records the payment with Tracking,
 * then in every outcome calls the listener on the UI thread and finishes the activity.
 * setPayLisener must be called before a result arrives, since both callbacks use mListener
 * directly.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.reyun.tracking.sdk.Tracking;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.net.UrlManager;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	private ProgressBar progressBar;
	protected WebView webView;
	private String name, url, orderId;
	private float amount;
	private Context mContext;
	private String path;
	/**
	 * Static, so it outlives instances, and the most recently registered listener receives every
	 * result.
	 */
	private static GALBEVIAListener mListener;// 支付回调

	public static void setPayLisener(GALBEVIAListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(WebViewActivity.this, "galbevia_layout_webview"));
		mContext = this;
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		orderId = getIntent().getStringExtra("orderId");
		// A missing extra defaults to 1; the value is used only as the CNY amount for
		// Tracking.setPayment on a confirmed success.
		amount = getIntent().getFloatExtra("amount", 1);
		if (TextUtils.isEmpty(name)) {
			name = "充值中心";
		}
		initView();
		// With an empty url the WebView stays blank, but the back control still queries the order.
		if (!TextUtils.isEmpty(url)) {
			loadurl(webView, url);
		}
	}

	private void initView() {
		findViewById(ResourceUtil.getId(WebViewActivity.this, "galbevia_pay_black")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkResult();
			}
		});
		((TextView) findViewById(ResourceUtil.getId(WebViewActivity.this, "galbevia_pay_title"))).setText(name);
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(WebViewActivity.this, "galbevia_pay_progressBar"));
		webView = (WebView) findViewById(ResourceUtil.getId(WebViewActivity.this, "galbevia_pay_webView"));
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach this object as window.payResult.
		webView.addJavascriptInterface(new JsObject(mContext), "payResult");

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = true;
				if (url.startsWith("weixin://wap")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Util.toast(mContext, "请安装微信");
						ret = false;
					}
				} else if (url.contains("qq.com")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
				// Every certificate error cancels that load instead of proceeding.
				sslErrorHandler.cancel();
			}
		});

	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for the back key, so the page closes through checkResult's finish()
		// rather than the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询支付结果
	 */
	private void checkResult() {
		// Unix time in seconds; it is sent as "time" and is also part of the signed string.
		long time = System.currentTimeMillis() / 1000;

		String key = "YOUR_SIGN_KEY";
		// The MD5 input is gameId, channel, orderId, time and key concatenated without separators;
		// for example, game "g1", channel "c1", order "o1" and time 100 give "g1c1o1100" followed
		// by the key.
		String sign = MD5.md5encode(Util.getGameId(mContext) + Util.getChannel(mContext) + orderId + time + key);
		final OkHttpClient client = new OkHttpClient();
		FormBody formBody = new FormBody.Builder().add("orderid", orderId).add("gameid", Util.getGameId(mContext)).add("channel", Util.getChannel(mContext)).add("time", Long.toString(time)).add("sign", sign).build();

		final Request request = new Request.Builder().url(UrlManager.SWOPURL).post(formBody)
				.build();
		new Thread(new Runnable() {
			private Message msg;

			@Override
			public void run() {
				try {
					msg = new Message();
					// Blocks until the server answers; each back press starts another thread, and
					// each thread finishes the activity and fires the listener.
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						String rString = response.body().string();
						if (rString != null && !TextUtils.isEmpty(rString)) {
							try {
								JSONObject jsonObject = new JSONObject(rString);
								// optInt yields 0 when "result" is missing or not numeric, so only
								// a value of 1 counts as paid.
								int judge_result = jsonObject.optInt("result");
								if (1 == judge_result) {
									Tracking.setPayment(orderId, "default", "CNY", amount);
									onPaySuccessed(mContext);
									finish();
								} else {
									onPayFail(mContext);
									finish();
								}
							} catch (JSONException e) {
								onPayFail(mContext);
								finish();

							}
						} else {
							onPayFail(mContext);
							finish();
						}

					} else {
						// On the success path, string() reads and closes the body; on this path
						// the response is closed explicitly.
						response.close();
						onPayFail(mContext);
						finish();
					}
				} catch (IOException e) {
					onPayFail(mContext);
					finish();
				}
			}
		}).start();
	}

	/**
	 * 注入js函数监听
	 */
	private class JsObject {

		public JsObject(Context context) {
		}

		@JavascriptInterface
		@Override
		public String toString() {
			return "injectedObject";
		}

		@JavascriptInterface
		public void onPayResult() {
		}

	}

	@Override
	public void finish() {
		System.out.println("zhixingle pay result");
		super.finish();
	}

	/**
	 * 回调在线程中所以用runOnUIThread
	 */
	private void onPayFail(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cast holds because checkResult always passes mContext, which is this
				// activity.
				mListener.onPayFail();
			}
		});
	}

	private void onPaySuccessed(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The posted call runs later on the UI thread, after the worker thread has already
				// called finish().
				mListener.onPaySuccess();
			}
		});
	}
}
