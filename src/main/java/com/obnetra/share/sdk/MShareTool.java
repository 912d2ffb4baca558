package com.obnetra.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class MShareTool {
	/** MLife 客户端包名, the app that handles mostone://life.com/share. */
	public static final String MLIFE_PACKAGE = "com.mostone.life";

	/** Whether the MLife app is installed. */
	public static boolean checkMLifeApp(Activity activity) {
		try {
			activity.getPackageManager().getPackageInfo(MLIFE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
}
