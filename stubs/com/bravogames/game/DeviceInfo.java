// Stand-in for the game engine's DeviceInfo (no registry serves the engine): holds nothing.
package com.bravogames.game;

public class DeviceInfo {
}
