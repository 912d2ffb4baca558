package com.obnetra.share.sdk;

/**
 * Holds the one share api, so the answer handled by MLifeEntryActivity reaches the listener that
 * the share stored.
 */
public class MApiFactory {
	private static MApiFactory sInstance;

	/** Set once a share has gone to the MLife app, cleared when its answer comes back. */
	public boolean isStartShare = false;

	private IMShareApi mShareApi;

	public static synchronized MApiFactory getInstance() {
		if (sInstance == null) {
			sInstance = new MApiFactory();
		}
		return sInstance;
	}

	public synchronized IMShareApi createMShareApi() {
		if (mShareApi == null) {
			mShareApi = new MShareApiImpl();
		}
		return mShareApi;
	}
}
