package org;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import pridarel.games.AppActivity;

/**
 * Receives the system's connectivity broadcast, stores the new state in AppActivity.mNetWorkState
 * and tells every listener.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public static ArrayList<netEventHandler> mListeners = new ArrayList<>();

    public interface netEventHandler {
        void onNetChange();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppActivity.mNetWorkState = NetUtil.getNetWorkState(context);
        for (netEventHandler handler : mListeners) {
            handler.onNetChange();
        }
    }
}
