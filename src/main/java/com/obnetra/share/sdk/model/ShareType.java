package com.obnetra.share.sdk.model;

/**
 * 分享类型, sent to the MLife app as "st".
 */
public enum ShareType {
	/** A web link (download page), also the default. */
	WEB(1),
	/** A jump into the sharing app. */
	APP(2),
	/** Both a jump into the sharing app and a web link. */
	WEB_AND_APP(3);

	private final int mType;

	ShareType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
