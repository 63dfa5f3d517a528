// Stand-in for the game engine's SoundManager (no registry serves the engine): plays nothing.
package com.bravogames.sound;

import android.content.Context;
import android.content.res.AssetManager;

public class SoundManager {
	public SoundManager(Context context, AssetManager assets) {
	}
}
