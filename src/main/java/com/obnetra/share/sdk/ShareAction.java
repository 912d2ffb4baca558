package com.obnetra.share.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obnetra.share.sdk.media.MImage;
import com.obnetra.share.sdk.model.ShareType;

import java.io.File;

/**
 * 开发者直接使用的分享入口
 * 
 */
public class ShareAction {

	/**
	 * One content object per ShareAction. Repeated share() calls reuse it, including defaults
	 * filled in during share.
	 */
	private ShareContent mShareContent = new ShareContent();
	private final Activity mActivity;
	private MShareListener mListener;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 设置App应用程序图标
	 * 
	 * @param iconUrl
	 * @return
	 */
	public ShareAction withAppIcon(String iconUrl) {
		mShareContent.mAppIcon = iconUrl;
		return this;
	}

	/**
	 * 设置App应用程序名称
	 * 
	 * @param name
	 * @return
	 */
	public ShareAction withAppName(String name) {
		mShareContent.mAppName = name;
		return this;
	}

	/**
	 * 分享标题。
	 * 
	 * @param title
	 * @return
	 */
	public ShareAction withTitle(String title) {
		mShareContent.mTitle = title;
		return this;
	}

	/**
	 * 分享子标题。
	 * 
	 * @param summary
	 * @return
	 */
	public ShareAction withContent(String summary) {
		mShareContent.mContent = summary;
		return this;
	}

	/**
	 * 分享分享图片的Url地址
	 * 
	 * @param url 将要分享的图片来源地址
	 * @return
	 */
	public ShareAction withImage(String url) {
		// Each withImage overload replaces any image set before, and the MImage is built right
		// away.
		mShareContent.mMImage = new MImage(mActivity, url);
		return this;
	}

	/**
	 * 分享图片
	 * 
	 * @param bmp
	 * @return
	 */
	public ShareAction withImage(Bitmap bmp) {
		mShareContent.mMImage = new MImage(mActivity, bmp);
		return this;
	}

	/**
	 * 分享本地图片
	 * 
	 * @param imgsrc 将要分享的图片资源
	 * @return
	 */
	public ShareAction withImage(int imgsrc) {
		mShareContent.mMImage = new MImage(mActivity, imgsrc);
		return this;
	}

	/**
	 * 分享本地图片
	 * 
	 * @param imgFile 将要分享的图片文件
	 * @return
	 */
	public ShareAction withImage(File imgFile) {
		mShareContent.mMImage = new MImage(mActivity, imgFile);
		return this;
	}

	/**
	 * 设置iOS应用的app下载页面的跳转地址
	 * 
	 * @param downUrl
	 * @return
	 */
	public ShareAction withiOSDownPath(String downUrl) {
		mShareContent.miOSDownPath = downUrl;
		return this;
	}

	/**
	 * 设置Android应用的app下载页面的跳转地址
	 * 
	 * @param downUrl
	 * @return
	 */
	public ShareAction withAndroidDownPath(String downUrl) {
		mShareContent.mAndroidDownPath = downUrl;
		return this;
	}

	/**
	 * 设置Android跳转的包名
	 * 
	 * @param androidPackage
	 * @return
	 */
	public ShareAction withAndroidPackage(String androidPackage) {
		// Leaving this empty makes share fall back to the calling app's package.
		mShareContent.mAndroidPackage = androidPackage;
		return this;
	}

	/**
	 * 设置跳转iOS应用的app页面的跳转地址
	 * 
	 * @param jumpUrl
	 * @return
	 */
	public ShareAction withiOSJumpParam(String jumpUrl) {
		mShareContent.miOSJumpParam = jumpUrl;
		return this;
	}

	/**
	 * 设置跳转Android应用某个页面的URL
	 * 
	 * @param url 具体地址
	 * @return
	 */
	public ShareAction withAndroidJumpParam(String url) {
		mShareContent.mAndroidJumpParam = url;
		return this;
	}

	/**
	 * 分享类型
	 * 
	 * 未设置时默认使用 ShareType.WEB
	 * 
	 * @param type
	 * @return
	 */
	public ShareAction withShareType(ShareType type) {
		// A null type becomes ShareType.WEB when share runs.
		mShareContent.mShareType = type;
		return this;
	}

	/**
	 * 设置附加信息
	 * 
	 * @param extra
	 * @return
	 */
	public ShareAction withOtherExtra(String extra) {
		mShareContent.mOtherExtra = extra;
		return this;
	}

	/**
	 * 设置分享结果回调
	 * 
	 * @param ls
	 * @return
	 */
	public ShareAction setCallBack(MShareListener ls) {
		// The listener is read when share() runs, so setting it afterwards has no effect on that
		// call.
		mListener = ls;
		return this;
	}

	/**
	 *  进行分享.
	 */
	public void share() {

		// The listener passed here replaces the one stored by the share implementation.
		MApiFactory.getInstance().createMShareApi()
				.share(mActivity, mShareContent, mListener);
	}

}
