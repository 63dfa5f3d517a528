/*
 * Concrete download service that fetches one file into the app's external files directory. It
 * takes its URL, destination name, layout and view ids, and icon from static fields on
 * FileDownloadWithServiceActivity. Progress goes to a RemoteViews notification and, when an
 * activity instance exists, also to that activity's progress bar and texts on its UI thread. On
 * completion it stops itself, then either hands off to the activity's Done or shows an error text
 * and clears the notification.
 */
package com.selterex.xtremewheels;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.io.File;
import java.util.HashMap;

public class FileDownloadServiceXtremeWheels extends FileDownloadService {

    int notificationIcon;

	@Override
	public void onCreate() {

        // Copied before super.onCreate, which starts the download task, so the icon is set before
        // any notification can be built.
        notificationIcon = FileDownloadWithServiceActivity.notificationIcon;

		super.onCreate();
	}
	
	/**
	 * **OPTIONAL** Returns a view for progress bar<br>
	 * Use this value instead of < b >ticker < /b >
	 * 
	 * @param current currennt file number the user is downloading
	 * @param total total number of files to download
	 * @param curBytes current number of bytes of the file being downloaded
	 * @param maxBytes total size (bytes) of data to download
	 * @return view which will be used in notification bar
	 */
	
	@Override
	protected RemoteViews getProgressView(final int current, int total, final int curBytes,
			final int maxBytes)
	{
		// Runs on the download worker thread, so the activity's views are only touched through
		// runOnUiThread.
		if (FileDownloadWithServiceActivity.instance != null) {
			FileDownloadWithServiceActivity.instance.runOnUiThread(new Runnable() { public void run() { 
				// The activity may be destroyed between posting and running, so instance is
				// checked again here.
				if (FileDownloadWithServiceActivity.instance == null) return;
				// Float math keeps curBytes * 100 from overflowing an int for files above about 21
				// MB; for example, 500 of 2000 bytes gives 25. maxBytes is always positive because
				// the caller skips sizes of 0 or below.
				FileDownloadWithServiceActivity.instance.pb.setProgress((int)((float)curBytes * 100 / maxBytes));
				// Integer division by 1000 truncates, so 2500 bytes shows as "2kb".
				FileDownloadWithServiceActivity.instance.progressText.setText((curBytes / 1000) + "kb / " + (maxBytes / 1000) + "kb");
				FileDownloadWithServiceActivity.instance.progressTextPercent.setText((int)((float)curBytes * 100 / maxBytes) + "%");
			} });
		}

		// Builds a fresh RemoteViews on every call from the layout and view ids the subclass
		// stored.
		RemoteViews contentView = new RemoteViews (getPackageName(), FileDownloadWithServiceActivity.downloadLayout);
		contentView.setTextViewText(FileDownloadWithServiceActivity.downloadLayoutTextView, String.format ("%dkb / %dkb", curBytes / 1000, maxBytes/ 1000));
		contentView.setProgressBar(FileDownloadWithServiceActivity.downloadLayoutProgressBar, 100, (int)((float)curBytes * 100 / maxBytes), false);
				
		return contentView;
	}

	@Override
	protected Class<?> getIntentForLatestInfo() {
		return FileDownloadWithServiceActivity.init_activity;
	}

	@Override
	protected HashMap<String, String> getTargetFiles() {
		HashMap<String, String> targetFiles = new HashMap<String, String>();
		// A single entry whose destination is the same external-files path the activity checks
		// before starting the service.
		targetFiles.put(FileDownloadWithServiceActivity.file_url, new File (getExternalFilesDir(null), FileDownloadWithServiceActivity.file_dest).getAbsolutePath());
		return targetFiles;
	}

	@Override
	protected int getNotificationFlag() {
		// These combined bits are applied to every notification the base class posts.
		return Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
	}


	@Override
	protected void onFinishDownload(int successfulDownloads, HashMap<String, String> failedFiles) {
		// stopSelf leads to onDestroy, which cancels the already finished task and clears the base
		// class instance field.
		this.stopSelf();

		if (FileDownloadWithServiceActivity.instance != null)
		{
			// An empty failure map moves on through Done; otherwise an error text is shown and the
			// notification just posted by onPostExecute is cancelled.
			if (failedFiles.isEmpty()){
				FileDownloadWithServiceActivity.instance.Done();
			} else {
				FileDownloadWithServiceActivity.instance.downloadErrorTextView.setText("네트워크 연결을 확인하여 주세요.");
			
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(SERVICE_ID);
			}
		}
	}

	@Override
	protected int getNotificationIcon() {
		return notificationIcon;
	}
}
