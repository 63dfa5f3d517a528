/*
 * Checks the game activity under Robolectric: its content is the engine's GL view, and its two
 * wake locks are held only while it is resumed. Behind the lock screen, it listens for
 * ACTION_USER_PRESENT. Private fields are read by reflection, so their names must match the
 * activity's.
 */
package com.selterex.xtremewheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.bravogames.video.AndroidGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XtremeWheelsTest {

	@Test
	public void showsTheGlViewKeepsTheScreenOnWhileResumedAndPausesResumesStops() {
		ActivityController<XtremeWheels> game = Robolectric.buildActivity(XtremeWheels.class).setup();

		// The first child of the content frame is the view the activity set.
		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof AndroidGLSurfaceView);
		assertWakeLocksHeld(game, true);
		assertWakeLocksHeld(game.pause(), false);
		assertWakeLocksHeld(game.resume(), true);
		game.pause().stop();
	}

	/**
	 * getField throws if a field is renamed or removed.
	 */
	private static void assertWakeLocksHeld(ActivityController<XtremeWheels> game, boolean held) {
		for (String lock : new String[] {"mBrightWakeLock", "mDimWakeLock"}) {
			assertEquals(lock, held, ReflectionHelpers.<PowerManager.WakeLock>getField(game.get(), lock).isHeld());
		}
	}

	@Test
	public void behindTheLockScreenResumesWhenTheUserIsPresent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent present = new Intent(Intent.ACTION_USER_PRESENT);
		// Makes the keyguard report restricted input mode, as it does while the lock screen shows.
		shadowOf(app.getSystemService(KeyguardManager.class)).setInRestrictedInputMode(true);
		ActivityController<XtremeWheels> game = Robolectric.buildActivity(XtremeWheels.class).setup();

		assertTrue(shadowOf(app).hasReceiverForIntent(present));
		app.sendBroadcast(present);
		// Runs the broadcast delivery queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(app).hasReceiverForIntent(present));
		assertFalse(ReflectionHelpers.<Boolean>getField(game.get(), "mWaitingForUserPresent"));

		// Still locked, so resuming registers the receiver again.
		game.pause().resume();
		assertTrue(shadowOf(app).hasReceiverForIntent(present));
		game.pause();
		// Unlocked before the next resume, which then registers no receiver.
		shadowOf(app.getSystemService(KeyguardManager.class)).setInRestrictedInputMode(false);
		game.resume().pause();
		assertFalse(shadowOf(app).hasReceiverForIntent(present));
	}
}
