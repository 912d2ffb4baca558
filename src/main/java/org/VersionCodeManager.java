/*
 * Keeps app and system version values in static fields for callers. init must store the activity
 * before getAppVersionCode reads the package's version name. That name is looked up once and
 * cached; the other getters return the SDK level and two public string fields that default to "1".
 */
package org;

import android.app.Activity;
import android.os.Build;

public class VersionCodeManager {

    private static final String TAG = "CustomAudioManager";
    private static Activity _activity = null;
    public static String _appVersionName = "";
    public static String BigUpdateVersion = "1";
    public static String applyPermissionCh = "1";

    public static void init(Activity activity) {
        _activity = activity;
    }


    /**
     * 功能：获取应用的的版本号
     */
    public static String getAppVersionCode() {
        // The == test matches the initial "" literal, so a failed lookup leaves "" and is retried
        // on the next call, while a null versionName stays cached as null.
        if (_appVersionName == "") {
            try {
                // Needs init to have run, because a null _activity throws here; that exception is
                // caught and printed.
                _appVersionName = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _appVersionName;
    }

    /**
     * 功能：获取应用的系统版本号
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 功能：获取应用大版本号
     */
    public static String getCurrentBigUpdateVersion() {
        return BigUpdateVersion;
    }
    /**
     * 功能：游戏类通用 请求权限渠道值
     */
    public static String getApplyPermissionCh() {
        return applyPermissionCh;
    }
}
