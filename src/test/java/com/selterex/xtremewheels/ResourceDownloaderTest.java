/*
 * Places a 76,109,563-byte data file where the app looks for it, then opens the launcher screen.
 * It checks that the screen binds its views, passes the file's path to the game, opens the game
 * and finishes, all without starting the download service.
 */
package com.selterex.xtremewheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloaderTest {

	@Test
	public void dataFileInPlaceOpensTheGameWithoutDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = new File(app.getExternalFilesDir(null), "xtremewheels.zip");
		try (RandomAccessFile file = new RandomAccessFile(data, "rw")) {
			// setLength reaches the size without the test writing any bytes, so a file of this
			// length with unset content must be enough for the app to skip the download.
			file.setLength(76109563);
		}
		FileDownloadWithServiceActivity screen = (FileDownloadWithServiceActivity) StartExample.openLauncher();

		assertTrue(screen instanceof ResourceDownloader);
		assertNotNull(screen.pb);
		assertNotNull(screen.progressText);
		assertNotNull(screen.progressTextPercent);
		assertNotNull(screen.downloadErrorTextView);
		assertEquals(XtremeWheels.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A static field that holds the file's full path once the launcher has handed off to the
		// game.
		assertEquals(data.getPath(), XtremeWheels.expansionFileName);
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
