package com.yayawan.callback;

/**
 * Stand-in for the YaYaWan channel SDK's exit callback.
 */
public interface YYWExitCallback {
	void onExit();
}
