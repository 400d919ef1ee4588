/*
 * Looks up an installed package through PackageManager to return its icon or its label; a package
 * that is not installed yields null.
 */
package com.selrotia.joyupappstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PackageUtil {

	public static Drawable getPackageIcon(Context context, String pkgName) {
		Drawable drawable = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);

			// getPackageInfo reports a missing package by throwing NameNotFoundException, which is
			// caught below and leaves drawable null.
			if (pi == null) {
				return drawable;
			}

			// The icon comes from the application info, not the package record.
			drawable = pi.applicationInfo.loadIcon(pm);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return drawable;
	}
	/**
	 * Returns null when the package is not installed; a styled label is returned as plain text.
	 */
	public static String getPackageTitle(Context context, String pkgName) {
		String title;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);

			title = pi.applicationInfo.loadLabel(pm).toString();

		} catch (PackageManager.NameNotFoundException e) {
			title = null;
			e.printStackTrace();
		}

		return title;
	}

	private static String getVersionName(Context context) throws Exception {
		// get the package management instance
		PackageManager packageManager = context.getPackageManager();
		// Get the package information
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		// This is the app's own version name, which may be null when the manifest sets none.
		return packInfo.versionName;
	}

}
