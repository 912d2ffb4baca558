/*
 * Result callback passed to MOPush.unRegister.
 */
package com.obnetra.push.sdk.listener

/**
 * 解除注册结果
 */
interface MOUnRegisterListener {
    fun onSuss()

    fun onFail(errorCode: Int, errorMsg: String)
}
