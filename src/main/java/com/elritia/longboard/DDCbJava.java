/*
 * Wraps a Chartboost SDK object and keeps show state in status so native code can poll it.
 * createInst builds one shared instance, whose setup registers ChartboostListener and sets status
 * to 1 before calling nativeSetup. javaShow sets status to 3 with a deadline; the listener's b()
 * turns 3 into 2 and returns true only before that deadline, and its other callbacks set status
 * back to 1.
 */
package com.elritia.longboard;

import android.app.Activity;

import com.chartboost.sdk.f;
import com.chartboost.sdk.g;

class DDCbJava
{
	public static DDCbJava instance = null;
	public f chartboostApi;
	public int status = 0;//1=idle, 2=showing, 3=waiting to show
	/**
	 * Deadline in seconds since the epoch; javaShow sets it and checkShowTimeout compares against
	 * it.
	 */
	public double dismissTime;

	private native void nativeSetup();

	private final class ChartboostListener extends g
	{
		@Override
		public final boolean a() {
			System.out.println("DDCbJava.Listener.shouldRequestInterstitial");
			return true;
		}
		@Override
		public final boolean b() {
			boolean ret = false;
			System.out.println("DDCbJava.Listener.shouldDisplayInterstitial");
			// Expiry is checked first, so a call after the deadline finds status 1 and returns
			// false.
			checkShowTimeout();
			if (status == 3) {
				status = 2;
				ret = true;
			}
			return ret;
		}
		@Override
		public final void c() {
			System.out.println("DDCbJava.Listener.didFailToLoadInterstitial");
			status = 1;
		}
		@Override
		public final void d() {
			System.out.println("DDCbJava.Listener.didCloseInterstitial");
			status = 1;
		}
		@Override
		public final void e() {
			System.out.println("DDCbJava.Listener.didClickInterstitial");
			status = 1;
		}
	};

	private void checkShowTimeout() {
		switch (status) {
		case 3:
			// Example: javaShow(5) at 1000.0 s sets dismissTime to 1005.0; a check at 1005.1 s
			// drops status to 1.
			if ((0.001*System.currentTimeMillis()) > dismissTime) {
				status = 1;
			}
			break;
		}
	}

	/**
	 * Later calls return the existing instance and ignore the activity argument.
	 */
	public static DDCbJava createInst(Activity activity) {
		if (instance == null) {
			instance = new DDCbJava();
			instance.setup(activity);
		}
		return instance;
	}

	public void setup (Activity activity) {
		chartboostApi = f.a(activity);
		chartboostApi.a(new ChartboostListener());
		chartboostApi.a("YOUR_CHARTBOOST_APP_ID");
		chartboostApi.b("YOUR_CHARTBOOST_APP_SIGNATURE");
		chartboostApi.d();
		chartboostApi.f();
		status = 1;
		nativeSetup();
	}

	public void onResume(Activity activity) {
		f.a(activity);
	}

	public int javaStatus() {
		// Polling also applies the timeout, so a 3 past its deadline is reported as 1.
		checkShowTimeout();
		return status;
	}

	public void cancel() {
	}

	public void javaCache() {
		if (!chartboostApi.g()) chartboostApi.f();
	}

	public void javaShow(float seconds) {
		if (chartboostApi.g()) {
			status = 3;
			dismissTime = (0.001*System.currentTimeMillis()) + seconds;
			chartboostApi.e();
		}
	}
}
