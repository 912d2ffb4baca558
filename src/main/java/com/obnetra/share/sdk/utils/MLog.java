package com.obnetra.share.sdk.utils;

import android.util.Log;

/**
 * SDK 日志: d only in debug (MConfigure.debug), e always.
 */
public class MLog {
	private static final String TAG = "MShare";

	public static boolean sDebug = false;

	public static void d(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
