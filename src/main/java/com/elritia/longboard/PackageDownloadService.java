/*
 * Runs the expansion downloader and supplies the license public key it asks for.
 */
package com.elritia.longboard;

import com.google.android.vending.expansion.downloader.DownloaderService;

public class PackageDownloadService extends DownloaderService {
	@Override
	public String getPublicKey() {
		return "YOUR_LICENSE_PUBLIC_KEY";
	}
}
