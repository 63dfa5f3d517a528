// Stand-in for the game engine's PreferencesHandler (no registry serves the engine): does nothing.
package com.bravogames.game;

import android.app.Activity;

public class PreferencesHandler {
	public PreferencesHandler(Activity activity) {
	}
}
