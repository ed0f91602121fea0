/*
 * Outcome of a network request: success with a message, failure, or cancel.
 */
package com.galbevia.game.lib.callback;

/**
 * 网络请求回调
 */
public interface ObdeLixGameCallback {
	void onObdeLixGameSucess(String msg);

	void onObdeLixGameFailure();

	void onObdeLixGameCancel();
}
