/*
 * Meizu version of the base push manager. init reads the app id and key from manifest meta-data,
 * and register and unregister hand them to the Meizu SDK. register must run after init, because it
 * fails with code 902 while either value is still empty. Device support is decided from the board
 * name.
 */
package com.obnetra.push.sdk.meizu

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.meizu.cloud.pushsdk.PushManager
import com.obnetra.push.sdk.base.MOBasePushManager
import com.obnetra.push.sdk.base.MOCoreManager

/**
 * @ClassName MOPushManager
 * @Description 魅族厂商推送服务
 */
class MOPushManager : MOBasePushManager() {

    private var appId = ""
    private var appKey = ""

    override fun isSupport(context: Context): Boolean {
        // Support needs an exact, case-sensitive match of Build.BOARD against one of the four
        // listed values.
        return isPhone(arrayOf("m9", "M9", "mx", "MX"))
    }

    override fun init(context: Context) {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // Every "MO_" is removed from the stored value, so "MO_12345" becomes "12345". A
            // missing meta-data bundle throws here, the exception is caught below, and both fields
            // stay empty.
            appId = applicationInfo.metaData.getString("MO_MEIZU_APP_ID", "").replace("MO_", "")
            appKey = applicationInfo.metaData.getString("MO_MEIZU_APP_KEY", "").replace("MO_", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Empty credentials are only logged at this point. The caller learns of the problem when
        // register reports 902.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MOCoreManager.logError(
                902,
                "魅族appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
            )
        } else {
            MOCoreManager.log("魅族 appId:" + appId)
        }
    }

    override fun register(context: Context) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MOCoreManager.instance.tokenListener?.onFail(
                902,
                "魅族appId 或 appKey 获取失败,初始化失败,请检查相关参数是否添加"
            )
            return
        }
        PushManager.register(context, appId, appKey)
    }

    override fun unRegister(context: Context) {
        PushManager.unRegister(context, appId, appKey)
    }

    /**
     * 获取推送token
     */
    override fun getDeviceId(context: Context): String {
        return PushManager.getPushId(context)
    }

    private fun isPhone(boards: Array<String>): Boolean {
        val board = android.os.Build.BOARD
        if (board == null) {
            return false
        }
        for (brand in boards) {
            if (board == brand) {
                return true
            }
        }
        return false
    }

}
