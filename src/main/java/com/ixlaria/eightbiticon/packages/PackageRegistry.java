/*
 * Lists the packs on sale, derives their preview and download addresses from one base, and keeps
 * each pack's install state in a private SharedPreferences file keyed by SKU.
 */
package com.ixlaria.eightbiticon.packages;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The packs on sale, their addresses on the packs server and their install states: 0 unknown,
 * 1 purchased, 2 installed, 3 install offered.
 */
public class PackageRegistry {

	/**
	 * Base address that every preview and download address extends.
	 */
	static String PACKS_URL = "http://icons.example/packs/";

	private static final String[] SKUS = {"extra_pack_1"};

	public static List<String> getSkus() {
		return Arrays.asList(SKUS);
	}

	public static String getPreviewUrl(String sku) {
		// Example: extra_pack_1 gives the base followed by "extra_pack_1.png"; getDownloadUrl uses
		// ".zip" in the same way.
		return PACKS_URL + sku + ".png";
	}

	public static String getDownloadUrl(String sku) {
		return PACKS_URL + sku + ".zip";
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses.packages", Context.MODE_PRIVATE);
	}

	public static void setPackageState(String sku, int state, Context context) {
		// commit writes synchronously, so the new state can be read as soon as this returns.
		getPrefs(context).edit().putInt(sku, state).commit();
	}

	public static int getPackageState(String sku, Context context) {
		// A SKU with no stored state reads as 0.
		return getPrefs(context).getInt(sku, 0);
	}
}
