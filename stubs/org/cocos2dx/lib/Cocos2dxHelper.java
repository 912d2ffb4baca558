/*
 * Stand-in for the cocos2d-x engine's helper: the game activity, its UI thread and the engine's
 * GL thread (see Cocos2dxGLSurfaceView).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void runOnUiThread(Runnable r) {
        sActivity.runOnUiThread(r);
    }

    public static void runOnGLThread(Runnable r) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
    }
}
