/*
 * A dialog that shows a titled announcement either as a web page or as plain text. onCreate
 * inflates the layout and binds its views by resource name through ResourceUtil.
 * setAnnouncementContent then fills them, so it must follow show(), which triggers onCreate;
 * before that the views are still null. The close icon dismisses the dialog and notifies the
 * optional listener.
 */
package com.galbevia.game.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

/**
 * 公告对话框：显示标题，有 url 时在 WebView 中打开，否则显示公告内容
 */
public class AnnouncementDialog extends Dialog {

	public interface IAnnouncementDialogOnClickLisener {
		void onClose();
	}

	private Activity mActivity;
	private IAnnouncementDialogOnClickLisener mLisener;
	private TextView titleTv;
	private TextView msgTv;
	private WebView webView;

	public AnnouncementDialog(Activity activity, IAnnouncementDialogOnClickLisener lisener) {
		// The theme id is resolved by name through ResourceUtil.
		super(activity, ResourceUtil.getStyleId(activity, "galbevia_style_Dialog"));
		this.mActivity = activity;
		this.mLisener = lisener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(mActivity, "galbevia_layout_announcement"));
		// Touches outside don't dismiss it; onClose is called only from the close icon.
		setCanceledOnTouchOutside(false);
		titleTv = (TextView) findViewById(ResourceUtil.getId(mActivity, "announcement_dialog_title_tv"));
		msgTv = (TextView) findViewById(ResourceUtil.getId(mActivity, "announcement_dialog_msg_tv"));
		webView = (WebView) findViewById(ResourceUtil.getId(mActivity, "announcement_dialog_wv"));
		findViewById(ResourceUtil.getId(mActivity, "announcement_dialog_delete_im")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then notifies; a null listener is allowed.
				dismiss();
				if (mLisener != null) {
					mLisener.onClose();
				}
			}
		});
	}

	/**
	 * 设置公告内容，需在 show() 之后调用
	 */
	public void setAnnouncementContent(Map<String, String> map) {
		titleTv.setText(map.get("title"));
		String url = map.get("url");
		// A non-empty url takes precedence: a map with title, url and content shows the page and
		// hides the text. A null or empty url shows content instead.
		if (!TextUtils.isEmpty(url)) {
			msgTv.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		} else {
			webView.setVisibility(View.GONE);
			msgTv.setVisibility(View.VISIBLE);
			msgTv.setText(map.get("content"));
		}
	}
}
