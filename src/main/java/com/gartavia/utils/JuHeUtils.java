/*
 * Reads the running app's version code, version name and package name. When its package info is
 * not found, the version code is 0 and the name "", after an error log under tag "kxd".
 */
package com.gartavia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class JuHeUtils {

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

	/**
	 * Looks up its own package with flags 0, so only the basic package fields are filled.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("kxd", "package info not found", e);
			return null;
		}
	}
}
