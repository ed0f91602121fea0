/*
 * SDK result callbacks for init, login, logout, pay and exit; only onInitFail and onLoginSuccess
 * carry a data string.
 */
package com.galbevia.game.lib.callback;

/**
 * 游戏监听：SDK 各接口的结果回调
 */
public interface GALBEVIAListener {
	void onInitSuccess();

	void onInitFail(String data);

	void onLoginSuccess(String data);

	void onLoginFail();

	void onLoginCancel();

	void onLogoutSuccess();

	void onPaySuccess();

	void onPayFail();

	void onPayCancel();

	void onExitGame();
}
