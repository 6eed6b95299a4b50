package com.elritia.longboard;

import android.os.Handler;

/**
 * The game's store, made on the first frame for the activity and its UI-thread handler.
 */
class DDStore
{
	public DemoActivity activity;
	public Handler handler;

	/**
	 * Only copies the two references; nothing is checked or started here.
	 */
	public static DDStore setup(DemoActivity activity, Handler handler) {
		DDStore store = new DDStore();
		store.activity = activity;
		store.handler = handler;
		return store;
	}
}
