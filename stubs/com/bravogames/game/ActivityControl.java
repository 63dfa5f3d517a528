// Stand-in for the game engine's ActivityControl (no registry serves the engine): does nothing.
package com.bravogames.game;

import android.app.Activity;

import com.bravogames.sound.SoundManager;

public class ActivityControl {
	public ActivityControl(Activity activity, SoundManager soundManager) {
	}
}
