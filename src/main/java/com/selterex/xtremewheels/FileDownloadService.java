/*
 * Downloads a set of URL-to-path pairs on a background AsyncTask and reports progress as a
 * notification. The service starts the task once, in onCreate. Subclasses supply the file map,
 * notification icon, flags and target activity, and may also supply a custom progress view and
 * timeouts. The task reads all of these from its worker thread. The task counts finished files and
 * collects failed pairs, and on normal completion reports both through onFinishDownload on the
 * main thread. A static instance field marks the live service: onCreate sets it, and onDestroy
 * clears it and cancels the task.
 */
package com.selterex.xtremewheels;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

abstract class FileDownloadService extends Service {
	/**
	 * Every notification is posted under this one id, so each notify replaces the previous one and
	 * a single cancel removes whatever is showing.
	 */
	public static final int SERVICE_ID 				= 1052932;
	/**
	 * 1024 * 8 * 4 = 32768 bytes requested per read call in the download loop.
	 */
	public static final int BYTES_BUFFER_SIZE 		= 1024 * 8 * 4;
	/**
	 * Set by the first onCreate and cleared in onDestroy, so isRunning is true only between those
	 * two calls.
	 */
	public static FileDownloadService instance 		= null;
	public static boolean isRunning() {
		return instance != null;
	}
	public class FileDownloadBinder extends Binder {
		/**
		 * Hands a bound client the outer service object so it can call the service directly.
		 */
		FileDownloadService getService() { return FileDownloadService.this; }
	}
	private final IBinder binder = new FileDownloadBinder();
		
	private NotificationManager notificationManager;
	
	private AsyncDownloadTask task = null;
	
	@Override public void onCreate() {
		// Guards against starting a second download task while instance is already set.
		if (instance == null) {
			instance = this;
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// start download thread
			task = new AsyncDownloadTask();
			task.execute();
		}
	}
	
	@Override public int onStartCommand(Intent intent, int flags, int startId) {
	    // START_STICKY asks the system to recreate the service if it is killed; the download is
	    // driven by onCreate, so extra startService calls start nothing new.
	    return START_STICKY;
	}
	
