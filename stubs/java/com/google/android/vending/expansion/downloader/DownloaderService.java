/*
 * Stand-in for the APK expansion downloader library's service, which is not part of these sources.
 * Before any download it asks the licence server, and the stand-in of that server always refuses:
 * the service says so and stops itself without downloading.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
	/** The app's licence key, sent to the licence server. */
	public abstract String getPublicKey();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gets null here; the library's service returns its messenger binder.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!licenceServerAllows(getPublicKey())) {
			System.out.println("DownloaderService: the licence server refused; nothing is downloaded");
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/** Stand-in for the licence server: it grants no licence. */
	private static boolean licenceServerAllows(String publicKey) {
		return false;
	}
}
