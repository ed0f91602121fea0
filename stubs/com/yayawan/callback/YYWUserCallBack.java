package com.yayawan.callback;

import com.yayawan.domain.YYWUser;

/**
 * Stand-in for the YaYaWan channel SDK's login callback.
 */
public interface YYWUserCallBack {
	void onLoginSuccess(YYWUser user, Object msg);

	void onLoginFailed(String msg, Object obj);

	void onLogout(Object obj);

	void onCancel();
}
