/*
 * Xiaomi version of the base push manager. init reads the app id and key from manifest meta-data.
 * register uses them to start Xiaomi push registration and then routes the SDK's logging into the
 * core log. register depends on init having filled both fields, and fails with 902 otherwise.
 * getDeviceId reads the stored registration id directly from the SDK.
 */
package com.obnetra.push.sdk.mi

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * @ClassName MOPushManager
 * @Description 小米厂商推送服务
 */
class MOPushManager : MOBasePushManager() {

    private var appId = ""
    private var appKey = ""

    override fun isSupport(context: Context): Boolean {
        val manufacturer = android.os.Build.MANUFACTURER
        // The manufacturer is compared in lower case, so "Xiaomi" and "XIAOMI" both match.
        return manufacturer.toLowerCase() == "xiaomi"
    }

    override fun init(context: Context) {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // Every "MO_" is removed from the value. A missing meta-data bundle throws here, the
            // exception is caught below, and the fields stay empty.
            appId = applicationInfo.metaData.getString("MO_XIAOMI_APP_ID", "").replace("MO_", "")
            appKey = applicationInfo.metaData.getString("MO_XIAOMI_APP_KEY", "").replace("MO_", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MOCoreManager.logError(
                902,
                "小米appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
            )
        } else {
            MOCoreManager.log("小米 appId:" + appId)
        }
    }

    override fun register(context: Context) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MOCoreManager.instance.tokenListener?.onFail(
                902,
                "小米appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
            )
            return
        }
        MiPushClient.registerPush(context, appId, appKey)
        // The logger is installed only after the credential check passes, and only after
        // registration has already started.
        Logger.setLogger(context, object : LoggerInterface {
            override fun setTag(tag: String) {}

            override fun log(content: String, t: Throwable) {
                // The throwable is added in its toString form, with no separator.
                MOCoreManager.log(content + t)
            }

            override fun log(content: String) {
                MOCoreManager.log(content)
            }
        })
        MOCoreManager.log("小米初始化完成")
    }

    override fun unRegister(context: Context) {
        MiPushClient.unregisterPush(context)
    }

    /**
     * 获取推送token
     */
    override fun getDeviceId(context: Context): String {
        // A null registration id is turned into an empty string, so callers always get a non-null
        // value.
        return MiPushClient.getRegId(context) ?: ""
    }
}
