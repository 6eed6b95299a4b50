/*
 * Stand-in for the Chartboost ad SDK, which is not part of these sources: only the members that
 * DDCbJava calls. It reaches no network and has no ad content: a fetch caches one blank
 * interstitial, and showing it closes it at once.
 */
package com.chartboost.sdk;

import android.app.Activity;

public final class f {
	private static f shared;
	private Activity activity;
	private g delegate;
	private String appId;
	private String signature;
	private boolean sessionStarted;
	private boolean cached;

	/** The one SDK instance, now working for this activity. */
	public static f a(Activity activity) {
		if (shared == null) {
			shared = new f();
		}
		shared.activity = activity;
		return shared;
	}

	public void a(g delegate) {
		this.delegate = delegate;
	}

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String signature) {
		this.signature = signature;
	}

	/** Starts the app's session; nothing is fetched before. */
	public void d() {
		sessionStarted = appId != null && signature != null;
	}

	/** Fetches an interstitial into the cache when the delegate allows it. */
	public void f() {
		if (sessionStarted && delegate.a()) {
			// Caches at once with no network fetch, unlike Chartboost, which downloads an ad.
			cached = true;
		}
	}

	public boolean g() {
		return cached;
	}

	/** Shows the cached interstitial when the delegate allows it; it is used up and closes. */
	public void e() {
		if (cached && delegate.b()) {
			cached = false;
			System.out.println("Chartboost: interstitial shown on " + activity.getLocalClassName());
			delegate.d();
		}
	}
}
