/*
 * Hosts the game: creation builds the GL view, sets up audio with expansion-file music and two
 * sound effects, creates the ad wrapper and sends accelerometer readings to the view. The
 * lifecycle callbacks pass resume, pause and destroy on to the view, renderer, audio and ads in a
 * fixed order, and the small public methods answer platform questions, open URLs and vibrate.
 */
package com.elritia.longboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

public class DemoActivity extends Activity {
	static {
		// Loaded with the class, before any native method can run.
		System.loadLibrary("longboard");
	}

	public DDStore store;
	public Handler handler;
	public DDFbJava facebook;
	public int windowFocus = 0;//1 while the window has focus
	DemoGLSurfaceView view;
	private SensorManager sensorManager;

	private final SensorEventListener accelerometerListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			view.setAcceleration(event.values[0], event.values[1], event.values[2]);
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate, so it posts to the UI thread.
		handler = new Handler();
		view = new DemoGLSurfaceView(this, null);
		view.setActivity(this);
		setContentView(view);

		// The music lives in the main expansion file; each sound is {resource id, loop count}.
		String musicPath = getObbDir() + "/main." + packageInfo().versionCode + "." + getPackageName() + ".obb";
		// A loop count of -1 repeats the sound until it is stopped; 0 plays it once.
		int[][] sounds = { {R.raw.effect, 0}, {R.raw.loop, -1} };
		// With version code 1 the music path ends in main.1.com.elritia.longboard.obb.
		DDAudio.setup(this, musicPath, sounds, null);
		DDCbJava.createInst(this);

		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Unregistered only in onDestroy, so readings keep arriving while paused.
		sensorManager.registerListener(accelerometerListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		view.renderer.nativeResume();
		DDAudio.onResume();
		DDCbJava.instance.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A touch in progress is cancelled before state is saved and the GL view pauses.
		DemoGLSurfaceView.cancelTouch();
		view.renderer.saveState();
		view.onPause();
		DDAudio.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first keeps readings from reaching the view while the renderer exits.
		sensorManager.unregisterListener(accelerometerListener);
		DDAudio.onDestroy();
		view.renderer.exit();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocus = hasFocus ? 1 : 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-in results are forwarded only once a Facebook wrapper is set.
		if (facebook != null) {
			facebook.callbackAuth(requestCode, resultCode, data);
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getAppVersion() {
		return packageInfo().versionName;
	}

	public String getAppPackage() {
		return getPackageName();
	}

	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void vibrate(int duration) {
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(duration);
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);// the app's own package is always installed
		}
	}
}
