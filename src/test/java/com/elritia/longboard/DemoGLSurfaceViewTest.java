/*
 * Feeds touches, keys and an accelerometer reading to the view and checks the exact engine lines
 * they produce.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DemoGLSurfaceViewTest {
	@Test
	public void touchesKeysAndTiltReachTheEngine() throws Exception {
		ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class);
		SensorManager sensors = controller.get().getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before setup, so onCreate finds an accelerometer to register with.
		shadowOf(sensors).addSensor(accelerometer);
		DemoGLSurfaceView view = controller.setup().get().view;
		// On a 1920 by 1280 surface touches reach the engine at half their screen coordinates, so
		// 960, 640 arrives as 480, 320.
		view.renderer.onSurfaceChanged(null, 1920, 1280);
		// Cleared after setup, so only the input below is counted.
		Engine.clear();

		view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 960, 640, 0));
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pointers[1].id = 1;
		coords[0].x = 960;
		coords[0].y = 640;
		coords[1].x = 1920;
		// Pointer index 1 goes down at 1920, 0 while pointer 0 stays at 960, 640; the engine hears
		// pointer 0 with code 2 and the new pointer with code 1.
		view.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// A cancel is reported as code 4 at -1, -1.
		view.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Back is taken on both down and up but heard once, as nativeBackAction.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		// Menu and space are taken but send the engine nothing, which the count of six lines
		// confirms.
		for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SPACE}) {
			assertTrue(view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertTrue(view.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).setTimestamp(1).build());

		List<String> lines = Engine.lines();
		assertEquals(List.of("nativeTouchHandlePoint 1 480 320 100", "nativeTouchHandlePoint 2 480 320 200",
				"nativeTouchHandlePoint 1 960 0 200", "nativeTouchHandlePoint 4 -1 -1 300", "nativeBackAction"),
				lines.subList(0, 5));
		// The display's natural landscape turns the axes: x takes y, y takes -x; all scaled by -0.1.
		assertTrue(lines.get(5), lines.get(5).matches("nativeProjectSetAcceleration \\d+ -0.2 0.1 -0.3"));
		assertEquals(6, lines.size());
	}
}
