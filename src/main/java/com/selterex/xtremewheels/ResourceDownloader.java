/*
 * Supplies the next and initial activity classes and the layout, view and drawable resource ids,
 * assigning them to the base class's static fields. This happens before super.onCreate reads them
 * to build the screen and start the download.
 */
package com.selterex.xtremewheels;

import android.os.Bundle;

import com.selterex.xtremewheelskor.R;

public class ResourceDownloader extends FileDownloadWithServiceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

        next_activity = XtremeWheels.class;
        init_activity = ResourceDownloader.class;

		downloadLayout = R.layout.download;
		downloadLayoutTextView = R.id.textView1;
		downloadLayoutProgressBar = R.id.progressBar1;
		notificationIcon = R.drawable.icon;
		mainLayout = R.layout.main;
		mainLayoutProgressBar = R.id.progressBar;
        mainLayoutProgressText = R.id.downloadProgressAsFraction;
        mainLayoutProgressTextPercent = R.id.progressAsPercentage;
        mainLayoutErrorTextView = R.id.downloadErrorTextView;
		
		// Must come after the assignments above, since the base onCreate uses mainLayout and the
		// view ids immediately.
		super.onCreate(savedInstanceState);
	}
}
