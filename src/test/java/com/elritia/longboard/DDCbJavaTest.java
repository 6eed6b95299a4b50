/*
 * Checks that an interstitial shows only when cached and when javaShow's argument allows it, and
 * that the status stays 1 throughout.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDCbJavaTest {
	@Test
	public void anInterstitialShowsOnlyWhenCachedAndInTime() {
		DDCbJava ads = DDCbJava.createInst(Robolectric.buildActivity(DemoActivity.class).setup().get());
		ads.javaCache();
		ads.javaShow(5);
		assertFalse(ads.chartboostApi.g());// shown, so used up
		assertEquals(1, ads.javaStatus());

		// With nothing cached, a second show leaves the dismiss time unchanged.
		double deadline = ads.dismissTime;
		ads.javaShow(5);
		assertEquals(deadline, ads.dismissTime, 0);
		assertEquals(1, ads.javaStatus());

		ads.javaCache();
		// An argument of -1 refuses the show, so the ad stays cached.
		ads.javaShow(-1);
		assertTrue(ads.chartboostApi.g());// refused, so still cached
		assertEquals(1, ads.javaStatus());
	}
}
