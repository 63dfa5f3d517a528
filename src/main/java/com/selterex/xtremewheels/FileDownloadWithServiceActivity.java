/*
 * Entry screen that either goes straight to the next activity when the local file already has the
 * stored length, or starts the download service and shows its progress. Subclasses must fill the
 * static class and resource id fields before calling onCreate, because onCreate and the service
 * both read them. The static instance field lets the service reach the live activity's views and
 * Done. It is set at the end of onCreate and cleared in onDestroy.
 */
package com.selterex.xtremewheels;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public abstract class FileDownloadWithServiceActivity extends Activity {

	public static String file_url = "https://files.example/v2/xtremewheels.zip";
	public static String file_dest = "xtremewheels.zip";
	/**
	 * Compared with the local file's length; any other length, including 0 for a missing file,
	 * triggers a download.
	 */
	private static long file_size = 76109563;
	
    protected static Class next_activity;	// must be set by derived classes
    protected static Class init_activity;	// must be set by derived classes
	
	public static int downloadLayout;
	public static int downloadLayoutTextView;
	public static int downloadLayoutProgressBar;
	public static int notificationIcon;
	public static int mainLayout;
	public static int mainLayoutProgressBar;
    public static int mainLayoutProgressText;
    public static int mainLayoutProgressTextPercent;
    public static int mainLayoutErrorTextView;
    
	public static FileDownloadWithServiceActivity instance = null;
	
	public ProgressBar pb;
    public TextView progressText;
    public TextView progressTextPercent;
    public TextView downloadErrorTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears a notification left over from an earlier run.
		notificationManager.cancel(FileDownloadService.SERVICE_ID);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mainLayout);
		
		pb = findViewById(mainLayoutProgressBar);
	    progressText = findViewById(mainLayoutProgressText);
	    progressTextPercent = findViewById(mainLayoutProgressTextPercent);
	    downloadErrorTextView = findViewById(mainLayoutErrorTextView);

		File expFile = new File (getExternalFilesDir(null), file_dest);
		if (expFile.length() == file_size ){
			Done();
		}
		else{		
			// If the service already exists, its onCreate does not run again, so no second
			// download starts.
			startService(new Intent(getApplicationContext(), FileDownloadServiceXtremeWheels.class));
		}
		
		// Assigned after Done or startService, so the service only reaches the activity once
		// onCreate has finished.
		FileDownloadWithServiceActivity.instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileDownloadWithServiceActivity.instance = null;
	}
	
	/**
	 * Called from onCreate or from the service's onFinishDownload; both run on the main thread.
	 */
	public void Done(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(FileDownloadService.SERVICE_ID);

		// Records the path that XtremeWheels.onCreate passes to AndroidGLSurfaceView.
		XtremeWheels.expansionFileName = new File (this.getExternalFilesDir(null), "xtremewheels.zip").toString();
		Intent intent = new Intent (this, next_activity);
		startActivity (intent);
	    finish ();
	}
}
