package org.Telrovik;

import android.net.Uri;

/**
 * AudioRecordManager's callbacks: the tip views while recording, its start and its result.
 */
public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void destroyTipView();

    void setCancelTipView();

    void onStartRecord();

    /**
     * @param audioPath     the recorded file's Uri
     * @param fileName      its file name
     * @param audioPathTime whole seconds recorded
     * @param data          its absolute path
     */
    void onFinish(Uri audioPath, String fileName, int audioPathTime, String data);

    void onAudioDBChanged(int db);
}
