/*
 * Sends connectivity broadcasts into a launched AppActivity and checks the toast and the
 * AppActivity.mNetWorkState value that each one leaves. It then checks how the same broadcasts
 * pause and resume the update download. send swaps the active network on the shadow
 * ConnectivityManager and then broadcasts, so the receiver reads the new state. OssRig.guard holds
 * the download's first .temp write on OssRig.gate, so each network change arrives while the
 * download waits. restore runs in finally.
 */
package org;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import pridarel.games.AppActivity;
import pridarel.games.GameStart;

/** Connectivity broadcasts reach AppActivity.onNetChange and steer the update download. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    /**
     * NONE is -1, which is neither TYPE_MOBILE nor TYPE_WIFI, so send can read it as "no active
     * network".
     */
    private static final int NONE = -1, MOBILE = ConnectivityManager.TYPE_MOBILE, WIFI = ConnectivityManager.TYPE_WIFI;

    private static void send(AppActivity game, int type) {
        // For NONE the active network is null; any other type gets a connected NetworkInfo of that
        // type.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type == NONE
                ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is only queued on the main looper; idling runs the receiver before the
        // caller asserts.
        GameStart.idle();
    }

    @Test
    public void broadcastsSetStateAndSteerDownload() throws Exception {
        AppActivity game = GameStart.launch();
        String[] toasts = {"当前网络不可用", "切换到手机网络", "切换到WIFI网络"};
        // Index i pairs each network type with its expected toast and state: none gives 0, mobile
        // gives 2, wifi gives 1.
        for (int i = 0; i < 3; i++) {
            send(game, new int[]{NONE, MOBILE, WIFI}[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(new int[]{0, 2, 1}[i], AppActivity.mNetWorkState);
        }

        File temp = new File(game.getFilesDir(), "game.apk.temp");
        AppActivity.downloadManagerActive = true;
        AliyunOSSandroidDownLoadManager.initOSS(game, OssRig.server().endpoint(), "bkt", "apk/", "game");
        OssRig.guard();
        try {
            // each change comes while the download waits to write its first bytes
            OssRig.gate = new CompletableFuture<>();
            AliyunOSSandroidDownLoadManager.DownloadTask();
            // The "no network" change lands while the first .temp write is blocked; completing the
            // gate then lets that write go through.
            send(game, NONE);
            OssRig.gate.complete(null);
            OssRig.awaitWritten(temp, 0);
            long paused = temp.length();
            // paused < 4000 shows the download stopped before the whole 4000-byte object was
            // written.
            assertTrue(AliyunOSSandroidDownLoadManager.isPause && paused < 4000);

            // A fresh gate blocks the resumed download again at its next .temp write, so the
            // mobile change below lands mid-download.
            OssRig.gate = new CompletableFuture<>();
            send(game, WIFI);
            assertFalse(AliyunOSSandroidDownLoadManager.isPause);
            send(game, MOBILE);
            OssRig.gate.complete(null);
            // Waits for growth past the first paused length, so the second pause comes after real
            // progress.
            OssRig.awaitWritten(temp, paused);
            assertTrue(AliyunOSSandroidDownLoadManager.isPause && temp.length() < 4000);
            assertEquals("即将使用流量下载，是否继续？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

            send(game, WIFI);
            // Finishing ends in System.exit, which the rig counts and refuses, so one counted exit
            // marks a completed download.
            OssRig.awaitExits(1);
            assertArrayEquals(OssRig.apk, Files.readAllBytes(new File(game.getFilesDir(), "game1.0.apk").toPath()));
        } finally {
            // restore runs even if an assertion fails, so later tests get the previous
            // SecurityManager back.
            OssRig.restore();
        }
    }
}
