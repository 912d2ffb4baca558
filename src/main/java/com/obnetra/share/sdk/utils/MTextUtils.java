package com.obnetra.share.sdk.utils;

public class MTextUtils {
	/** True for null or "". */
	public static boolean ckIsEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
