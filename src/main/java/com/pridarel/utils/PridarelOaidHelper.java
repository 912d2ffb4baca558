/*
 * Starts the device-identifier SDK once and caches the OAID, VAID and AAID strings that it hands
 * back through OnSupport, so the static getters can return them later from any thread. initMdidSdk
 * passes a fresh instance as the listener, but the values land in static fields that every
 * instance shares. The getters return empty strings until a supported callback has arrived.
 */
package com.pridarel.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PridarelOaidHelper implements IIdentifierListener{
    private static String TAG = "CCY_MDID";
    /**
     * Set before the SDK call, so a second initMdidSdk returns at once even when the first call
     * got an error code; nothing here retries.
     */
    private static boolean isInited= false;     // 是否已初始化过 MdidSdk

    public static void onMainCreate(Context baseContext) throws Exception {
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves the cached values as they were.
        if (_supplier == null) {
            return;
        }
        if(isSupport){
            OAID = _supplier.getOAID();
            VAID = _supplier.getVAID();
            AAID = _supplier.getAAID();
            Log.i(TAG, "ccy OAID = " + OAID);
        }else{
            Log.i(TAG, "ccy unsupport get OAID : " + isSupport);
        }
    }
    public static void initMdidSdk(){
        if(isInited){
            Log.i(TAG, "MDID SDK 已经初始化成功！");
            return;
        }
        isInited = true;
        PridarelOaidHelper mdidobj = new PridarelOaidHelper();

        // The code is only logged. Whether the identifiers themselves were obtained is known only
        // when OnSupport runs.
        int initSdkCode = MdidSdkHelper.InitSdk(Cocos2dxHelper.getActivity().getApplicationContext(), true, mdidobj);
        // 不支持的设备
        if (initSdkCode == 1008612) {
            Log.i(TAG, "1008612 不支持的设备: " + initSdkCode);
        }
        // 加载配置文件出错
        else if (initSdkCode == 1008613){
            Log.i(TAG, "1008613 加载配置文件出错: " + initSdkCode);
        }
        // 不是支持的设备厂商
        else if (initSdkCode == 1008611){
            Log.i(TAG, "1008611 不支持的设备厂商: " + initSdkCode);
        }
        // 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
        else if (initSdkCode == 1008614){
            Log.i(TAG, "1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程: " + initSdkCode);
        }
        // 反射调用出错
        else if (initSdkCode == 1008615){
            Log.i(TAG, "1008615 反射调用出错: " + initSdkCode);
        }
        Log.i(TAG, "MDID SDK 初始化：" + initSdkCode);
    }
    public static String getDeviceOAID(){
        Log.i(TAG, "ccy get 25 version OAID = " + OAID);
        return OAID;
    }
    public static String getDeviceVAID(){
        return VAID;
    }
    public static String getDeviceAAID(){
        return AAID;
    }
    /**
     * Volatile because OnSupport may write them on a worker thread while the getters read them on
     * another.
     */
    private static volatile String OAID = "";
    private static volatile String VAID = "";
    private static volatile String AAID = "";
}
