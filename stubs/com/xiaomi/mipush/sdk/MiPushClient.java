/*
 * Stand-in for the Xiaomi push SDK's MiPushClient and the device's push service behind it:
 * registering gives the device a push id (kept in preferences until unregistering) and delivers it
 * to the app's PushMessageReceiver as the register result, by broadcast like the real service.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_MESSAGE = "mipush_message";
    /** delivery types, see PushMessageReceiver.onReceive */
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).apply();
        }
        Logger.log("registerPush appId:" + appId + " regId:" + regId);
        deliver(context, TYPE_REGISTER,
                new MiPushCommandMessage(TYPE_REGISTER, Collections.singletonList(regId), 0, null));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").apply();
        Logger.log("unregisterPush");
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    /**
     * What the device's push service does: hands a message of the given type to the app's receiver.
     */
    public static void deliver(Context context, String type, Serializable message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
