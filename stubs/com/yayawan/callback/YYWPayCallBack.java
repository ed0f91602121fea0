package com.yayawan.callback;

import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

/**
 * Stand-in for the YaYaWan channel SDK's pay callback.
 */
public interface YYWPayCallBack {
	void onPaySuccess(YYWUser user, YYWOrder order, Object msg);

	void onPayFailed(String error, Object msg);

	void onPayCancel(String cancel, Object msg);
}
