/*
 * Singleton shared by MOPush and the vendor channels. It holds the registration listener and the
 * debug logger, and it forwards vendor messages to the app as a broadcast.
 */
package com.obnetra.push.sdk.base

import android.content.Context

import com.obnetra.push.sdk.base.action.MOPushBroadcast
import com.obnetra.push.sdk.base.listener.IMOLoggerListener
import com.obnetra.push.sdk.base.model.MOPushMessage
import com.obnetra.push.sdk.listener.MORegisterListener

/**
 * @ClassName MOCoreManager
 * @Description 厂商通道与 MOPush 之间的公共部分: token 回调, 日志, 消息转发
 */
class MOCoreManager private constructor() {

    /** 厂商通道把注册得到的token或失败报给它 */
    var tokenListener: MORegisterListener? = null

    /** MOPush.setDebugLogger 设置; 为空时不输出日志 */
    var loggerListener: IMOLoggerListener? = null

    /**
     * 把厂商通道收到的消息交给 app (type 1 到达, 2 点击)
     */
    fun sendMessage(context: Context, msg: MOPushMessage, type: Int) {
        // Logged before the broadcast; with no logger set this does nothing.
        log("消息 type:" + type + " content:" + msg.content)
        MOPushBroadcast.send(context, msg, type)
    }

    companion object {
        /**
         * Created on first use; log and logError also create it, so a logger set earlier is kept.
         */
        val instance: MOCoreManager by lazy { MOCoreManager() }

        fun log(message: String) {
            instance.loggerListener?.log(message)
        }

        fun logError(code: Int, message: String) {
            // For example, code 903 gives "error code:903 当前设备没有可用的推送通道".
            instance.loggerListener?.log("error code:" + code + " " + message)
        }
    }
}
