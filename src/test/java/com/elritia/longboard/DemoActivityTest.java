/*
 * Runs the activity through setup, focus, eight frames and a full pause, resume and destroy cycle,
 * then checks the engine log.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
	@Test
	public void theGameStartsRunsItsFramesAndStops() throws Exception {
		// Cleared before the activity is built, so its one-time init is logged.
		Engine.clear();
		ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup().windowFocusChanged(true);
		DemoActivity activity = controller.get();
		DemoRenderer renderer = activity.view.renderer;
		// No GL context exists here, so the renderer callbacks are called by hand with null GL
		// objects.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1920, 1080);
		for (int i = 0; i < 8; i++) {
			renderer.onDrawFrame(null);
		}
		controller.pause().resume().pause().stop().destroy();

		java.util.List<String> lines = Engine.lines();
		assertTrue(lines.toString(), lines.contains("nativeProjectOneTimeInit"));
		assertTrue(lines.toString(), lines.contains("nativeSetScreenSize 1920 1080 0 0"));
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("nativeProjectInit ")));
		assertTrue(lines.toString(), lines.contains("nativeProjectRun 1"));
		// Logged by the pause.
		assertTrue(lines.contains("nativeSaveState"));
		// Destroy must end with the engine's exit, with no calls after it.
		assertEquals("nativeExit", lines.get(lines.size() - 1));
		assertNotNull(activity.store);
		assertNotNull(activity.facebook);
	}
}
