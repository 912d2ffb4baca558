/*
 * Records voice clips through the AudioRecordManager singleton into one cache folder, plays them
 * back by list position, and reports each recording's start and end through
 * CustomAudioManager.sendMsg. init gives the recorder its save path, duration cap and listener,
 * then scans the folder. Each finished recording stores its duration in audioMap and rescans the
 * folder. mListData and audioMap are the shared state that startPlayRecord, getLastAudio and
 * getLastAudioDuration read.
 */
package org.Telrovik;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.CustomAudioManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter that records into an audio_cache folder under the external cache directory, keeps the
 * .aac files found there in mListData, newest first, and keeps durations in audioMap keyed by the
 * recorded File.
 */
public class voiceMainScene<T extends MainContract.View> implements MainContract.Presenter {
    private static final String TAG = "CustomAudioManager voiceMainScene";
    private static final String AUDIO_DIR_NAME = "audio_cache";
    private static final int MAX_VOICE_TIME = 20;
    private File mAudioDir;
    private Activity mContext;
    private List<File> mListData = new ArrayList<>();
    private HashMap<File, String> audioMap = new HashMap<>();
    /**
     * The folder is created only when it is missing, and _filePath is set in that same branch, so
     * it stays empty when the folder already existed.
     */
    public voiceMainScene(Activity context) {
        mContext = context;
        String absolutePath = mContext.getExternalCacheDir().getAbsolutePath();
        mAudioDir = new File(absolutePath, AUDIO_DIR_NAME);
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
            _filePath = absolutePath;
        }
    }

    @Override
    public void init() {
        // The recorder is configured before the scan, so later recordings land in the folder that
        // loadAudioCacheData reads.
        initAudioManager();
        loadAudioCacheData();
    }

    @Override
    public void startRecord() {
        // Each record call goes through AudioRecordManager.getInstance(mContext), the same call
        // initAudioManager uses to set the save path and the listener.
        AudioRecordManager.getInstance(mContext).startRecord();
    }

    @Override
    public void stopRecord() {
        AudioRecordManager.getInstance(mContext).stopRecord();
    }

    @Override
    public void willCancelRecord() {
        AudioRecordManager.getInstance(mContext).willCancelRecord();
    }

    @Override
    public void continueRecord() {
        AudioRecordManager.getInstance(mContext).continueRecord();
    }

    @Override
    public void startPlayRecord(int pos) {
        // pos indexes mListData in its order after the last scan, newest first, so 0 plays the
        // most recent clip. A pos outside 0 to size-1 makes get throw IndexOutOfBoundsException.
        Uri uri = Uri.fromFile(mListData.get(pos));
        AudioPlayManager.getInstance().startPlay(mContext, uri, new IAudioPlayListener() {
            @Override
            public void onStart(Uri playUri) {
            }

            @Override
            public void onStop(Uri playUri) {
            }

            @Override
            public void onComplete(Uri playUri) {
            }
        });
    }

    @Override
    public void deleteAllAudioFile() {
        // The loop always takes the head and removes it whether or not delete succeeds, so it ends
        // with mListData empty, even for files already gone from disk.
        while (mListData.size() > 0) {
            File file = mListData.get(0);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            mListData.remove(0);
        }
    }

    @Override
    public void setFileDir(String dir) {
    }

    private void initAudioManager() {
        AudioRecordManager.getInstance(mContext).setAudioSavePath(mAudioDir.getAbsolutePath());
        // getLastAudioDuration falls back to the same maximum.
        AudioRecordManager.getInstance(mContext).setMaxVoiceDuration(MAX_VOICE_TIME);
        AudioRecordManager.getInstance(mContext).setAudioRecordListener(new IAudioRecordListener() {

            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
            }

            @Override
            public void destroyTipView() {
            }

            @Override
            public void setCancelTipView() {
            }

            @Override
            public void onStartRecord() {
                CustomAudioManager.sendMsg(200,"CustomAudioManager 开始录制!","");
            }

            @Override
            public void onFinish(Uri audioPath, String fileName, int audioPathTime, String data) {
                // Only the path part of the Uri is kept, so a later new File with the same path
                // string finds this entry in audioMap.
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    audioMap.put(file, audioPathTime + "");
                    // Rescanning after the duration is stored puts the new file into mListData, at
                    // index 0 when its modification time is the newest.
                    loadAudioCacheData();
                }
                // The message goes out with code 201 even when the file is missing. If a put
                // throws, the object sent holds only the keys added before it.
                JSONObject object = new JSONObject();
                try {
                    object.put("isSuccess",true);
                    object.put("fileName",fileName);
                    object.put("duration",audioPathTime);
                    object.put("audioPath",data);
                    object.put("uriPath",file.getAbsolutePath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CustomAudioManager.sendMsg(201,"CustomAudioManager 录音完成!",object.toString());
            }

            @Override
            public void onAudioDBChanged(int db) {
            }


        });
    }
    private String _filePath="";
    @Override
    public String getLastAudio() {
        // Rescans first. Returns "" when there is no .aac file, otherwise the newest one.
        loadAudioCacheData();
        if(mListData.size()==0){
            return "";
        }
        return mListData.get(0).getAbsolutePath();
    }

    /**
     * When the folder is missing, the list is left as it was rather than cleared. Matching is a
     * case-sensitive suffix test on the full path, so clip.aac is kept and clip.AAC is skipped.
     */
    public void loadAudioCacheData() {
        System.out.println("加载文件音文件");
        if (mAudioDir.exists()) {
            mListData.clear();
            for (File file : mAudioDir.listFiles()) {
                if (file.getAbsolutePath().endsWith(".aac")) {
                    System.out.println("所有录音文件" + file.getAbsolutePath());
                    mListData.add(file);
                }
            }
            // newest first, whatever order listFiles gives
            Collections.sort(mListData, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped to sort in descending order. With a modified at
                    // 100 and b at 200, the result is positive, so b comes before a.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
    }

    /**
     * Example: after onFinish stored "7" for a file, passing its path returns "7", while a stored
     * "0" or a path never recorded here returns "20". File equality compares pathnames, so the
     * path must match the recorded one exactly, not merely name the same file.
     */
    @Override
    public String getLastAudioDuration(String path) {
        // durations are keyed by the recorded file, so look the path up as a File
        String duration = audioMap.get(new File(path));
        // Only files recorded by this instance have an entry. Stored values come from ints, so
        // parseInt always succeeds, and 0 or less falls through to the maximum.
        if (duration != null && Integer.parseInt(duration) > 0) {
            return duration;
        }
        return String.valueOf(MAX_VOICE_TIME);
    }
}
