/*
 * Checks the renderer's storage for save data and the last user, and the platform calls it passes
 * to the activity: versions, package, URLs, vibration, sharing and moving to the background.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoRendererTest {
	private DemoActivity activity;
	private DemoRenderer renderer;

	@Before
	public void startTheGame() {
		activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		renderer = activity.view.renderer;
	}

	@Test
	public void saveDataComesBackAsWritten() {
		byte[] data = "level=3;score=1200".getBytes();
		assertTrue(renderer.javaWriteRMS("save", data, data.length));
		assertArrayEquals(data, renderer.javaReadRMS("save"));
		// A name never written reads as null.
		assertNull(renderer.javaReadRMS("never-written"));

		renderer.onSurfaceCreated(null, null);
		for (int i = 0; i < 7; i++) {
			renderer.onDrawFrame(null);
		}
		// The delayed write is not stored at once; the next frame stores it, and length 7 keeps
		// only the first seven bytes, level=3.
		renderer.javaWriteRMSLater("later", data, 7);
		assertNull(renderer.javaReadRMS("later"));
		renderer.onDrawFrame(null);
		assertEquals("level=3", new String(renderer.javaReadRMS("later")));

		DemoRenderer.writeLastUser(activity, "Ann");
		assertEquals("Ann", DemoRenderer.readLastUser(activity));
	}

	@Test
	public void platformServicesAnswerTheEngine() {
		// The OS version and app version come straight from Build and the package's versionName.
		assertEquals(Build.VERSION.RELEASE, renderer.javaGetOSVersion());
		assertEquals("1.0", renderer.javaGetAppVersion());
		assertEquals("com.elritia.longboard", renderer.javaGetPackage());

		renderer.javaWebView("https://example.com/board");
		// Opening a URL starts a view intent that carries the URL unchanged.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/board", view.getDataString());

		renderer.javaVibrate(250);
		// The shadow records the last vibration's length in milliseconds.
		assertEquals(250, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

		renderer.javaPostMsg("My run", "I rode 3 km");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent travels inside the chooser as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("My run", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is compared after trimming spaces around it.
		assertEquals("I rode 3 km", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		renderer.javaGotoBackground();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
