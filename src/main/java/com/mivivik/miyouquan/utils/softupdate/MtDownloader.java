/*
 * Downloads one file from a URL into a local file, either as several parallel byte ranges or as
 * one stream. doDownload first probes the server for the length and for Range support, then sizes
 * the file, starts one DownloadThread per part and waits for all of them. The threads share
 * fileLength, the stop and failure flags and the output file, and each writes only its own span at
 * its own offset. Failure is reported on the Handler's thread.
 */
package com.mivivik.miyouquan.utils.softupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivivik.miyouquan.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载新版本的apk
 * <p/>
 * The file is split into threadCount parts fetched in parallel with HTTP Range requests. Each part
 * reports its progress to the handler as a what=1 message whose data holds "index" (the part),
 * "step" (bytes of that part done so far) and "fileLength"; the receiver adds the steps of all
 * parts up. Setting stopping to true ends every part and deletes the unfinished file.
 */
public class MtDownloader {

	public static final int MSG_PROGRESS = 1;

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	/** A part reports after at least this many new bytes, and once more when it is done. */
	private static final int REPORT_STEP = 32 * 1024;

	/**
	 * Checked by every part on each buffer read and by doDownload after the probe; it is volatile
	 * so that a write from another thread is seen.
	 */
	public volatile boolean stopping;

	private String downUrl;
	private int threadCount;
	private File saveFile;
	private Handler handler;
	private Context ctx;
	private Dialog dialog;

	private int fileLength;
	/**
	 * Set by any part that hits an IOException; the other parts see it at their next read and
	 * stop.
	 */
	private volatile boolean failed;

	/**
	 * @param savePath the apk file to write
	 */
	public MtDownloader(String downUrl, int threadCount, String savePath, Handler handler,
			Context ctx, Dialog dialog) {
		this.downUrl = downUrl;
		this.threadCount = threadCount;
		this.handler = handler;
		this.ctx = ctx;
		this.dialog = dialog;
		this.saveFile = new File(savePath);
	}

	/**
	 * Blocks until every part has ended, so call it off the UI thread.
	 */
	public void doDownload() {
		try {
			boolean rangeSupported = probe();
			if (stopping) {
				return;
			}
			// For example, with 3 threads a file under 98304 bytes, or an unknown length of -1, is
			// fetched as one part.
			if (fileLength < threadCount * REPORT_STEP || !rangeSupported) {
				// Unknown or tiny length, or no Range support: one plain download.
				threadCount = 1;
			}
			// Sizing the file up front lets each part seek to its own offset; with an unknown
			// length the file grows as the single part writes.
			RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
			if (fileLength > 0) {
				raf.setLength(fileLength);
			}
			raf.close();

			DownloadThread[] threads = new DownloadThread[threadCount];
			// With one part and a length of -1, block is -1 and endPos is -2; that part sends no
			// Range header and skips the size check, so the span is never used.
			int block = fileLength / threadCount;
			for (int i = 0; i < threadCount; i++) {
				DownloadBean bean = new DownloadBean();
				bean.index = i;
				bean.starPos = i * block;
				// The last part also takes the remainder, e.g. 10 bytes in 3 parts: 0-2, 3-5, 6-9.
				bean.endPos = (i == threadCount - 1) ? fileLength - 1 : (i + 1) * block - 1;
				bean.amount = 0;
				threads[i] = new DownloadThread(bean, threadCount > 1);
				threads[i].start();
			}
			// An interrupt while waiting lands in the catch below and counts as a failure.
			for (int i = 0; i < threadCount; i++) {
				threads[i].join();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		// doDownload sends no completion message of its own. The partial file is removed on stop
		// or failure, but the user is told only of failures that stopping did not cause.
		if (stopping || failed) {
			saveFile.delete();
			if (failed && !stopping) {
				notifyFailure();
			}
		}
	}

	/**
	 * Reads the length and whether the server answers a Range request with 206.
	 */
	private boolean probe() throws IOException {
		HttpURLConnection conn = openConnection();
		try {
			// An open-ended range asks for the whole file, so the reply code alone tells whether
			// Range is honoured.
			conn.setRequestProperty("Range", "bytes=0-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				// Content-Length is only the fallback here, because in a 206 reply it measures the
				// returned span, not the whole file.
				fileLength = parseTotalLength(conn.getHeaderField("Content-Range"));
				if (fileLength <= 0) {
					fileLength = conn.getContentLength();
				}
				return true;
			} else if (code == HttpURLConnection.HTTP_OK) {
				fileLength = conn.getContentLength();
				return false;
			}
			throw new IOException("HTTP " + code);
		} finally {
			conn.disconnect();
		}
	}

	/** "bytes 0-99/1234" gives 1234; anything else gives -1. */
	private static int parseTotalLength(String contentRange) {
		if (contentRange == null) {
			return -1;
		}
		int slash = contentRange.lastIndexOf('/');
		if (slash < 0) {
			return -1;
		}
		try {
			// A total too large for an int, or "*", fails to parse and gives -1.
			return Integer.parseInt(contentRange.substring(slash + 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	private void sendProgress(DownloadBean bean) {
		// Called from worker threads; a new Bundle per message keeps each reported amount fixed
		// while the part goes on counting.
		Message msg = handler.obtainMessage(MSG_PROGRESS);
		Bundle data = new Bundle();
		data.putInt("index", bean.index);
		data.putInt("step", bean.amount);
		// Unknown length: the total so far, so the bar fills and install starts at the end.
		data.putInt("fileLength", fileLength > 0 ? fileLength : bean.amount);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void notifyFailure() {
		// Posted so that the dialog and the toast are touched on the Handler's thread, not on the
		// worker's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(ctx, R.string.utils_download_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class DownloadThread extends Thread {

		private DownloadBean bean;
		private boolean useRange;

		DownloadThread(DownloadBean bean, boolean useRange) {
			this.bean = bean;
			this.useRange = useRange;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile raf = null;
			try {
				conn = openConnection();
				if (useRange) {
					conn.setRequestProperty("Range", "bytes=" + bean.starPos + "-" + bean.endPos);
				}
				int code = conn.getResponseCode();
				// If a ranged request gets 200 and the whole file, the size check after the loop
				// fails the part.
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				in = conn.getInputStream();
				raf = new RandomAccessFile(saveFile, "rw");
				raf.seek(bean.starPos);
				byte[] buffer = new byte[8192];
				int len;
				int reported = 0;
				while (!stopping && !failed && (len = in.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					bean.amount += len;
					// With 8192-byte reads, this reports about every fourth full buffer.
					if (bean.amount - reported >= REPORT_STEP) {
						reported = bean.amount;
						sendProgress(bean);
					}
				}
				// The closing report runs even below REPORT_STEP, so the receiver's sum reaches
				// the full length.
				if (!stopping && !failed) {
					// A part cut short by the server would leave a broken apk.
					if (useRange && bean.amount != bean.endPos - bean.starPos + 1) {
						throw new IOException("part " + bean.index + " incomplete");
					}
					sendProgress(bean);
				}
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						// ignore
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
