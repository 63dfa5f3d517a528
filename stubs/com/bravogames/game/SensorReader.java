// Stand-in for the game engine's SensorReader (no registry serves the engine): does nothing.
package com.bravogames.game;

import android.app.Activity;

public class SensorReader {
	public SensorReader(Activity activity) {
	}
}
