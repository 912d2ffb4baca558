package org.Telrovik;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound at a time with MediaPlayer; a new startPlay stops the sound already playing.
 */
public class AudioPlayManager {
    /**
     * Single shared instance; mPlayer is non-null only while a sound is playing.
     */
    private static AudioPlayManager instance;
    private MediaPlayer mPlayer;
    private Uri mUri;
    private IAudioPlayListener mListener;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, final Uri uri, final IAudioPlayListener listener) {
        // Stopping first calls onStop on the previous sound's listener before the new one starts.
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing clears mPlayer, so a later stopPlay does nothing and does not call
                // onStop.
                release(player);
                listener.onComplete(uri);
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // unreadable file: nothing plays
            e.printStackTrace();
            // On failure nothing is stored and no listener callback runs; mPlayer is already null
            // from stopPlay.
            player.release();
            return;
        }
        mPlayer = player;
        mUri = uri;
        mListener = listener;
        listener.onStart(uri);
    }

    public void stopPlay() {
        MediaPlayer player = mPlayer;
        if (player == null) {
            return;
        }
        player.stop();
        release(player);
        // mListener and mUri still belong to the sound just stopped.
        mListener.onStop(mUri);
    }

    private void release(MediaPlayer player) {
        player.release();
        // The check leaves mPlayer alone if it already refers to a newer player.
        if (mPlayer == player) {
            mPlayer = null;
        }
    }
}
