/*
 * Connects the app to the first vendor push channel the device supports and uses that channel's
 * device id to bind or unbind aliases on a push server. init must run before register, unRegister,
 * bindAlias and unBindAlias, because it stores the application context, reads the server address
 * from the manifest and picks the channel. Registration results reach the app through the listener
 * kept in MOCoreManager. Alias calls post a form to the server on a new thread and deliver the
 * result on the main thread.
 */
package com.obnetra.push.sdk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager
import com.obnetra.push.sdk.base.listener.IMOLoggerListener
import com.obnetra.push.sdk.base.listener.IMOPushCallBack
import com.obnetra.push.sdk.listener.MORegisterListener
import com.obnetra.push.sdk.listener.MOUnRegisterListener
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * @ClassName MOPush
 * @Description 推送入口: 选择厂商通道, 注册设备, 在推送服务器上绑定/解绑别名
 */
class MOPush private constructor() {

    /**
     * Application context set by init; while it is null, register fails with 903 and alias calls
     * fail with 904.
     */
    private var context: Context? = null
    /**
     * Null when init has not run or when neither vendor channel reports support on this device.
     */
    private var pushManager: MOBasePushManager? = null
    /** 推送服务器地址, 来自 manifest meta-data MO_PUSH_SERVER */
    private var server = ""

    fun setDebugLogger(listener: IMOLoggerListener) {
        MOCoreManager.instance.loggerListener = listener
    }

    fun init(context: Context) {
        val appContext = context.applicationContext
        this.context = appContext
        try {
            val applicationInfo = appContext.packageManager.getApplicationInfo(
                appContext.packageName,
                PackageManager.GET_META_DATA
            )
            // If the manifest has no meta-data bundle, the exception is caught and server stays
            // empty.
            server = applicationInfo.metaData.getString("MO_PUSH_SERVER", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 小米优先, 其次魅族; 都不支持时没有通道
        pushManager = listOf(
            com.obnetra.push.sdk.mi.MOPushManager(),
            com.obnetra.push.sdk.meizu.MOPushManager()
        ).firstOrNull { it.isSupport(appContext) }
        // With no channel, only a log line with code 903 is produced; register later reports the
        // same code to its listener.
        pushManager?.init(appContext) ?: MOCoreManager.logError(903, "当前设备没有可用的推送通道")
    }

    fun register(listener: MORegisterListener) {
        // The listener is stored before the check, so the vendor channel can report the token to
        // it asynchronously.
        MOCoreManager.instance.tokenListener = listener
        val manager = pushManager
        val ctx = context
        if (manager == null || ctx == null) {
            listener.onFail(903, "当前设备没有可用的推送通道")
            return
        }
        manager.register(ctx)
    }

    fun unRegister(listener: MOUnRegisterListener) {
        val ctx = context
        if (ctx != null) {
            pushManager?.unRegister(ctx)
        }
        // onSuss is called at once, whether or not a channel or context exists, and without
        // waiting for the vendor.
        listener.onSuss()
    }

    /**
     * 绑定别名; flag 为 true 时替换该设备已有的别名
     */
    fun bindAlias(alias: String, flag: Boolean, callBack: IMOPushCallBack) {
        request("bind", "alias=" + URLEncoder.encode(alias, "UTF-8") + "&replace=" + flag, callBack)
    }

    /**
     * 解绑别名; type 0 解除该设备的全部别名
     */
    fun unBindAlias(type: Int, callBack: IMOPushCallBack) {
        request("unbind", "type=" + type, callBack)
    }

    /**
     * POST 到推送服务器 /alias/{path}; 结果回到主线程: 200 为 onSuss, 其余为 onFail(状态码, 应答)
     */
    private fun request(path: String, params: String, callBack: IMOPushCallBack) {
        val ctx = context
        // The id is empty before init, when there is no channel, or when the channel has not
        // registered yet.
        val deviceId = if (ctx == null) "" else pushManager?.getDeviceId(ctx) ?: ""
        if (deviceId.isEmpty()) {
            callBack.onFail(904, "设备未注册")
            return
        }
        // For example, id X with alias "a b" and flag true gives
        // "deviceId=X&alias=a+b&replace=true", since URLEncoder turns a space into "+".
        val body = "deviceId=" + URLEncoder.encode(deviceId, "UTF-8") + "&" + params
        MOCoreManager.log("alias " + path + ": " + body)
        // A main-looper handler, so callbacks run on the UI thread whatever thread called
        // bindAlias.
        val main = Handler(Looper.getMainLooper())
        Thread {
            var code: Int
            var msg: String
            try {
                // With an empty server the URL has no scheme, so a MalformedURLException, which is
                // an IOException, gives code -1.
                val conn = URL(server + "/alias/" + path).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(body.toByteArray()) }
                code = conn.responseCode
                // Any other status reads the error stream, which may be null; msg then becomes "".
                val stream = if (code == 200) conn.inputStream else conn.errorStream
                msg = stream?.bufferedReader()?.use { it.readText() } ?: ""
                conn.disconnect()
            } catch (e: IOException) {
                code = -1
                msg = e.toString()
            }
            main.post {
                if (code == 200) callBack.onSuss() else callBack.onFail(code, msg)
            }
        }.start()
    }

    companion object {
        private val instance = MOPush()

        @JvmStatic
        fun getInstance(): MOPush = instance
    }
}
