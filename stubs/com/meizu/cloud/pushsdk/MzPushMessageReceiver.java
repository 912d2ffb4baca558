/*
 * Stand-in for the Meizu push SDK's MzPushMessageReceiver: turns the push service's broadcast
 * (see PushManager.deliver) into the register, unregister, arrived and clicked callbacks.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * onReceive never reaches onPushStatus, onSubTagsStatus or onSubAliasStatus, and passes on no
     * pass-through message, unlike the Meizu push SDK, which calls them when those results come
     * in.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
        Object message = intent.getSerializableExtra(PushManager.EXTRA_MESSAGE);
        if (PushManager.METHOD_REGISTER.equals(method)) {
            onRegisterStatus(context, (RegisterStatus) message);
        } else if (PushManager.METHOD_UNREGISTER.equals(method)) {
            onUnRegisterStatus(context, (UnRegisterStatus) message);
        } else if (PushManager.METHOD_ARRIVED.equals(method)) {
            onNotificationArrived(context, (MzPushMessage) message);
        } else if (PushManager.METHOD_CLICKED.equals(method)) {
            onNotificationClicked(context, (MzPushMessage) message);
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    // Notification callbacks the app may override; the base does nothing.
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
