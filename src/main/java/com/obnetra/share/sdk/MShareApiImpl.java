/*
 * Starts a share by handing a ShareContent to another app as a custom-scheme VIEW intent, or opens
 * MLifeWebActivity when MShareTool.checkMLifeApp reports false. share stores the listener in
 * mListener. handleIntent later parses the returned "res" extra and reports it through that
 * listener, and setShareFail reports code -3 through it. So share must run on the same instance
 * before handleIntent for a result to reach the caller.
 */
package com.obnetra.share.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obnetra.share.sdk.model.BeanMResp;
import com.obnetra.share.sdk.model.ShareType;
import com.obnetra.share.sdk.ui.MLifeEntryActivity;
import com.obnetra.share.sdk.ui.MLifeWebActivity;
import com.obnetra.share.sdk.utils.MLog;
import com.obnetra.share.sdk.utils.MTextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 分享接口的具体实现.
 * 
 */
public class MShareApiImpl implements IMShareApi {
	// 分享结果回调接口
	private MShareListener mListener;

	@Override
	public void share(Activity activity, ShareContent config,
			MShareListener listener) {
		mListener = listener;

		// 检查上下文环境
		if (MConfigure.getContext() == null) {
			// Only logged; the share still proceeds.
			MLog.e("无法获取到Application 请检查 MConfigure.init 初始化");
		}

		// 检查Activity环境
		if (activity == null) {
			// Only logged; the listener is not called on this path.
			MLog.e("activity is null");

		} else {

			// 检测是否安装默往客户端
			if (MShareTool.checkMLifeApp(activity)) {

				// 通过隐式激活,进行分享服务
				try {
					// 快速进行一次Activity跳转
					Intent intent = new Intent(activity,
							MLifeEntryActivity.class);
					// This entry activity is started before the VIEW intent below, so both are
					// launched in sequence.
					activity.startActivity(intent);
					// 置已经启动share标记
					MApiFactory.getInstance().isStartShare = true;

					// 检查包名是否为空,默认调用者包名
					if (MTextUtils.ckIsEmpty(config.mAndroidPackage)) {
						MLog.e("未设置Android应用包名,使用当前应用包名");
						// The default is written into the caller's ShareContent, so it remains
						// there after this call.
						config.mAndroidPackage = MShareTool
								.getAppPackageName(activity);
					}

					// 检查Sharetype类型
					if (null == config.mShareType) {
						MLog.e("未设置分享类型ShareType,默认使用ShareType.WEB类型");
						config.mShareType = ShareType.WEB;
					}

					// 拼接VIEW字符串
					Intent i = new Intent(Intent.ACTION_VIEW);

					//先置为null
					byte[] imgByte = null;
					
					// 进行URL的生成

					// 构建Json对象
					JSONObject dataJson = new JSONObject();
					// With org.json, putting a null value removes the key, so fields left null are
					// simply absent from the payload.
					dataJson.put("ai", config.mAppIcon);
					dataJson.put("an", config.mAppName);
					dataJson.put("mt", config.mTitle);
					dataJson.put("mc", config.mContent);
					dataJson.put("da", config.mAndroidDownPath);
					dataJson.put("di", config.miOSDownPath);
					// Cannot be null here because of the WEB default above.
					dataJson.put("st", config.mShareType.getType());
					dataJson.put("ja", config.mAndroidJumpParam);
					dataJson.put("ji", config.miOSJumpParam);
					dataJson.put("ap", config.mAndroidPackage);
					dataJson.put("oe", config.mOtherExtra);

					if (config.mMImage != null) {
						// 增加放图片二进制
						imgByte = config.mMImage.imgByte;
						
						if(imgByte != null){
							// The raw image bytes travel as an intent extra, not inside the URL.
							i.putExtra("img_data", imgByte);
							MLog.e("分享的图片大小为--"+imgByte.length);
						}
					}

					if (config.mMImage != null) {

						// 分享URL模式
						if (config.mMImage.imageUrl != null) {
							// Both the byte extra and "mi" can be sent when the image has bytes
							// and a URL.
							dataJson.put("mi", config.mMImage.imageUrl);
						}
					
					}

					// 编码URL串
					String encodeJson = URLEncoder.encode(
							dataJson.toString(), "UTF-8");

					// 拼接url串
					String describeUrl = String.format(
							"mostone://life.com/share?p=%s", encodeJson);
					// The form-encoded JSON goes in p, so {"an":"A B"} becomes
					// p=%7B%22an%22%3A%22A+B%22%7D.
					MLog.d(describeUrl);

					// 设置url
					i.setData(Uri.parse(describeUrl));

					// If this throws, the entry activity has already started and isStartShare is
					// already true when setShareFail runs.
					activity.startActivity(i);

				} catch (Exception e) {
					MLog.e("默往打开失败,请检查app是否安装");
					e.printStackTrace();
					setShareFail();
				}

			} else {

				// 未安装默往客户端，前去下载
				try {
					// 快速进行一次Activity跳转
					Intent intent = new Intent(activity,
							MLifeWebActivity.class);
					activity.startActivity(intent);

				} catch (Exception e) {
					MLog.e("无法跳转默往下载MLifeWebActivity ,请检查AndroidManifest.xml是否配置");
					e.printStackTrace();
					setShareFail();
				}
			}
		}
	}

	/**
	 * 分享失败时,进行默认方式的错误回调.
	 */
	@Override
	public void setShareFail() {

		BeanMResp beanMResp = new BeanMResp();
		// -3 marks failures detected on this side rather than results returned in "res".
		beanMResp.resCode = -3;

		if (mListener != null) {
			mListener.onResult(beanMResp);
		}

	}

	@Override
	public void handleIntent(Intent intent, Activity activity) {

		if (intent != null && activity != null) {

			// 接受Intent值
			String res = intent.getStringExtra("res");

			// 处理返回的Json结果
			try {
				// A missing or malformed "res" makes parsing throw, which ends in setShareFail.
				JSONObject jsonObject = new JSONObject(res);

				BeanMResp beanMResp = new BeanMResp();
				// Both "code" (int) and "extra" (string) are required; either one missing throws
				// and turns into a -3 failure.
				beanMResp.resCode = jsonObject.getInt("code");
				beanMResp.resExtra = jsonObject.getString("extra");
				if (mListener != null) {
					mListener.onResult(beanMResp);

				}

				// Cleared only after a successful parse, so a later setShareFail no longer reaches
				// this listener.
				mListener = null;

			} catch (Exception e) {
				e.printStackTrace();
				MLog.e("解析分享结果失败");
				// 分享失败
				setShareFail();
			}

		} else {
			MLog.e("初始化 handleIntent 异常");
			// 分享失败
			setShareFail();
		}

	}

}
