/*
 * Plays the Android system's part in a Robolectric test. launch opens the launcher activity, then
 * turns a loop that creates each requested service, runs the main looper and the caller's step,
 * and destroys services that stopped themselves. openLauncher and activityClass turn intents into
 * activity classes by name, and the other tests use them to start the app. The start test is a
 * manual run: it takes the URL from a system property and prints the screen texts, the next
 * activity and the data file's size.
 */
package com.selterex.xtremewheels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: does the Android system's part for the launcher screen and prints what the screens show.
 * mvn -B test -Dtest=StartExample -Dxtremewheels.url=http://127.0.0.1:8000/xtremewheels.zip
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * Opens the launcher activity as a launcher would, starts each service that it asks for and
	 * destroys each once it stops itself, running the main looper (and step after each turn),
	 * until the screen finishes, no service runs, or millis pass.
	 */
	static Activity launch(long millis, Runnable step) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = openLauncher();
		List<ServiceController<? extends Service>> running = new ArrayList<>();
		// A wall-clock deadline, since the download runs on real threads outside Robolectric's
		// clock.
		long end = System.currentTimeMillis() + millis;
		do {
			// Each queued intent builds a new service instance, even when one of that class
			// already runs.
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
				Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				running.add(Robolectric.buildService(service, started).create().startCommand(0, 1));
			}
			// Gives background threads time to post their work to the main looper.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			step.run();
			// destroy() returns the controller, so the && only runs it for services that stopped
			// themselves.
			running.removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
		} while (!screen.isFinishing() && !running.isEmpty() && System.currentTimeMillis() < end);
		return screen;
	}

	/** Opens the activity that the package manager gives as the launcher's. */
	static Activity openLauncher() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	@Test
	public void start() throws Exception {
		if (System.getProperty("xtremewheels.url") != null) {
			FileDownloadWithServiceActivity.file_url = System.getProperty("xtremewheels.url");
		}
		System.out.println("downloading " + FileDownloadWithServiceActivity.file_url);
		FileDownloadWithServiceActivity screen = (FileDownloadWithServiceActivity) launch(60_000, () -> {});
		for (TextView text : new TextView[] {screen.progressText, screen.progressTextPercent, screen.downloadErrorTextView}) {
			System.out.println("screen: " + text.getText());
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			Activity game = Robolectric.buildActivity(activityClass(next), next).setup().get();
			System.out.println("started " + game.getClass().getName());
		}
		File data = new File(screen.getExternalFilesDir(null), FileDownloadWithServiceActivity.file_dest);
		System.out.println("data file " + data + ": " + data.length() + " bytes");
	}
}
