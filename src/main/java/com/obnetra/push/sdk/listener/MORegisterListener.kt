/*
 * Stored by MOPush.register and reported to by the vendor channel.
 */
package com.obnetra.push.sdk.listener

/**
 * 设备注册结果: 成功时带推送设备id
 */
interface MORegisterListener {
    fun onSuss(deviceId: String)

    fun onFail(errorCode: Int, errorMsg: String)
}
