/*
 * Builds and lists storage paths for PCM, WAV and MP3 recordings under a shared save root held in
 * SAVE_PATH. setContext has to be called before anything else, because it sets the root through
 * setAudioSavePath, and an empty path there reads the context's cache directory. Each path getter
 * appends its extension when it is missing and creates the type's directory on demand. The list
 * methods only read an existing directory and never create one.
 */
package org.SyveMex;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileUtils {
    /**
     * The three base paths are computed from this value once, when the class is loaded.
     */
    private static String rootPath = "audiorecord";
    /**
     * 返回路径: 根路径 + pcm
     */
    private final static String AUDIO_PCM_BASEPATH = "/" + rootPath + "/pcm/";
    /**
     * 返回路径: 根路径 + wav
     */
    private final static String AUDIO_WAV_BASEPATH = "/" + rootPath + "/wav/";
    /**
     * 返回路径: 根路径 + mp3
     */
    private final static String AUDIO_MP3_BASEPATH = "/" + rootPath + "/mp3/";

    /**
     * app保存的文件路径
     */
    private static String SAVE_PATH = "";
    private static Context mContext = null;

    /**
     * 设置app上下文,并使用默认的音频文件保存路径
     */
    public static void setContext(Context context) {
        mContext = context;
        // Each setContext call resets the save root to the cache directory, replacing any custom
        // path set earlier.
        setAudioSavePath("");
    }

    /**
     * 获取当前的app上下文
     */
    public static Context getContext(){
        return mContext;
    }

    /**
     * 设置音频文件保存路径
     * 为空时默认使用缓存目录
     */
    public static void setAudioSavePath(String path) {
        // Null and empty both fall back to the cache directory; with a root of "/x/cache" the PCM
        // directory becomes "/x/cache/audiorecord/pcm/".
        if (TextUtils.isEmpty(path))
            SAVE_PATH = mContext.getCacheDir().getAbsolutePath();
        else SAVE_PATH = path;
    }

    //返回PCM音频文件存储地址
    public static String getPcmFileAbsolutePath(String fileName) {
        // Null or empty names throw here, while the WAV and MP3 getters reject only null, so an
        // empty name there becomes ".wav" or ".mp3".
        if (TextUtils.isEmpty(fileName))
            throw new NullPointerException("fileName isEmpty");
        // The extension is added only when it is missing: "a" becomes "a.pcm", and "a.pcm" stays
        // unchanged.
        if (!fileName.endsWith(".pcm")) {
            fileName += ".pcm";
        }
        //文件地址存储PCM目录下
        String dirPath = SAVE_PATH + AUDIO_PCM_BASEPATH;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the directory
            // could not be created.
            dir.mkdirs();
        }
        System.out.println("PCM路径" + dirPath + fileName);
        return dirPath + fileName;
    }

    /**
     * 获取WAV音频文件存储地址
     *
     * @param fileName String
     * @return 文件的绝对路径
     */
    public static String getWavFileAbsolutePath(String fileName) {
        // Only null is rejected; the empty string passes and yields a file named ".wav".
        Objects.requireNonNull(fileName, "fileName can't be null");
        if (!fileName.endsWith(".wav")) {
            fileName += ".wav";
        }
        //文件地址存储在WAV目录下
        String dirPath = SAVE_PATH + AUDIO_WAV_BASEPATH;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        System.out.println("WAV路径" + dirPath + fileName);
        return dirPath + fileName;
    }

    /**
     * 获取mp3音频文件存储地址
     *
     * @param fileName String
     * @return 文件的绝对路径
     */
    public static String getMP3FileAbsolutePath(String fileName) {
        Objects.requireNonNull(fileName, "fileName can't be null");
        if (!fileName.endsWith(".mp3")) {
            fileName += ".mp3";
        }

        ///文件地址存储在MP3目录下
        String dirPath = SAVE_PATH + AUDIO_MP3_BASEPATH;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        System.out.println("MP3路径" + dirPath + fileName);
        return dirPath + fileName;
    }

    /**
     * 判断SDCard是否存在
     *
     * @return boolean
     */
    public static boolean isSdcardExit() {
        // Returns true only when the external storage state is exactly MEDIA_MOUNTED; read-only
        // mounts and other states give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取PCM文件列表
     *
     * @return List<File>
     */
    public static List<File> getPcmFiles() {
        List<File> list = new ArrayList<File>();
        // If the directory does not exist, an empty list is returned, and nothing is created.
        String dirPath = SAVE_PATH + AUDIO_PCM_BASEPATH;
        File dir = new File(dirPath);
        if (dir.exists()) {
            // Entries come in listFiles order, which is not sorted, and any subdirectories are
            // included along with files.
            for (File file : dir.listFiles()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * 获取MP3文件列表
     */
    public static List<File> getMp3Files() {
        List<File> list = new ArrayList<File>();
        String dirPath = SAVE_PATH + AUDIO_MP3_BASEPATH;
        File dir = new File(dirPath);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * 获取WAV文件列表
     */
    public static List<File> getWavFiles() {
        List<File> list = new ArrayList<File>();
        String dirPath = SAVE_PATH + AUDIO_WAV_BASEPATH;
        File dir = new File(dirPath);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                list.add(file);
            }
        }
        return list;
    }
}
