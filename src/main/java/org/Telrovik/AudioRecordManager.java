package org.Telrovik;

import android.content.Context;

// WIP skeleton (issue 4): replaced by the real recorder.
public class AudioRecordManager {
    public static AudioRecordManager getInstance(Context context) { return new AudioRecordManager(); }
    public void setAudioSavePath(String path) {}
    public void setMaxVoiceDuration(int seconds) {}
    public void setAudioRecordListener(IAudioRecordListener listener) {}
    public void startRecord() {}
    public void stopRecord() {}
    public void willCancelRecord() {}
    public void continueRecord() {}
}
