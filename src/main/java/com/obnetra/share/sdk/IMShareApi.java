package com.obnetra.share.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享接口
 */
public interface IMShareApi {
	void share(Activity activity, ShareContent config, MShareListener listener);

	void setShareFail();

	/** Reads the MLife app's answer (extra "res") and reports it to the stored listener. */
	void handleIntent(Intent intent, Activity activity);
}
