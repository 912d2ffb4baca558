/*
 * Static bridge from Java into the engine: it sets the screen orientation and calls global script
 * functions by name with a JSON string.
 */
package com.pridarel.api;

import android.content.pm.ActivityInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls from Java to the script side, which run on the engine's GL thread.
 */
public class NativeHelper {

    public static void setIsLandscape(boolean isLandscape) {
        Cocos2dxHelper.getActivity().setRequestedOrientation(isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void callback2JS(final String function, final String json) {
        // The script side may only be called on the GL thread, so the call is queued there from
        // any Java thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, json);
            }
        });
    }

    public static void getGPSPositionCallback(String json) {
        // The script must define a global function with exactly this name to receive the position.
        callback2JS("getGPSPositionCallback", json);
    }
}
