package com.zendenex.dating.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MarketUtils {
	/** Whether Google Play is installed, as the PackageManager says. */
	public static boolean CheckSupportGooglePlay(Context context) {
		try {
			// A missing package throws NameNotFoundException, which is read as false.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
