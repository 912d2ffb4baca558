/*
 * Receives Xiaomi push callbacks and passes them on to the core manager. A registration result
 * gives the token listener either a token or a 901 failure. Arrived and clicked notifications are
 * copied into a common message and sent with type 1 or 2. Pass-through messages and other command
 * results only reach the base class.
 */
package com.obnetra.push.sdk.mi

import android.content.Context

import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.model.MOPushMessage
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * @ClassName MOMiMessageReceiver
 * @Description 小米消息状态回调
 */
class MOMiMessageReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onReceivePassThroughMessage(context, message)
    }

    override fun onNotificationMessageClicked(
        context: Context,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageClicked(context, message)
        val msg = MOPushMessage()
        // Content, title and description are copied as they are, so each stays null when the
        // message or the field is absent.
        msg.content = message?.content
        msg.title = message?.title
        msg.description = message?.description
        MOCoreManager.instance.sendMessage( context, msg,2)
    }

    override fun onNotificationMessageArrived(
        context: Context,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageArrived(context, message)
        val msg = MOPushMessage()
        msg.content = message?.content
        msg.title = message?.title
        msg.description = message?.description
        MOCoreManager.instance.sendMessage( context, msg,1)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onReceiveRegisterResult(context, message)
        if (message != null) {
            val arguments = message.commandArguments
            // The first command argument is taken as the token, and only when the argument list is
            // present and not empty.
            if (arguments != null && !arguments.isEmpty()) {
                MOCoreManager.instance.tokenListener?.onSuss(arguments[0])
            }
        }
        // Failure is reported only when the message or its argument list is null. An empty list
        // triggers neither success nor failure.
        if (message?.commandArguments == null) {
            MOCoreManager.instance.tokenListener?.onFail(
                901,
                "小米设备注册失败"
            )
            MOCoreManager.logError(
                901,
                "小米设备注册失败 详情请参考小米开放平台 code:" + message?.resultCode + " reason:" + message?.reason
            )
        }
    }
}
