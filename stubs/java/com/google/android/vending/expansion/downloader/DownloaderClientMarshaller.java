/*
 * Stand-in for the APK expansion downloader library, which is not part of these sources: only the
 * call that PackageAlarmReceiver makes.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

public class DownloaderClientMarshaller {
	/**
	 * Returns 0 when the main expansion file of this version is in the OBB folder; otherwise
	 * starts the download service and returns 2.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		if (new File(context.getObbDir(), "main." + versionCode + "." + packageName + ".obb").exists()) {
			return 0;
		}
		// The stub ignores notificationClient; the library passes it on to the service.
		context.startService(new Intent(context, serviceClass));
		return 2;
	}
}
