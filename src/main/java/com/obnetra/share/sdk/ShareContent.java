/*
 * Mutable holder for one share request, filled by ShareAction and read by MShareApiImpl.share.
 * Every string field starts empty, while mMImage and mShareType start null.
 */
package com.obnetra.share.sdk;

import com.obnetra.share.sdk.media.MImage;
import com.obnetra.share.sdk.model.ShareType;

/**
 * 创建分享内容.
 * 
 */
public class ShareContent {
	/**
	 * 分享来源应用图标
	 */
	public String mAppIcon = "";
	/**
	 * 分享来源应用名称
	 */
	public String mAppName = "";
	/**
	 * 分享标题
	 */

	public String mTitle = "";
	/**
	 * 分享子标题
	 */

	public String mContent = "";
	/**
	 * 要分享的Android应用包名
	 */
	public String mAndroidPackage = "";

	/**
	 * 分享图片 {@link MImage} 自定义图片源
	 */
	public MImage mMImage = null;
	/**
	 * iOS应用的app下载页面的跳转地址
	 */
	public String miOSDownPath = "";
	/**
	 * Android应用的app下载页面的跳转地址
	 */
	public String mAndroidDownPath = "";

	/**
	 * Has no default here; share sets ShareType.WEB when this is null before calling getType.
	 */
	public ShareType mShareType;

	/**
	 * 其它附加信息
	 */
	public String mOtherExtra = "";
	/**
	 * 分享iOS应用的app某个页面的跳转地址
	 */
	public String miOSJumpParam = "";

	/**
	 * 分享Android应用的app某个页面的跳转地址
	 */
	public String mAndroidJumpParam = "";

}
