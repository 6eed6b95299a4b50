/*
 * Checks that the alarm starts the download service while the expansion file is missing and starts
 * nothing once it exists.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageAlarmReceiverTest {
	@Test
	public void theAlarmStartsTheDownloadOnlyWithoutTheExpansionFile() throws Exception {
		ShadowEnvironment.addExternalDir("sdcard");// where the OBB folder is
		Application app = RuntimeEnvironment.getApplication();
		// The name DemoActivity builds for version code 1.
		File expansion = new File(app.getObbDir(), "main.1.com.elritia.longboard.obb");
		expansion.delete();// the OBB folder outlives a test here
		// An empty intent is enough to trigger the check.
		new PackageAlarmReceiver().onReceive(app, new Intent());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PackageDownloadService.class.getName(), started.getComponent().getClassName());

		// Started with start id 1, the service stops itself and the expansion file is still
		// absent.
		PackageDownloadService service = Robolectric.buildService(PackageDownloadService.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(expansion.exists());

		// Once the file exists the alarm starts no service.
		assertTrue(expansion.createNewFile());
		new PackageAlarmReceiver().onReceive(app, new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
