// Stand-in for the game engine's GL view (no registry serves the engine): a GLSurfaceView
// whose renderer draws nothing, so that its GL thread runs queued events.
package com.bravogames.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidGLSurfaceView extends GLSurfaceView {

	/** Stand-in for the engine's touch handler. */
	public static class TouchHandler {
		public void setBackButtonState(boolean pressed) {
		}
	}

	public TouchHandler mTouchHandler = new TouchHandler();

	public AndroidGLSurfaceView(Context context, PackageManager packageManager, String apkPath, String expansionFileName) {
		super(context);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
	}
}
