/*
 * Stand-in for the Meizu push SDK's PushManager and the device's push service behind it:
 * registering gives the device a push id (kept in preferences until unregistering) and delivers it
 * to the app's MzPushMessageReceiver as a RegisterStatus, by broadcast like the real service.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {
    static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";
    static final String EXTRA_METHOD = "method";
    static final String EXTRA_MESSAGE = "message";
    /** delivery methods, see MzPushMessageReceiver.onReceive */
    public static final String METHOD_REGISTER = "register";
    public static final String METHOD_UNREGISTER = "unregister";
    public static final String METHOD_ARRIVED = "arrived";
    public static final String METHOD_CLICKED = "clicked";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appId, String appKey) {
        String pushId = getPushId(context);
        if (pushId.isEmpty()) {
            pushId = "mz" + UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("pushId", pushId).apply();
        }
        deliver(context, METHOD_REGISTER, new RegisterStatus(BasicPushStatus.SUCCESS_CODE, "appId " + appId, pushId));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove("pushId").apply();
        deliver(context, METHOD_UNREGISTER, new UnRegisterStatus(BasicPushStatus.SUCCESS_CODE, "appId " + appId));
    }

    /** The device's push id, "" when not registered. */
    public static String getPushId(Context context) {
        return prefs(context).getString("pushId", "");
    }

    /**
     * What the device's push service does: hands a message for the given method to the app's receiver.
     */
    public static void deliver(Context context, String method, Serializable message) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
