package com.obnetra.share.sdk.model;

/**
 * 分享结果: the MLife app's code (-3 for a local failure) and its extra text.
 */
public class BeanMResp {
	public int resCode;
	public String resExtra;
}
