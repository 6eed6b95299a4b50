/*
 * Stand-in for the Chartboost SDK's delegate, which is not part of these sources: the questions
 * and notices that the SDK (here the stand-in f) puts to the app.
 */
package com.chartboost.sdk;

public abstract class g {
	/** May an interstitial be fetched now? */
	public abstract boolean a();

	/** May the fetched interstitial be shown now? */
	public abstract boolean b();

	/** Fetching an interstitial failed. */
	public abstract void c();

	/** The interstitial was closed. */
	public abstract void d();

	/** The interstitial was clicked. */
	public abstract void e();
}
