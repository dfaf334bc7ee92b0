/*
 * Runs on IntentService's worker thread, one intent at a time. It copies the pack archive into the
 * cache dir, extracts it with the pack password, and then records the state in PackageRegistry.
 * Success also sets the new-package flag and sends a local broadcast.
 */
package com.ixlaria.eightbiticon.packages;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlaria.eightbiticon.preferences.AppPreferences;
import com.ixlaria.eightbiticon.util.StoragePaths;
import com.ixlaria.eightbiticon.util.ZipExtractor;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads the pack named by the "sku" extra and unpacks its layers into the app dir, then tells
 * the generator. A failed download or unpacking offers the install again.
 */
public class PackagesDownloadService extends IntentService {

	/**
	 * Password the pack archives are extracted with.
	 */
	private static final String PACK_PASSWORD = "YOUR_PACKS_PASSWORD";

	public PackagesDownloadService() {
		super("PackagesDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String sku = intent.getStringExtra("sku");
		// The archive is named after the SKU, so a repeated download of the same pack overwrites
		// the same cache file.
		File zip = new File(getCacheDir(), sku + ".zip");
		try {
			FileUtils.copyURLToFile(new URL(PackageRegistry.getDownloadUrl(sku)), zip);
		} catch (IOException e) {
			// State 3 lets the pack be offered for install again.
			PackageRegistry.setPackageState(sku, 3, this);
			return;
		}
		if (!ZipExtractor.extractEncryptedZip(zip, PACK_PASSWORD, StoragePaths.getAppDir())) {
			PackageRegistry.setPackageState(sku, 3, this);
			return;
		}
		// The archive is removed only after a successful extraction.
		zip.delete();
		PackageRegistry.setPackageState(sku, 2, this);
		// The flag is set before the broadcast, so receivers already see it.
		AppPreferences.setNewPackageDownloaded(true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("com.example.eightbiticon.action.PACKAGE_DOWNLOAD_COMPLETE"));
	}
}
