// Stand-in for the game engine's FileHandler (no registry serves the engine): does nothing.
package com.bravogames.game;

import android.app.Activity;

public class FileHandler {
	public FileHandler(Activity activity) {
	}
}
