/*
 * Stand-in for the GCloud voice engine (a native SDK): init keeps the context and activity and
 * answers success (0).
 */
package com.gcloudsdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine sInstance = new GCloudVoiceEngine();
    private Context mContext;
    private Activity mActivity;

    public static GCloudVoiceEngine getInstance() {
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        return 0;
    }
}
