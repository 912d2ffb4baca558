/*
 * Base for each vendor channel: MOPush asks isSupport to choose one channel, then calls init,
 * register, unRegister and getDeviceId on it.
 */
package com.obnetra.push.sdk.base

import android.content.Context

/**
 * @ClassName MOBasePushManager
 * @Description 厂商推送通道
 */
abstract class MOBasePushManager {

    /** 当前设备是否支持该厂商通道 */
    abstract fun isSupport(context: Context): Boolean

    abstract fun init(context: Context)

    /** 注册结果经厂商回调交给 MOCoreManager.instance.tokenListener */
    abstract fun register(context: Context)

    abstract fun unRegister(context: Context)

    /** 已注册的推送token, 未注册时为空串 */
    abstract fun getDeviceId(context: Context): String
}
