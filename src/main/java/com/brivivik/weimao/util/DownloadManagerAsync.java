/*
 * Runs HTTP GET downloads on new background threads and reports to listeners through a Handler, so
 * callbacks run on the Handler's thread, not the worker. One download method saves the response
 * body to a file and passes the path on completion; the other reads the body as UTF-8 text and
 * passes the text. Each download posts CONNECT first, then COMPLETE on success or ERROR with the
 * caught exception. Listeners are looked up when each message is handled, and a missing listener
 * is skipped.
 */
package com.brivivik.weimao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class DownloadManagerAsync {
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * object. Instances must therefore be made on a thread with a Looper, usually the main thread,
	 * where all listener calls then run.
	 */
	EventHandler mHandler = new EventHandler(this);

	private Context mContext;
	/**
	 * what codes for messages posted from worker threads to mHandler.
	 */
	static private final int FILE_DOWNLOAD_ERROR = -1;
	static private final int FILE_DOWNLOAD_CONNECT = 0;
	static private final int FILE_DOWNLOAD_UPDATE = 1;
	static private final int FILE_DOWNLOAD_COMPLETE = 2;

	private OnDownloadConnectListener mOnDownloadConnectListener;

	private OnDownloadUpdateListener mOnDownloadUpdateListener;

	private OnDownloadCompleteListener mOnDownloadCompleteListener;
	private OnDownloadErrorListener mOnDownloadErrorListener;

	public interface OnDownloadConnectListener {
		public void onDownloadConnect(DownloadManagerAsync manager);
	}

	public interface OnDownloadUpdateListener {
		public void onDownloadUpdate(DownloadManagerAsync manager, int readSize);
	}

	public interface OnDownloadCompleteListener {
		public void onDownloadComplete(DownloadManagerAsync manager, Object result);
	}

	public interface OnDownloadErrorListener {
		public void onDownloadError(DownloadManagerAsync manager, Exception e);
	}

	public void setOnDownloadConnectListener(OnDownloadConnectListener l) {
		mOnDownloadConnectListener = l;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
		mOnDownloadUpdateListener = l;
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) {
		mOnDownloadCompleteListener = l;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		mOnDownloadErrorListener = l;
	}

	/**
	 * This is a non-static inner class, so it reads the outer listener fields at dispatch time.
	 * The mManager it holds is passed to every callback.
	 */
	private class EventHandler extends Handler {
		private DownloadManagerAsync mManager;

		public EventHandler(DownloadManagerAsync manager) {
			mManager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the exception caught by the worker. Without a listener, the event is only
			// logged.
			case FILE_DOWNLOAD_ERROR:
				if (mOnDownloadErrorListener != null) {
					mOnDownloadErrorListener.onDownloadError(mManager, (Exception) msg.obj);
				} else {
					Log.d("DownloadManager", "mOnDownloadErrorListener==null");
				}
				break;
			case FILE_DOWNLOAD_CONNECT:
				if (mOnDownloadConnectListener != null) {
					mOnDownloadConnectListener.onDownloadConnect(mManager);
				}
				break;
			// arg1 carries the read size.
			case FILE_DOWNLOAD_UPDATE:
				if (mOnDownloadUpdateListener != null) {
					mOnDownloadUpdateListener.onDownloadUpdate(mManager, msg.arg1);
				}
				break;
			// obj is the save path for file downloads, or the full body text for text downloads.
			case FILE_DOWNLOAD_COMPLETE:
				if (mOnDownloadCompleteListener != null) {
					mOnDownloadCompleteListener.onDownloadComplete(mManager, msg.obj);
				}
				break;
			}
		}
	}

	public DownloadManagerAsync(Context context) {
		mContext = context;
	}

	public void download(final String url, final String savePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					sendMessage(FILE_DOWNLOAD_CONNECT);

					URL sourceUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
					// Connect and read timeouts are each 60000 ms. A timeout surfaces as an
					// exception and an ERROR message.
					conn.setConnectTimeout(1000 * 60);
					conn.setReadTimeout(1000 * 60);
					PackageInfoUtil packageInfo = new PackageInfoUtil(mContext);
					String ref = packageInfo.getMarketName();
					PhoneUtil phone = new PhoneUtil(mContext);
					String deviceID = phone.getUserImei();
					// The REFERER header carries the getMarketName result from PackageInfoUtil and
					// the getUserImei result from PhoneUtil, joined by a colon; the text download
					// sends the same header.
					conn.setRequestProperty("REFERER", ref + ":" + deviceID);
					InputStream inputStream = conn.getInputStream();
					File savefile = new File(savePath);
					// Any existing file is deleted and recreated empty, so opening it in append
					// mode below still writes from the start.
					if (savefile.exists()) {
						savefile.delete();
					}
					savefile.createNewFile();
					FileOutputStream outputStream = new FileOutputStream(savePath, true);
					byte[] buffer = new byte[1024];
					int readNum = 0;
					try {
						// Copies in chunks of up to 1024 bytes until read returns -1 at the end of
						// the stream. The finally block closes both streams and disconnects even
						// when a read or write throws.
						while (readNum != -1) {
							readNum = inputStream.read(buffer);
							if (readNum > -1) {
								outputStream.write(buffer, 0, readNum);
							}
						}
					} finally {
						outputStream.close();
						inputStream.close();
						conn.disconnect();
					}
					// Posted only after the streams are closed, so the file is fully written when
					// the listener receives the path.
					sendMessage(FILE_DOWNLOAD_COMPLETE, savePath);
				} catch (Exception e) {
					sendMessage(FILE_DOWNLOAD_ERROR, e);
					Log.e("MyError", url);
					Log.e("MyError", e.toString());
				}
			}
		}).start();
	}

	public void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					sendMessage(FILE_DOWNLOAD_CONNECT);
					Log.d("DownloadManagerAsync", "download text  " + url);
					URL sourceUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
					conn.setConnectTimeout(1000 * 60);
					conn.setReadTimeout(1000 * 60);
					PackageInfoUtil packageInfo = new PackageInfoUtil(mContext);
					String ref = packageInfo.getMarketName();
					PhoneUtil phone = new PhoneUtil(mContext);
					String deviceID = phone.getUserImei();
					conn.setRequestProperty("REFERER", ref + ":" + deviceID);

					// readLine drops line terminators, and the lines are appended with nothing
					// between them, so a body with the lines a and b arrives as ab.
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					String temp = null;
					StringBuffer sb = new StringBuffer();
					try {
						while ((temp = reader.readLine()) != null) {
							sb.append(temp);
						}
					} finally {
						reader.close();
					}
					sendMessage(FILE_DOWNLOAD_COMPLETE, sb.toString());
				} catch (Exception e) {
					sendMessage(FILE_DOWNLOAD_ERROR, e);
					Log.e("MyError", url);
					Log.e("MyError", e.toString());
				}
			}
		}).start();
	}

	private void sendMessage(int what, Object obj) {
		// obtainMessage takes a pooled Message aimed at mHandler, and sendMessage queues it, so
		// handling happens later on the Handler's thread in posting order.
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}

	private void sendMessage(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessage(msg);
	}
}
