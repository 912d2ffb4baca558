/*
 * Packs a push message and its type into an ordered broadcast that only the host app's own package
 * can receive, so that handlers inside the app can react to it.
 */
package com.obnetra.push.sdk.base.action

import android.content.Context
import android.content.Intent

import com.obnetra.push.sdk.base.model.MOPushMessage

object MOPushBroadcast {

    /**
     * 发送 拉起app广播所需参数
     */
    @JvmStatic
    fun send(context: Context, msg: MOPushMessage, type: Int) {
        val intent = Intent("com.obnetra.push.intent.RECEIVE_MESSAGE")//广播标识
        intent.setPackage(context.packageName)
        intent.putExtra("data", msg)//推送消息bean对象
        intent.putExtra("type", type)//推送类型
        context.sendOrderedBroadcast(intent, null)
    }

}
