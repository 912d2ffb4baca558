/*
 * Receives a share's result as a BeanMResp.
 */
package com.obnetra.share.sdk;

import com.obnetra.share.sdk.model.BeanMResp;

/**
 * 分享结果回调接口
 */
public interface MShareListener {
	void onResult(BeanMResp resp);
}
