/*
 * Receives Meizu push callbacks and passes the ones the app uses on to the core manager. A
 * registration result goes to the token listener as success or failure. Arrived and clicked
 * notifications are copied into a common message object and sent on with type 1 or 2. The alias,
 * tag, switch and unregister callbacks are left empty.
 */
package com.obnetra.push.sdk.meizu

import android.content.Context

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.model.MOPushMessage

/**
 * @ClassName MOMeizuMessageReceiver
 * @Description 魅族消息状态回调
 */
class MOMeizuMessageReceiver : MzPushMessageReceiver() {

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {

    }

    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {

    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {

    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {

    }

    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        MOCoreManager.log(registerStatus.toString())
        // Only the status code string "200" counts as success. A null status, or any other code,
        // goes to the failure branch. That branch reports 901 to the listener and logs the full
        // code and message.
        if (registerStatus?.code == "200") {
            MOCoreManager.instance.tokenListener?.onSuss(registerStatus.pushId)
        } else {
            MOCoreManager.instance.tokenListener?.onFail(
                901,
                "魅族设备注册失败"
            )
            MOCoreManager.logError(
                901,
                "魅族设备注册失败 详情请参考魅族开放平台 code:" + registerStatus?.code + " reason:" + registerStatus?.message
            )
        }
    }

    override fun onNotificationArrived(context: Context, mzPushMessage: MzPushMessage?) {
        super.onNotificationArrived(context, mzPushMessage)
        val msg = MOPushMessage()
        // A missing custom payload becomes an empty string. Title and description stay null when
        // the message itself is null.
        msg.content = mzPushMessage?.selfDefineContentString ?: ""
        msg.title = mzPushMessage?.title
        msg.description = mzPushMessage?.content
        // Type 1 marks an arrived notification. The click handler below sends the same fields with
        // type 2.
        MOCoreManager.instance.sendMessage( context, msg,1)
    }

    override fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage?) {
        super.onNotificationClicked(context, mzPushMessage)
        val msg = MOPushMessage()
        msg.content = mzPushMessage?.selfDefineContentString ?: ""
        msg.title = mzPushMessage?.title
        msg.description = mzPushMessage?.content
        MOCoreManager.instance.sendMessage( context, msg,2)
    }
}
