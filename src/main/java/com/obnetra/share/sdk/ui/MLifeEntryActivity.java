package com.obnetra.share.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obnetra.share.sdk.MApiFactory;

/**
 * Started before each share, and by the MLife app with its answer in the extra "res", which goes
 * to the shared api. Finishes at once either way.
 */
public class MLifeEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("res")) {
			MApiFactory.getInstance().isStartShare = false;
			MApiFactory.getInstance().createMShareApi().handleIntent(getIntent(), this);
		}
		finish();
	}
}
