/*
 * Reports a download result: an object on success, or the exception plus a message.
 */
package com.galbevia.game.lib.down;

/**
 * 文件下载结果回调
 */
public interface DownloadFileCallback {
	void downloadSuccess(Object obj);

	void downloadError(Exception e, String msg);
}
