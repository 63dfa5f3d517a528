/*
 * Hosts the native game. It loads the native library, builds shared helper objects once per
 * process, and shows an AndroidGLSurfaceView opened with the APK path and expansionFileName.
 * Screen wake locks are held while the activity is in front, released in onPause and taken again
 * in onResume. Pausing waits for the GL thread to run a queued marker before saving native state,
 * and resuming is deferred while the keyguard is up until ACTION_USER_PRESENT arrives.
 */
package com.selterex.xtremewheels;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.bravogames.game.ActivityControl;
import com.bravogames.game.DeviceInfo;
import com.bravogames.game.FileHandler;
import com.bravogames.game.PreferencesHandler;
import com.bravogames.game.SensorReader;
import com.bravogames.sound.SoundManager;
import com.bravogames.video.AndroidGLSurfaceView;
import com.flurry.android.FlurryAgent;

public class XtremeWheels extends Activity {

	private FrameLayout mRoot;
	private AndroidGLSurfaceView mGLView;
	
 	private static PreferencesHandler mPrefs;
	private static FileHandler mFileHandler;
	private static DeviceInfo mDeviceStat;
	public static SensorReader mSensorReader;
	private static ActivityControl mActivityController;
	
	/**
	 * Static, so the helper objects are not rebuilt when the activity is recreated within the same
	 * process.
	 */
	public static boolean initialized = false;
	public static String expansionFileName = null;
	
	private boolean mWaitingForUserPresent = false;
	
	private boolean mIsPaused = false;
	
	private static SoundManager m_soundManager;
	
	private PowerManager.WakeLock mBrightWakeLock;
	private PowerManager.WakeLock mDimWakeLock;
	
	/** Load the game library */
	static {
		// Runs once, when the class is initialized, so the native methods below are bound before
		// any of them is called.
		System.loadLibrary( "xtremewheels" );
	}
	@Override
	public void onCreate( Bundle savedInstanceState ) {          

		super.onCreate(savedInstanceState);
		
		Log.d("APP", "-- init game ");

		if (!initialized){

			mDeviceStat = new DeviceInfo();

			mFileHandler = new FileHandler(this);

			mPrefs = new PreferencesHandler(this);

			mSensorReader = new SensorReader(this);

			m_soundManager = new SoundManager(this.getApplicationContext(), this.getResources().getAssets());

			mActivityController = new ActivityControl(this, m_soundManager);

		}

		// expansionFileName is set by FileDownloadWithServiceActivity.Done and stays null if this
		// activity starts some other way.
		mGLView = new AndroidGLSurfaceView(this, getPackageManager(),
				getApplicationInfo().sourceDir, expansionFileName);

		setContentView(mGLView);

		mIsPaused = false;

		// Keep the screen on
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Wake locks are reference-counted by default, so every acquire here needs a matching
		// release in onPause.
		mBrightWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"TRNBWL");
		mBrightWakeLock.acquire();
		mDimWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "T2DDWL");
		mDimWakeLock.acquire();


		initialized = true;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Let the screen go off while the game is not in front
		mBrightWakeLock.release();
		mDimWakeLock.release();

		// The receiver is registered only while waiting for unlock; unregistering here keeps it
		// from outliving the pause.
		if(mWaitingForUserPresent){
			unregisterReceiver(mBroadcastUserPresentReceiver);
			mWaitingForUserPresent = false;
		}
		

		if(mGLView != null){
			// A one-element array, so the anonymous runnable can set the flag and the array can
			// also serve as the monitor.
			final boolean[] is_pausing = {false};
			
			synchronized(mGLView){
				        
				mGLView.onPause();

				// The runnable runs on the GL thread and wakes the UI thread waiting below.
				mGLView.queueEvent(new Runnable() {
					public final void run() {
						synchronized (is_pausing) {
							is_pausing[0] = true;
							is_pausing.notify();
						}   
					}	  
				});

			}
			
			synchronized(is_pausing) {         
				// The flag is rechecked in a loop, so a spurious wakeup or a swallowed interrupt
				// cannot end the wait early.
				while (!is_pausing[0]) {
					try {
						is_pausing.wait();
					} catch (InterruptedException e) { }           
		
				}
			}
					
			// Saving happens only after the GL thread has run the queued marker.
			nativeSaveGame();

		}
		nativeOnPause();
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The isHeld checks keep a resume that follows no pause from stacking a second
		// reference-counted acquire.
		if (!mBrightWakeLock.isHeld()) mBrightWakeLock.acquire();
		if (!mDimWakeLock.isHeld()) mDimWakeLock.acquire();

		KeyguardManager kg = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	    
	    // While the lock screen is up, the native resume is postponed and happens in the receiver
	    // once the user unlocks.
	    if(kg.inKeyguardRestrictedInputMode())
	    {
	        mWaitingForUserPresent = true;
	        registerReceiver(mBroadcastUserPresentReceiver,
				 new IntentFilter(Intent.ACTION_USER_PRESENT));
	        
	        return;
	    }
        
		doResume();
	}
	
	 private BroadcastReceiver mBroadcastUserPresentReceiver = new BroadcastReceiver() 
	    {   
	        @Override 
	        public void onReceive(Context context, Intent intent) 
	        {
	            Log.d("APP", "onReceive(ACTION_USER_PRESENT)");
	            
	            // One-shot: the receiver removes itself before resuming, so the flag and the
	            // registration stay in step.
	            unregisterReceiver(this);
	            mWaitingForUserPresent = false;
	            
	            doResume();
	        }
	    }; 
		
	private void doResume()
	{
		if (mGLView != null) {
			mGLView.onResume();
			
			mGLView.mTouchHandler.setBackButtonState( false );
		}
		
		nativeOnResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		// The game is also saved on stop, in addition to the save in onPause.
		nativeSaveGame();

		// Flurry
		FlurryAgent.onEndSession(this);

		super.onStop();
	}

	
	public native void nativeOnResume();
	public native void nativeOnPause();
	public native void nativeSaveGame();
	public native void nativeRemoveSavedGame();
	public native void nativeOnKeyDown( int keyCode );

}
