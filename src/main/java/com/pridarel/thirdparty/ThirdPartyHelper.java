/*
 * Fans Android lifecycle callbacks and game events out, by reflection, to a fixed list of helper
 * classes, so helpers absent from a build are simply skipped. Each dispatcher walks the list in
 * order and loads each class by name through getClass. It then looks up a public method with a
 * fixed name and exact parameter types, and invokes it with a null receiver, so helpers must
 * declare these methods as public static. A missing class or method, or a checked reflection
 * failure, is skipped and the loop moves on. onMainCreate prints these failures instead, and
 * handleQuitGame stops at the first helper that returns true. exitGameProcess finishes the
 * activity and kills the app's main process.
 */
package com.pridarel.thirdparty;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThirdPartyHelper
{
    /**
     * 需要加载的第三方辅助类，注意需使用全限定名进行配置
     */
    private static String[] thirdPartyHelperClasses =
    {
        "com.pridarel.thirdparty.weixin.WXEntryHandler",
        "com.pridarel.thirdparty.ysdk.YSDKHelper",
        "com.pridarel.thirdparty.baidu.BaiduHelper",
        "com.pridarel.thirdparty.qihoo.QihooHelper",
        "com.pridarel.thirdparty.huawei.HWHelper",
        "com.pridarel.thirdparty.trackingio.TrackingIOHelper",
        "com.pridarel.thirdparty.paptrans.PaptransHelper",
        "com.pridarel.thirdparty.xiaomi.XiaomiHelper",
        "com.pridarel.thirdparty.vivo.VivoHelper",
        "com.pridarel.thirdparty.oppo.OppoHelper",
        "com.pridarel.thirdparty.toutiao.ToutiaoHelper",
        "com.pridarel.thirdparty.gdt.GDTHelper",
        "com.pridarel.thirdparty.push.PushHelper",
        "com.pridarel.thirdparty.youqushare.YouQuShareHelper",
        "com.pridarel.thirdparty.meizu.MeizuHelper",
        "com.pridarel.thirdparty.samsung.SamsungHelper",
        "com.pridarel.thirdparty.toutiaoapplog.ToutiaoAppLog",
        "com.pridarel.thirdparty.baidu.BaiduAdHelper",
        "com.pridarel.thirdparty.csj.CsjAdHelper",
        "com.pridarel.thirdparty.adzone.AdZoneHelper",
        "com.pridarel.thirdparty.mopush.MopushHelper",
        "com.pridarel.thirdparty.AMapHelper"
    };

    /**
     * 处理退出游戏事件
     * @return 是否已拦截原始退出事件
     */
    public static boolean handleQuitGame(String endPlatform)
    {
        // isHandle stays false unless a helper returns true. The order of thirdPartyHelperClasses
        // decides which helper gets the first chance.
        boolean isHandle = false;

        // Example: if QihooHelper returns true, HWHelper and every later class are never asked,
        // and the result is true. If none returns true, or none declares the method, the result is
        // false.
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            boolean result;

            try {
                Method method = cls.getMethod("handleQuitGame", String.class);
                // The helper must return boolean or Boolean, because the cast unboxes the Object
                // that invoke returns. An exception thrown inside the helper arrives wrapped in
                // InvocationTargetException and is ignored like a missing method.
                result = (boolean)method.invoke(null, endPlatform);
                if(result)
                {
                    isHandle = true;
                    break;
                }
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }

        return isHandle;
    }

    /**
     * Class.forName initializes the class on first load, so a helper's static initializers run
     * when the first dispatcher reaches it. A class not on the classpath yields null, as does any
     * other Exception from loading.
     */
    private static Class<?> getClass(String name){
        Class<?> result = null;
        try {
            result = Class.forName(name);
        }catch (Exception e){}
        return result;
    }

    // --------------------------------------
    // Android life cycle
    // --------------------------------------

    public static void onLaunchCreate(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // getMethod matches only public methods whose single parameter is exactly Context;
                // a helper declaring the method with Activity would not be found.
                Method method = cls.getMethod("onLaunchCreate", Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one prints every failure, so each listed helper without
     * onMainCreate(Context) logs a NoSuchMethodException trace on every call. AMapHelper receives
     * its context here.
     */
    public static void onMainCreate(Context ctx){
        for (String className : thirdPartyHelperClasses){
            Class cls = getClass(className);
            if(cls == null) {
                continue;
            }

            try {
                Method method = cls.getMethod("onMainCreate", Context.class);
                method.invoke(null, ctx);
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }
        }
    }

    public static void onResume(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("onResume", Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onPause(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // Location updates keep running through onPause and onStop, since AMapHelper
                // declares neither hook.
                Method method = cls.getMethod("onPause", Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onStop(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("onStop", Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onDestroy(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // AMapHelper.onDestroy is reached here and destroys the location client.
                Method method = cls.getMethod("onDestroy",  Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onRestart(Context ctx)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("onRestart", Context.class);
                method.invoke(null, ctx);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onNewIntent(Intent intent)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("onNewIntent", Intent.class);
                method.invoke(null, intent);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // The parameter types must be int, int and Intent, so a helper declaring Integer
                // would not match. invoke unboxes the autoboxed requestCode and resultCode.
                Method method = cls.getMethod("onActivityResult", int.class, int.class, Intent.class);
                method.invoke(null, requestCode, resultCode, data);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    // --------------------------------------
    // Android life cycle
    // --------------------------------------


    // --------------------------------------
    // 设备相关事件
    // --------------------------------------

    /**
     * 设备激活
     * @param deviceid 设备id
     */
    public static void activeDevice(String deviceid)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // Each event dispatcher below passes its String argument unchanged, null included,
                // to every helper that declares the method. One helper failing does not stop the
                // rest.
                Method method = cls.getMethod("activeDevice", String.class);
                method.invoke(null, deviceid);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * 用户注册事件
     * @param accountId 用户账号
     */
    public static void registerAccount(String accountId)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("registerAccount", String.class);
                method.invoke(null, accountId);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * 登录成功事件
     * @param accountId 用户账号
     */
    public static void loginSuccess(String accountId)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("loginSuccess", String.class);
                method.invoke(null, accountId);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * 启动支付
     * @param orderid 订单号
     */
    public static void startPay(String orderid)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                // Helpers are called one after another on the caller's thread, so a slow helper
                // delays the later ones and the caller.
                Method method = cls.getMethod("startPay", String.class);
                method.invoke(null, orderid);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * 支付成功
     * @param orderInfo 订单信息
     */
    public static void paySuccess(String orderInfo)
    {
        for (String className : thirdPartyHelperClasses)
        {
            Class cls = getClass(className);
            if(cls == null)
                continue;

            try
            {
                Method method = cls.getMethod("paySuccess", String.class);
                method.invoke(null, orderInfo);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            }
        }
    }

    // --------------------------------------

    public static void exitGameProcess(Activity activity) {
        // Any exception stops the sequence at that step and is swallowed silently.
        try {
            List<Integer> pidList = new ArrayList<Integer>();

            // Collects pids whose process name equals the package name exactly, which is the app's
            // default process. Processes named with a colon suffix do not match.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningApp(activity);
            if (iterator != null) {
                String pkgName = activity.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator
                            .next();
                    if (processInfo.processName.equals(pkgName)) {
                        pidList.add(processInfo.pid);
                    }
                }
            }

            // The activity is finished before any kill, even when no process list was available.
            if (!activity.isFinishing()) {
                activity.finish();
            }

            for (int pid : pidList) {
                if (pid == 0) {
                    continue;
                }
                // The list normally includes this process, so killing it may end the app before
                // System.exit is reached. System.exit(0) covers the case where no matching pid was
                // found.
                Process.killProcess(pid);
            }

            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 获取正在运行的的进程列表
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

        // Returning null for a null or empty list lets exitGameProcess skip pid collection and go
        // straight to finishing the activity.
        if (procList == null || procList.isEmpty()) {
            return null;
        }
        return procList.iterator();
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode)
    {
        for (String className : thirdPartyHelperClasses)
        {
            getClass(className);
        }
    }
}
