package com.pridarel.thirdparty.mopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obnetra.push.sdk.base.model.MOPushMessage;

import pridarel.games.AppActivity;

/**
 * Receives the push SDK's com.obnetra.push.intent.RECEIVE_MESSAGE: an arrived message (type 1) is
 * kept as MopushHelper.notifyMsg, a clicked one (type 2) opens AppActivity with its content as "parm".
 */
public class MopushReceiver extends BroadcastReceiver {
	private static final String TAG = "MopushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra("type", 0);
		MOPushMessage msg = (MOPushMessage) intent.getSerializableExtra("data");
		Log.i(TAG, "推送消息 type:" + type + " content:" + msg.getContent());
		if (type == 1) {
			MopushHelper.notifyMsg = msg.getContent();
		} else if (type == 2) {
			Intent open = new Intent(context, AppActivity.class);
			open.putExtra("parm", msg.getContent());
			// Started from a receiver, so it needs a task of its own.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
