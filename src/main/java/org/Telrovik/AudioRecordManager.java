/*
 * Voice recorder driven by the voice scene: startRecord, stopRecord, willCancelRecord and
 * continueRecord change the state, and the listener updates the tip views. A cancelled recording,
 * one that fails to stop, or one shorter than 1 second is deleted; otherwise onFinish receives the
 * file and its whole seconds.
 */
package org.Telrovik;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records the microphone into AAC (ADTS) .aac files, one recording at a time. All timing runs on
 * the main looper: the level poll, the countdown of the last 10 seconds and the stop at the
 * maximum duration.
 */
public class AudioRecordManager {
    private static final int LEVEL_POLL_MS = 100;
    private static final int COUNTDOWN = 10;
    private static AudioRecordManager instance;

    /**
     * Because all runnables run on the main looper, they never run at the same time as each other
     * or as main-thread calls.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSavePath;
    /**
     * Maximum length in seconds, 60 unless setMaxVoiceDuration changes it.
     */
    private int mMaxDuration = 60;
    private IAudioRecordListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;
    private int mCounter;

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setAudioSavePath(String path) {
        mSavePath = path;
    }

    public void setMaxVoiceDuration(int seconds) {
        mMaxDuration = seconds;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        // A second start while recording is ignored; the recording in progress goes on.
        if (mRecorder != null) {
            return;
        }
        mListener.initTipView();
        // The millisecond timestamp names the file, for example 1700000000000.aac, in mSavePath.
        mFile = new File(mSavePath, System.currentTimeMillis() + ".aac");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // no microphone or no permission: nothing was recorded
            e.printStackTrace();
            // Clearing mRecorder lets the next startRecord try again.
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            mListener.destroyTipView();
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mCancel = false;
        // The countdown length never exceeds the maximum: a maximum of 5 gives 5.
        mCounter = Math.min(COUNTDOWN, mMaxDuration);
        mHandler.postDelayed(mLevelPoll, LEVEL_POLL_MS);
        // With 60 seconds and a countdown of 10, the first tip comes at 50 s; with 5 and 5 it
        // comes at once.
        mHandler.postDelayed(mCountdown, (mMaxDuration - mCounter) * 1000L);
        mListener.setRecordingTipView();
        mListener.onStartRecord();
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Removing both runnables first means neither runs against the released recorder.
        mHandler.removeCallbacks(mLevelPoll);
        mHandler.removeCallbacks(mCountdown);
        // For example, 2700 ms gives 2 whole seconds in onFinish.
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start: the file holds no valid data
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (mCancel || !recorded) {
            mFile.delete();
        } else if (elapsed < 1000) {
            mFile.delete();
            mListener.setAudioShortTipView();
        } else {
            mListener.onFinish(Uri.fromFile(mFile), mFile.getName(), (int) (elapsed / 1000), mFile.getAbsolutePath());
        }
        // The tip view closes for every result, including a cancelled one.
        mListener.destroyTipView();
    }

    /**
     * Only sets a flag; the recording goes on and stopRecord deletes the file if the flag is still
     * set.
     */
    public void willCancelRecord() {
        if (mRecorder != null) {
            mCancel = true;
            mListener.setCancelTipView();
        }
    }

    public void continueRecord() {
        if (mRecorder != null) {
            mCancel = false;
            mListener.setRecordingTipView();
        }
    }

    private final Runnable mLevelPoll = new Runnable() {
        @Override
        public void run() {
            int amplitude = mRecorder.getMaxAmplitude();
            // Converts amplitude to decibels: 1000 gives 60 and 32767 gives about 90; 0 or 1 gives
            // 0.
            mListener.onAudioDBChanged(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
            mHandler.postDelayed(this, LEVEL_POLL_MS);
        }
    };

    // Shows the seconds left each second from COUNTDOWN down to 1, then stops at the maximum.
    private final Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            // After the tip for 1 a second passes, so with a maximum of 60 the recording stops at
            // 60 s.
            if (mCounter == 0) {
                stopRecord();
                return;
            }
            // Shows the seconds left, then lowers the counter: 10, 9 and so on down to 1.
            mListener.setTimeoutTipView(mCounter--);
            mHandler.postDelayed(this, 1000);
        }
    };
}
