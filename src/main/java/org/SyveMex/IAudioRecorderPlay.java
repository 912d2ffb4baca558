/*
 * Plays a raw PCM file as 16 kHz mono 16-bit audio through a streaming AudioTrack on a background
 * thread, using one shared instance. player cancels the previous playback by interrupting its
 * executor, then starts a single-thread executor whose task calls doPlay. doPlay copies the file
 * in chunks through the static buffer into the track until end of file, an interrupt or a write
 * error, then always closes the file and releases the track. mIsPlaying is shared between the
 * caller and the worker thread.
 */
package org.SyveMex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IAudioRecorderPlay  {
    private static final int BUFFER_SIZE = 2048;
    private static byte[] mBuffer;
    private static IAudioRecorderPlay instance;
    private ExecutorService mExecutorService;
    private  boolean mIsPlaying = false;
    /**
     * Bound to the main looper, so runnables posted by playFail run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The instance is created on first call and reused afterwards.
     */
    public static IAudioRecorderPlay getInstance() {
        if (instance == null) {
            instance = new IAudioRecorderPlay();
            // The buffer is allocated once, with the single instance, so a playback keeps it.
            mBuffer = new byte[BUFFER_SIZE];
        }
        return instance;
    }

    public void player(final String pcmaudioFile) {
        // Requests shutdown of the previous playback thread before a new one starts; it no longer
        // counts as playing.
        onDestroy();
        // Cleared so that the new task's check passes and it starts playback.
        mIsPlaying = false;
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The flag is both checked and set inside the worker task, not by the caller.
                if (!mIsPlaying) {
                    mIsPlaying = true;
                    doPlay(pcmaudioFile);
                }
            }
        });
        // The executor ends once this playback is done; only a newer player call stops it early.
        mExecutorService.shutdown();
    }

    private void doPlay(String pcmFile) {
        File file = new File(pcmFile);
        //设置采样率
        int sampleRate = 16000;
        // PCM应该是是单声道
        int channel = AudioFormat.CHANNEL_OUT_MONO;
        //表示的是音频采样的数据的格式
        int encodingBit = AudioFormat.ENCODING_PCM_16BIT;
        // The track buffer is at least BUFFER_SIZE; if getMinBufferSize reports 1280 bytes or
        // returns a negative error code, 2048 is used.
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channel, encodingBit);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, channel, encodingBit,
                Math.max(bufferSizeInBytes, BUFFER_SIZE), AudioTrack.MODE_STREAM);
        FileInputStream fis = null;
        try {
            // 初始化读取流
            fis = new FileInputStream(file);
            track.play();
            int ret = 0;
            // The loop ends at end of file (read returns -1 or 0), or when a later player call
            // interrupts this thread through shutdownNow; the interrupt is checked only between
            // chunks.
            while (!Thread.currentThread().isInterrupted() && (ret = fis.read(mBuffer)) > 0) {
                // write returns the number of bytes written or a negative error code; the three
                // listed errors end playback, and the early return still runs the finally block.
                int status = track.write(mBuffer, 0, ret);
                switch (status) {
                    case AudioTrack.ERROR_BAD_VALUE:
                    case AudioTrack.ERROR_INVALID_OPERATION:
                    case AudioTrack.ERROR_DEAD_OBJECT:
                        playFail();
                        return;
                }
            }
            mIsPlaying = false;

        } catch (Exception e) {
            e.printStackTrace();
            playFail();
        } finally {
            // This runs on every exit path, so the stream is closed and the track is stopped and
            // released even after an error or early return.
            mIsPlaying = false;
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // stop can throw if the track never initialized; catching it here still lets the
                // stream close first.
                track.stop();
                track.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdownNow interrupts the running task, and the read loop in doPlay notices this
            // before its next chunk.
            mExecutorService.shutdownNow();
        }
    }
}
