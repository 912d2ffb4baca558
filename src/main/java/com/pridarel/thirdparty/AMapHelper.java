/*
 * Connects the native game side to the location code in AMapUtils, and delivers positions back
 * through NativeHelper.getGPSPositionCallback. Start and stop requests are posted to the UI
 * thread. Results from AMapUtils.updateLocation come back through handleOnPositionChangeNotify,
 * which moves to the GL thread before calling native. getDeviceGpsInfoAsync arms a one-shot 5000
 * ms timeout, and the first result to arrive cancels it, so the caller still gets a
 * zero-coordinate answer when no fix comes. onMainCreate must run before any method that reads
 * mCtx or mActivity.
 */
package com.pridarel.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridarel.api.NativeHelper;
import com.pridarel.utils.GpsUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AMapHelper {
    private static String TAG = AMapHelper.class.getSimpleName();

    /**
     * Both fields hold the same object and are set only by onMainCreate, which ThirdPartyHelper
     * invokes by reflection. The cast throws ClassCastException if the context is not an Activity.
     */
    private static Context mCtx;
    private static Activity mActivity;

    public static void onMainCreate(Context ctx){
        mCtx = ctx;
        mActivity = (Activity)ctx;
    }

    public static void onDestroy(Context ctx){
        AMapUtils.destroyGaoDeLocation();
    }

    /**
     * 初始化高德地图sdk
     */
    public static void initGpsLocation(){
        // AMapUtils.initGpsLocation repeats this check. hasInited stays false after a missing key
        // or a failed setup, so a later call retries.
        if (AMapUtils.getHasInited()) {
            Log.i(TAG, "高德SDK已初始化！");
            return;
        }

        AMapUtils.initGpsLocation(mCtx);
    }

    /**
     * 请求反地理位置编码
     */
    public static void requestReGeocode()
    {
        // With no fix yet, location is started and the answer arrives later through
        // updateLocation. Otherwise the cached JSON is sent at once on the calling thread, not the
        // GL thread.
        if(!AMapUtils.hasGotPosition())
        {
            Cocos2dxHelper.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mActivity != null)
                    {
                        AMapUtils.enableLocationService();
                    }
                }
            });
        }
        else
        {
            NativeHelper.getGPSPositionCallback(AMapUtils.getLocationValue());
        }
    }

    /**
     * 开启获取位置事件
     */
    public static void startUpdatingLocation()
    {
        Cocos2dxHelper.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mActivity != null)
                {
                    AMapUtils.enableLocationService();
                }

            }
        });

    }

    /**
     * 停止获取位置事件
     */
    public static void stopUpdatingLocation()
    {
        Cocos2dxHelper.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mActivity != null)
                {
                    AMapUtils.disableLocationService();
                }
            }
        });

    }

    /**
     * 返回设备GPS地理信息
     */
    public static String getDeviceGpsInfo()
    {
        return AMapUtils.getLocationValue();
    }

    /**
     * 返回经度
     */
    public static double getLongitude()
    {
        return AMapUtils.getLongitude();
    }

    /**
     * 返回纬度
     */
    public static double getLatitude()
    {
        return AMapUtils.getLatitude();
    }

    /**
     * 返回定位的地址信息
     */
    public static String getLocalPosition()
    {
        return AMapUtils.getLocalPosition();
    }

    private static Timer gpsTimeoutTimer = new Timer();
    private static TimerTask gpsTimeoutTask = null;

    public static void getDeviceGpsInfoAsync()
    {
        // There are three outcomes. With GPS off, it answers at once with enable false and zero
        // coordinates. With no fix yet, it arms a timeout. With a known fix, it answers at once.
        // It never starts the location client itself.
        if(!GpsUtil.isOpen(mCtx))
        {
            //Gps未开启
            String gps = "{ \"enable\":false,\"latitude\":0.0,\"longitude\":0.0}";
            NativeHelper.getGPSPositionCallback(gps);
        }
        else if(!AMapUtils.hasGotPosition())
        {
            //Gps 尚未获取到位置，使用gps定时器来处理事件
            if(gpsTimeoutTask == null) {
                gpsTimeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        String gps = "{ \"enable\":"+ GpsUtil.isOpen(mCtx) +",\"latitude\":0.0,\"longitude\":0.0}";
                        AMapHelper.handleOnPositionChangeNotify(gps);
                    }
                };
                gpsTimeoutTimer.schedule(gpsTimeoutTask, 5000);
            }

        }
        else
        {
            NativeHelper.getGPSPositionCallback(AMapUtils.getLocationValue());
        }
    }

    /**
     * 处理定位事件返回
     */
    public static void handleOnPositionChangeNotify(String gpsInfoStr)
    {
        // Every accepted fix from the 2000 ms update loop also passes here, so native receives
        // repeated callbacks while location is running.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                doOnPositionChangeNotify(gpsInfoStr);
            }
        });
    }

    private static void doOnPositionChangeNotify(String gpsInfo)
    {
        // Clearing the field lets the next getDeviceGpsInfoAsync arm a new timeout. Calling cancel
        // is harmless on the timeout path, where the task has already run.
        if(gpsTimeoutTask != null) {
            gpsTimeoutTask.cancel();
            gpsTimeoutTask = null;
        }

        NativeHelper.getGPSPositionCallback(gpsInfo);
    }

}
