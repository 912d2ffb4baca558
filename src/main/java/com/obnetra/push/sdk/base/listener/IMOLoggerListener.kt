/*
 * Receives the SDK's debug lines once set through MOPush.setDebugLogger.
 */
package com.obnetra.push.sdk.base.listener

/**
 * 调试日志输出
 */
interface IMOLoggerListener {
    fun log(message: String)
}
