/*
 * Single-method callback; implementers put extra exit work in addExitFunntion.
 */
package com.galbevia.game.lib.callback;

/**
 * 退出对话框确定后追加的退出处理
 */
public interface UtilExitCallback {
	void addExitFunntion();
}
