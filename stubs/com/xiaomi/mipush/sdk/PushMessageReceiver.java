/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the push service's broadcast
 * (see MiPushClient.deliver) into the register, arrived and clicked callbacks.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * onReceivePassThroughMessage is never called from here, so pass-through messages reach no
     * callback in this stub, while the Xiaomi push SDK delivers them there.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(MiPushClient.EXTRA_TYPE);
        Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        if (MiPushClient.TYPE_REGISTER.equals(type)) {
            onCommandResult(context, (MiPushCommandMessage) message);
            onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        } else if (MiPushClient.TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (MiPushClient.TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    // Callbacks the app overrides; the base does nothing.
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
