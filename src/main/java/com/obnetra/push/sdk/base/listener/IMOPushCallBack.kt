/*
 * Result of bindAlias or unBindAlias, always delivered on the main thread.
 */
package com.obnetra.push.sdk.base.listener

/**
 * 别名绑定/解绑结果
 */
interface IMOPushCallBack {
    fun onSuss()

    fun onFail(errorCode: Int, errorMsg: String)
}
