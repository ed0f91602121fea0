/*
 * Downloads one URL into a file using several threads. downloadFile sends a HEAD request for the
 * length, sizes the target file to it, splits it into threadCount contiguous byte ranges and
 * starts one DownloadThread per range, each fetching its range with an HTTP Range header and
 * writing it at its own offset. The caller blocks in join until every part is written, then the
 * callback is invoked on the caller's thread.
 */
package com.galbevia.game.lib.down;

import android.content.Context;

import com.galbevia.game.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程文件下载：每个线程按 HTTP Range 下载自己的一段
 */
public class DownloadFileUtils {

	private String fileUrl;
	private String filePath;
	private String fileName;
	private int threadCount;
	private DownloadFileCallback callback;
	private long fileSize;
	/**
	 * Summed across all threads, which add to it concurrently, hence atomic.
	 */
	private final AtomicLong totalReadSize = new AtomicLong();

	public DownloadFileUtils(Context context, String fileUrl, String filePath, String fileName,
			int threadCount, DownloadFileCallback callback) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.callback = callback;
	}

	/**
	 * 下载文件，完成后回调文件大小(Long)
	 */
	public void downloadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("HEAD");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			fileSize = conn.getContentLengthLong();
			conn.disconnect();
			// A server that omits Content-Length gives -1, so the download stops here instead of
			// splitting an unknown size.
			if (fileSize <= 0) {
				throw new IOException("文件大小未知");
			}

			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Sizing the file up front lets each thread seek straight to its own offset.
			raf.setLength(fileSize);
			raf.close();

			// Ceiling division: fileSize 10 with 3 threads gives block 4 and ranges 0-3, 4-7 and
			// 8-9, the last one cut short by the min. A threadCount of 0 throws
			// ArithmeticException, which the catch reports as downloadError.
			long block = (fileSize + threadCount - 1) / threadCount;
			DownloadThread[] threads = new DownloadThread[threadCount];
			for (int i = 0; i < threadCount; i++) {
				long start = i * block;
				long end = Math.min(start + block, fileSize) - 1;
				threads[i] = new DownloadThread(file, start, end);
				threads[i].start();
			}
			for (DownloadThread thread : threads) {
				thread.join();
				if (thread.error != null) {
					throw thread.error;
				}
			}
			LogUtil.showLog("下载完成 " + file.getAbsolutePath());
			callback.downloadSuccess(Long.valueOf(fileSize));
		} catch (Exception e) {
			e.printStackTrace();
			callback.downloadError(e, "下载失败");
		}
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getTotalReadSize() {
		return totalReadSize.get();
	}

	private class DownloadThread extends Thread {
		private File file;
		private long start;
		private long end;
		Exception error;

		DownloadThread(File file, long start, long end) {
			this.file = file;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// With more threads than bytes, trailing ranges are empty: fileSize 2 with 4 threads
			// gives block 1, so thread 2 gets start 2, end 1 and returns at once.
			if (start > end) {
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(20000);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// Only 206 Partial Content is accepted; a server that ignores Range and answers
				// 200 fails this part.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					conn.disconnect();
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				try (InputStream in = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
					raf.seek(start);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						totalReadSize.addAndGet(len);
					}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				// Stored rather than thrown so downloadFile can rethrow it after join.
				error = e;
			}
		}
	}
}
