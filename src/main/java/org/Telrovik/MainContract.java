/*
 * Contract between the voice scene's view and its presenter, which drives recording, playback and
 * the saved audio files.
 */
package org.Telrovik;

/**
 * The voice scene's view and presenter.
 */
public interface MainContract {

    interface View {
    }

    interface Presenter {
        void init();

        void startRecord();

        void stopRecord();

        void willCancelRecord();

        void continueRecord();

        void startPlayRecord(int pos);

        void deleteAllAudioFile();

        void setFileDir(String dir);

        String getLastAudio();

        String getLastAudioDuration(String path);
    }
}
