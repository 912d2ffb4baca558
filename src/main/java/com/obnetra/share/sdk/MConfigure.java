/*
 * Static SDK settings: the debug switch for MLog and the application context, which init stores.
 */
package com.obnetra.share.sdk;

import android.app.Application;
import android.content.Context;

import com.obnetra.share.sdk.utils.MLog;

/**
 * SDK 初始化配置
 */
public class MConfigure {
	private static Context sContext;

	/** Turns MLog.d output on or off. */
	public static void debug(boolean debug) {
		MLog.sDebug = debug;
	}

	public static void init(Application application, String appKey) {
		// getContext returns null until init has run.
		sContext = application;
		MLog.d("init, appKey " + appKey);
	}

	public static Context getContext() {
		return sContext;
	}
}
