/*
 * Sends the user to the store page of the MLife package when that app is missing.
 */
package com.obnetra.share.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obnetra.share.sdk.MShareTool;
import com.obnetra.share.sdk.utils.MLog;

/**
 * Shown when the MLife app is missing: opens its store page and finishes.
 */
public class MLifeWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + MShareTool.MLIFE_PACKAGE)));
		} catch (ActivityNotFoundException e) {
			// On a device with no app for market: links, only an error line is logged.
			MLog.e("没有应用市场");
		}
		// The activity finishes in either case, so it never shows its own screen.
		finish();
	}
}
