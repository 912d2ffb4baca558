/*
 * Wraps a push SDK for the game's script layer. initPushSDK initializes the SDK once with the
 * context stored by onMainCreate, then registers the device and only logs the result.
 * unRegisterDevice, login and logout each start an asynchronous SDK request and keep the script
 * callback name in one shared slot, which callbackFunc fires once with a result string and then
 * clears. onResume copies the click payload from the activity's intent into clickNotifyMsg, which
 * getClickRemoteNotifyMsg hands out and clears.
 */
package com.pridarel.thirdparty.mopush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obnetra.push.sdk.MOPush;
import com.obnetra.push.sdk.base.listener.IMOLoggerListener;
import com.obnetra.push.sdk.base.listener.IMOPushCallBack;
import com.obnetra.push.sdk.listener.MORegisterListener;
import com.obnetra.push.sdk.listener.MOUnRegisterListener;
import com.pridarel.api.NativeHelper;

public class MopushHelper {
	private static final String TAG = "MopushHelper";
	private static boolean isDebug = false;
	private static boolean isInited = false; // 是否初始化
	/**
	 * Set by onMainCreate and used by initPushSDK and by the toast in login, so onMainCreate must
	 * run first.
	 */
	private static Context ctx;
	public static String clickNotifyMsg = "";
	public static String notifyMsg = "";
	private static int clickNotifyCallbackHandle = 0;

	public static void onMainCreate(Context context) {
		ctx = context;
	}

	/**
	 * 初始化默往推送
	 */
	public static void initPushSDK() {
		if(isInited) {  //已经初始化
			Log.i(TAG, "默往推送已经初始化");
			return;
		}
		if (isDebug) {
			// 设置打印日志
			Log.i(TAG, "默往推送debug");
			MOPush.getInstance().setDebugLogger(new IMOLoggerListener() {

				@Override
				public void log(String message) {
					Log.i(TAG, "默往推送 ："+message);
				}
			});
		}
		// The flag is set before init is called, so any later call stops at the check above.
		isInited = true;
		MOPush.getInstance().init(ctx);
		registerDevice();
	}

	/**
	 * 注册设备ID
	 */
	public static void registerDevice() {
		Log.i(TAG, "xyz 默往推送注册设备");
		MOPush.getInstance().register(new MORegisterListener() {

			@Override
			public void onSuss(String deviceId) {
				Log.i(TAG, "注册成功，设备id ："+deviceId);
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				Log.i(TAG, "注册失败，错误码:"+errorCode + "errorMsg:"+errorMsg);
			}
		});
	}

	/**
	 * Single pending script callback shared by unRegisterDevice, login and logout; a new non-empty
	 * name replaces it, while an empty or null name leaves the previous one in place.
	 */
	private static String mCallbackStr;

	/**
	 * 解除默往推送
	 */
	public static void unRegisterDevice(String strCallback) {
		if(!TextUtils.isEmpty(strCallback)) {
			mCallbackStr = strCallback;
		}
		MOPush.getInstance().unRegister(new MOUnRegisterListener() {
			@Override
			public void onSuss() {
				Log.i(TAG, "解除注册成功");
				callbackFunc("success");
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				Log.i(TAG, "解除注册失败，错误码:"+errorCode + "errorMsg:"+errorMsg);
				callbackFunc("error");
			}
		});
	}

	/**
	 * Sends str to the stored callback once and then clears the slot, so a later result with no
	 * new name stored is dropped; with no stored name nothing is sent.
	 */
	private static void callbackFunc(String str) {
		if(mCallbackStr != null && !mCallbackStr.isEmpty()) {
			NativeHelper.callback2JS(mCallbackStr,str);
			mCallbackStr = null;
		}
	}

	
	/**
	 * 绑定设备(登录)
	 * @param username
	 */
	public static boolean login(final String username, String strCallback) {
		if(TextUtils.isEmpty(username)) {
			Toast.makeText(ctx, "推送设备绑定, 用户名不能为空", Toast.LENGTH_SHORT).show();
			callbackFunc("error");
			return false;
		}

		if(!TextUtils.isEmpty(strCallback)) {
			mCallbackStr = strCallback;
		}

		MOPush.getInstance().bindAlias(username, false, new IMOPushCallBack() {

			@Override
			public void onSuss() {
				Log.i(TAG, "绑定别名成功 ："+username);
				callbackFunc("success");
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				Log.i(TAG, "绑定别名失败，错误码:"+errorCode + "errorMsg:"+errorMsg);
				// Unlike the other failures, which report plain "error", this result appends the
				// SDK error code and message after "error".
				callbackFunc("error"+"错误码:"+errorCode + "     errorMsg:"+errorMsg);
			}
		});
		// true only means the request was sent. The bind result arrives later through callbackFunc.
		return true;
	}
	
	/**
	 * 接触绑定(退出登录)
	 */
	public static boolean logout(String strCallback) {
		if(!TextUtils.isEmpty(strCallback)) {
			mCallbackStr = strCallback;
		}
		MOPush.getInstance().unBindAlias(0, new IMOPushCallBack() {
			
			@Override
			public void onSuss() {
				Log.i(TAG, "解绑成功");
				callbackFunc("success");
			}
			
			@Override
			public void onFail(int errorCode, String errorMsg) {
				Log.i(TAG, "解绑失败，错误码:"+errorCode + "errorMsg:"+errorMsg);
				callbackFunc("error");
			}
		});
		return true;
	}

	/**
	 * 从当前 Intent 中读取点击通知带来的参数（远程或本地推送）
	 */
	public static void onResume(Context context) {
		// The context must be an Activity, and its current intent is read again on every resume.
		Intent intentCurrent = ((Activity) context).getIntent();
		String parm = intentCurrent.getStringExtra("parm");
		String localParm = intentCurrent.getStringExtra("push_click_msg");
		// The remote key "parm" wins when both extras are present; with neither, clickNotifyMsg
		// keeps its previous value.
		if ((parm != null && !parm.isEmpty())) { //远程推送
			clickNotifyMsg = parm;
		} else if (localParm != null && !localParm.isEmpty()) { //本地推送
			clickNotifyMsg = localParm;
		}
		Log.i(TAG, "xyz parm====="+parm + " localParm===="+localParm);
	}

	// 获取点击通知栏数据parm
	public static String getClickRemoteNotifyMsg(){
		// Read-once: the message is returned and the field set to null, so a second call returns
		// null until onResume finds a new payload.
		String tmp = clickNotifyMsg;
		clickNotifyMsg = null;
		return tmp;
	}

	/**
	 * Returns the field as is without clearing it; nothing in this class assigns it.
	 */
	public static String getOfflineNotifyMsg(){
		return notifyMsg;
	}
}
