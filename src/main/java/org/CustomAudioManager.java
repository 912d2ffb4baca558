/*
 * Bridges script calls to Android audio recording and playback through static methods and shared
 * static state. init must run first: it stores the activity, points FileUtils at it (so the save
 * root defaults to the cache directory) and creates the recording presenter that every record
 * method delegates to. startPlay plays a local file through AudioPlayManager, and when playback
 * completes it reports back through sendMsg, which wraps the data in a JSON envelope for the JS
 * callback.
 */
package org;

import android.app.Activity;
import android.net.Uri;

import com.pridarel.api.NativeHelper;

import java.io.File;

import org.SyveMex.FileUtils;
import org.Telrovik.AudioPlayManager;
import org.Telrovik.IAudioPlayListener;
import org.Telrovik.MainContract;
import org.Telrovik.voiceMainScene;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAudioManager {

    private static final String TAG = "CustomAudioManager";
    private static Activity mContext = null;
    // 文件存储目录
    private static String _fileDir = "";

    /**
     * -1 marks that no script handler is registered; disResgisterLuaHandler restores it after
     * releasing the function.
     */
    private static int luaHandler = -1;
    private static MainContract.Presenter mPresenter ;

    public static void init(Activity context) {
        mContext = context;
        FileUtils.setContext(context);
        // The presenter is built only once, so a later init with another activity updates mContext
        // but keeps the presenter bound to the first activity.
        if (mPresenter == null) {
            mPresenter = new voiceMainScene<>(mContext);
            mPresenter.init();
        }
    }

    public static void resgisterLuaHandler(int nHandler) {
        luaHandler = nHandler;
    }

    /**
     * 把注册进来的lua的handler去掉
     */
    public static void disResgisterLuaHandler() {
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
        luaHandler = -1;
    }

    /**
     * 设置文件可写的目录
     */
    public static void setFileDir(String filesDir) {
        _fileDir = filesDir;
    }

    /**
     * 获取文件可写的目录
     */
    public static String getFileDir() {
        return _fileDir;
    }

    public static void startPlay(final String audiourl) {
        Uri currentUrl = Uri.fromFile(new File(audiourl));
        AudioPlayManager.getInstance().startPlay(mContext, currentUrl, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                //开始播放
                System.out.println("*************************开始播放");
            }

            @Override
            public void onStop(Uri uri) {
                //停止播放
                System.out.println("*************************播放停止");
            }

            @Override
            public void onComplete(Uri uri) {
                //播放完成
                System.out.println("*************************播放完成");
                // The completion data is built as its own JSON object and then passed to sendMsg
                // as a string, so the callback receives it nested as a string inside the "result"
                // field.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("isSuccess", true);
                    obj.put("filePath", audiourl);
                    obj.put("result", 12297);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMsg(301, "CustomAudioManager 播放完成!", obj.toString());
            }
        });
    }

    public static void stopPlay() {
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * 语音录制
     */
    public static void startRecord() {
        // Existing audio files are removed before each new recording, so only the latest recording
        // is left on disk.
        mPresenter.deleteAllAudioFile();
        mPresenter.startRecord();
    }

    public static void onStopRecord() {
        mPresenter.stopRecord();
    }

    public static void onPlayRecord() {
        mPresenter.startPlayRecord(0);
    }

    public static void onWillCancelRecord() {
        mPresenter.willCancelRecord();
    }

    public static void onContinueRecord() {
        mPresenter.continueRecord();
    }

    public static String getLastAudio() {
        return mPresenter.getLastAudio();
    }

    /**
     * Any exception from the presenter is printed and turned into an empty string, so callers get
     * "" rather than an error.
     */
    public static String getLastAudioDuration(String audioPath) {
        try {
            return mPresenter.getLastAudioDuration(audioPath);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void sendMsg(int code, String msg, String result) {

        // The envelope has the shape {"code":301,"msg":"...","result":"<inner JSON>"}, with result
        // always carried as a string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("msg", msg);
            obj.put("result", result);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        NativeHelper.callback2JS("registerAudioCB", obj.toString());
    }
}
