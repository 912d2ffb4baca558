/*
 * Shares an image or a link through a share SDK and reports the SDK's result code to a script
 * callback. onMainCreate must run first, because it stores the activity and initializes the SDK
 * with the app key. doShareByParams records the callback name and parses the JSON parameters on
 * the UI thread. It routes to shareImage when the title is missing or empty, and to shareGame
 * otherwise. Both build a ShareAction with the same listener, which posts the result code to the
 * GL thread and passes it as a string to the stored callback.
 */
package com.pridarel.thirdparty.youqushare;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obnetra.share.sdk.MConfigure;
import com.obnetra.share.sdk.ShareAction;
import com.obnetra.share.sdk.MShareListener;
import com.obnetra.share.sdk.model.BeanMResp;
import com.obnetra.share.sdk.model.ShareType;
import com.pridarel.api.NativeHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class YouQuShareHelper{
	private static final String TAG = "YouQuShareHelper";

	private static Activity mActivity = null;

	private static final String appKey = "YOUR_APP_KEY";

	private static YouQuShareHelper sInstance = null;

	public static YouQuShareHelper getInstance(){
		if (sInstance == null){
			sInstance = new YouQuShareHelper();
		}
		return sInstance;
	}

	public static void onMainCreate(Context context){
		mActivity = (Activity) context;
		MConfigure.debug(false);
		MConfigure.init(mActivity.getApplication(),appKey);
	}

	public static  Activity getActivity(){
		return mActivity;
	}

	/**
	 * Only one name is kept, so a second share started before the first finishes replaces it, and
	 * both results go to the newer name.
	 */
	public static String shareCallbackFunc;

	/**
	 * Shared by every share; resCode is turned into its decimal text, e.g. 0 becomes "0", and
	 * delivered from the GL thread rather than the thread the SDK calls back on.
	 */
	private MShareListener mShareListener = new MShareListener() {

		@Override
		public void onResult(final BeanMResp resp) {
			final int result = resp.resCode;
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					String paramJson = "" + result;
					NativeHelper.callback2JS(shareCallbackFunc,paramJson);
				}
			});					
		}
	};

	private void shareImage(final String params){
		Cocos2dxHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					String imagePath = "";
					// With no imagePath key or an empty value, nothing is shared and the callback
					// is never called.
					if (json.has("imagePath")) {
						imagePath = json.getString("imagePath");
					}
					//分享图片
					if (!TextUtils.isEmpty(imagePath)) {

						File imageFile = new File(imagePath);
						ShareAction shareAction = new ShareAction(mActivity);
						//先判断路径对应的文件是否存在
						if (imageFile.exists()) {
							shareAction.withImage(imageFile);
						} else {
							shareAction.withImage(imagePath);
						}
						shareAction
								.setCallBack(mShareListener)
								.share();
	                }

				} catch (JSONException e) {
					// Malformed JSON is only printed, and no result reaches the script callback.
					e.printStackTrace();
				}

			}
		});
	}


	private void shareGame(final String params){
		Cocos2dxHelper.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
				    //分享链接
					JSONObject jsonShare = new JSONObject(params);
					String appIcon = "";
					String appName = "";
					String title = "";
					String content = "";
					String returnContent = "";
					String extra = "";
					String downloadPath = "";
					if (jsonShare.has("appIcon")) {
						appIcon = jsonShare.getString("appIcon");
					}
					if (jsonShare.has("appName")) {
						appName = jsonShare.getString("appName");
					}
					if (jsonShare.has("title")) {
						title = jsonShare.getString("title");
					}
					if (jsonShare.has("content")) {
						content = jsonShare.getString("content");
					}
					if (jsonShare.has("returnContent")) {
						returnContent = jsonShare.getString("returnContent");
					}
					if (jsonShare.has("extra")) {
						extra = jsonShare.getString("extra");
					}
					if (jsonShare.has("downloadPath")) {
						downloadPath = jsonShare.getString("downloadPath");
					}

					ShareAction shareAction = new ShareAction(mActivity);
					// The title is never empty here, since doShareByParams sends only titled
					// requests to this method.
					shareAction.withTitle(title);
					if (!TextUtils.isEmpty(content)) {
						shareAction.withContent(content);
					}
					if (!TextUtils.isEmpty(appIcon)){
						shareAction.withImage(appIcon);
					}
					// The link type comes from two fields. returnContent plus downloadPath gives
					// WEB_AND_APP, returnContent alone gives APP, and downloadPath alone gives
					// WEB. With neither, the type is left to the SDK default (WEB).
					if (!TextUtils.isEmpty(returnContent)) {
						// The same return parameter is given to both the Android and iOS jump
						// settings.
						shareAction.withAndroidJumpParam(returnContent).withiOSJumpParam(returnContent);
						if (!TextUtils.isEmpty(downloadPath)) {
							shareAction.withAndroidDownPath(downloadPath).withiOSDownPath(downloadPath);
							shareAction.withShareType(ShareType.WEB_AND_APP);
						} else {
							shareAction.withShareType(ShareType.APP);
						}

					} else {
						if (!TextUtils.isEmpty(downloadPath)) {
							shareAction.withAndroidDownPath(downloadPath).withiOSDownPath(downloadPath);
							shareAction.withShareType(ShareType.WEB);
						}
					}
					shareAction
							.setCallBack(mShareListener)
							.share();


				} catch (JSONException e) {
					e.printStackTrace();
				}				

			}
		});
	}
	
	
	public static void doShareByParams(final String params, final String callback){
		Cocos2dxHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String title = "";
					// The callback is stored before parsing, so it is replaced even when params
					// turn out to be malformed.
					shareCallbackFunc = callback;
					JSONObject json = new JSONObject(params);
					if (json.has("title")) {
						title = json.getString("title");
					}
					// For example, {"imagePath":"/a.png"} has no title and goes to shareImage,
					// while {"title":"Hi","downloadPath":"p"} goes to shareGame as a WEB share.
					if (TextUtils.isEmpty(title)){
						//没有标题时分享图片
						YouQuShareHelper.getInstance().shareImage(params);
					} else {
						//分享链接
						YouQuShareHelper.getInstance().shareGame(params);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
