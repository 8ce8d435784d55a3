/*
 * Reads the version code and version name of the app's own installed package, turning the checked
 * lookup failure into an unchecked IllegalStateException.
 */
package com.gardevio.jw.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装版本的版本号与版本名
 */
public class UtilSundry {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for only the basic PackageInfo, which already carries both version
			// fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 查询的是本应用自己的包，不会找不到
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
}