	@Override public void onDestroy() {
		if (task != null) {
			if (task.isCancelled() == false) {
				// cancel(true) interrupts the worker, and the loop polls isCancelled; after
				// cancellation onCancelled runs instead of onPostExecute, so onFinishDownload is
				// not called.
				task.cancel(true);
			}
		}
		instance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	// ------------------------------------------------------------------------------------
	
	private class AsyncDownloadTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Counts only fully written files, so successCount + 1 is the 1-based number of the file
		 * currently downloading.
		 */
		private int successCount;			// Number of downloaded files
		private int numTotalFiles;
		private HashMap<String, String> targetFiles = null;
		private HashMap<String, String> failedFiles = null;

		/**
		 * Runs on the main thread before doInBackground, so getTargetFiles is called there; a null
		 * map would throw at size().
		 */
		@Override protected void onPreExecute() {
			super.onPreExecute();
			successCount = 0;
			targetFiles = getTargetFiles();
			numTotalFiles = targetFiles.size();
			failedFiles = new HashMap<String, String>();
		}
		
		/**
		 * Opens a separate connection only to read the reported Content-Length and never reads the
		 * body; returns -1 when the length is unknown or any exception occurs.
		 */
		public int getFileSizeAtURL(URL url) {
			int filesize = -1;
			try {
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setConnectTimeout(getConnectTimeout());
				http.setReadTimeout(getReadTimeout());
				filesize = http.getContentLength();
				http.disconnect();
			}
			catch (Exception e) {}
			return filesize;
		}

		@Override protected Void doInBackground(Void... params) {
			// if there is no file size for file, mark as failed
			// for each loop, start downloading and update current number of downloads and download size
			for (Map.Entry<String, String> file: targetFiles.entrySet()) {
				String src = file.getKey();
				String dst = file.getValue();
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				try {
					// Cancellation is checked before each file; breaking here leaves the remaining
					// entries neither counted as successes nor recorded as failures.
					if (isCancelled()) break;
					URL url = new URL(src);
					int numTotalBytes = getFileSizeAtURL(url);
					// A size of 0 or -1 counts as a failure; this also guarantees numTotalBytes >
					// 0 for the percentage divisions done in getProgressView.
					if (numTotalBytes <= 0) {
						// no usable file size for this url, probably a wrong url
						failedFiles.put(src, dst);
						continue;
					}
					URLConnection connection = url.openConnection();
					connection.setConnectTimeout(getConnectTimeout());
					connection.setReadTimeout(getReadTimeout());
					connection.connect();
					// A second connection fetches the body, and the FileOutputStream overwrites
					// any existing file at dst.
					bis = new BufferedInputStream(connection.getInputStream());
					fos = new FileOutputStream(new File(dst));
					int numDownloadBytes = 0;
					int numReadBytes;
					byte[] buf = new byte[BYTES_BUFFER_SIZE];
					int cnt = 0;
					while (isCancelled() == false) {
						numReadBytes = bis.read(buf);
						// read returns -1 at end of stream, which ends this file normally.
						if (numReadBytes == -1) break;
						numDownloadBytes += numReadBytes;
						fos.write(buf, 0, numReadBytes);
						if (isCancelled()) break;
				
						// cnt++ % 20 == 0 holds on reads 0, 20, 40 and so on, so the notification
						// is refreshed at most once per 20 reads, about every 655360 bytes when
						// each read fills the buffer.
						if (cnt++ % 20 == 0) {
							RemoteViews progressView = getProgressView(successCount + 1, numTotalFiles, numDownloadBytes, numTotalBytes);

							// A null from getProgressView falls back to a plain text notification
							// with both sizes formatted by getStringByteSize.
							if (progressView == null) {
								String progress = String.format("Download Progress (%d / %d)", successCount + 1, numTotalFiles);
								String bytes = String.format("%s / %s", getStringByteSize(numDownloadBytes), getStringByteSize(numTotalBytes));

								// must notify anyways
								// otherwise user has no choice but to turn off the app
								if (isCancelled() == false) showNotification("Downloading File(s)", progress, bytes); else break;
							}
							else {
								// must notify anyways
								// otherwise user has no choice but to turn off the app
								if (isCancelled() == false) showNotification(progressView, "Downloading File(s)"); else break;
							}
						}
					} // end download loop
					// Streams are closed after the loop whether it ended at end of stream or on
					// cancellation; a cancelled file is then not counted.
					fos.close();
					bis.close();
					if (isCancelled()) break;
					successCount += 1;
				}
				catch (Exception e) {
					// Any exception marks this pair as failed and posts a failure notice; the loop
					// then moves on to the next entry.
					e.printStackTrace();
					// Close errors are ignored so the next file can still proceed.
					try { if (fos != null) fos.close(); if (bis != null) bis.close(); } catch (Exception closeFailed) {}
					showNotification("Download Failed", "Download Progress", "Failed: " + new File(src).getName());
					failedFiles.put(src, dst);
				}
			}
			return null;
		}
		
		@Override protected void onCancelled() {
			super.onCancelled();
			showNotification("Download Cancelled", "Download Progress", "Cancelled");
		}
		
		@Override protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String finished = "Finished";
			// Example: with 3 target files and 2 successes the text becomes "Finished (1
			// download(s) failed)".
			if (successCount != numTotalFiles) finished = String.format("Finished (%d download(s) failed)", numTotalFiles - successCount);
			showNotification("Download Finished", "Download Progress", finished);
			// Called on the main thread after the final notification is posted, so the subclass
			// may replace or cancel it.
			onFinishDownload(successCount, failedFiles);
		}
	}

	// ----------------------------------------------------------------------------------	
	protected void showNotification(String ticker, String title, String content) {
		int icon = getNotificationIcon();
		// Builds a notification with the given ticker, title and text, whose tap opens
		// getIntentForLatestInfo's activity with FLAG_ACTIVITY_CLEAR_TOP.
		Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, getIntentForLatestInfo()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
		notification.setLatestEventInfo(getApplicationContext(), title, content, contentIntent);
		notification.flags = getNotificationFlag();
		notificationManager.notify(SERVICE_ID, notification);
	}
	
	/**
	 * This method defines a <b>customized layout</b> of notification on the top menu bar
	 * 
	 * This is called only if getProgressView() returns a view
	 * @param contentView A notification panel layout
	 * @param ticker a text displayed when the notification is being pushed to the system
	 * @see android.widget.RemoteViews
	 */
	protected void showNotification(RemoteViews contentView, String ticker) {
		int icon = getNotificationIcon();
		Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
		// The custom view replaces the standard layout, so no title or text is set here;
		// contentIntent is assigned directly instead.
		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, getIntentForLatestInfo()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
		notification.flags = getNotificationFlag();
		notificationManager.notify(SERVICE_ID, notification);
	}

	/**
	 * Returns an icon for displaying it as an notification icon
	 */
	protected abstract int getNotificationIcon();
	
	/**
	 * Returns a notification flag.
	 */
	protected abstract int getNotificationFlag();
	
	/**
	 * **OPTIONAL** returns < b >a view < /b > which will be used in the notification bar<br> 
	 * Use this value instead of < b >ticker < /b >
	 * 
	 * @param current currennt file number the user is downloading
	 * @param total total number of files to download
	 * @param curBytes current number of bytes of the file being downloaded
	 * @param maxBytes total size (bytes) of data to download
	 * @return view which will be used in notification bar
	 */
	protected RemoteViews getProgressView(int current, int total, int curBytes, int maxBytes) {
		// Returning null makes doInBackground use the text notification.
		return null;
	}

	/**
	 * Returns the size of data in KB, MB representation<br>
	 * 1023 -> 1023 B<br>
	 * 2048 -> 2.0 KB
	 * 2556 -> 2.5 KB
	 * @param size size of storage to format into string representation
	 * @return string representation
	 */
	protected String getStringByteSize(int size) {
		// Thresholds are strict: 1024 stays "1024 B", 1048576 gives "1024.0 KB" and 1572864 gives
		// "1.5 MB".
		if (size > 1024 * 1024) return String.format("%.1f MB", size / (1024.0f * 1024.0f));
		else if (size > 1024) return String.format("%.1f KB", size / 1024.0f);
		else return String.format("%d B", size);
	}
	
	/**
	 * Returns the class of a ACTIVITY which will be run when user touches the notification bar
	 */
	protected abstract Class<?> getIntentForLatestInfo();
	
	/**
	 * **OPTIOINAL** 
	 * Connect timeout in milliseconds.
	 * Defaults to 1 second.
	 */	
	protected int getConnectTimeout() {
		// Both timeouts apply to the size probe and to the body connection alike.
		return 1000;
	}
	
	/**
	 * **OPTIOINAL** 
	 * Read timeout in milliseconds.
	 * Defaults to 1 second.
	 */	
	protected int getReadTimeout() {
		return 1000;
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	/**
	 * This method must return a list of files to download<br>
	 * A key of the returned map becomes URL of a file to download. A value of the returned map becomes destination of local file
	 * @return list of files to download. null not allowed 
	 */
	protected abstract HashMap<String, String> getTargetFiles();

	/**
	 * Override this method for you own reaction to the end of download
	 * @param successfulDownloads number of files (NOT CURRENT DOWNLOAD COUNT) current download of this service successfully completed
	 * @param failedDownloads a map of files which were not successfully downloaded. key : src, value : filepath
	 */
	protected abstract void onFinishDownload (int successfulDownloads, HashMap<String, String> failedDownloads);
}
