/*
 * Uploads a local audio file to an OSS bucket and downloads audio objects into the app's files
 * directory. Each result is reported as a JSON string passed to CustomAudioManager.sendMsg on the
 * GL thread. init must run first to set the activity and build the client; initOSS then sets the
 * bucket, key parts, handler, user id and duration that the next upload uses. Downloads take their
 * own bucket and key, but their success message reads _userid at the moment it is sent. A handler
 * of -1 suppresses the messages.
 */
package org;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传与下载文件资源
 */
public class AliyunOSSandroidManager {
    private static final String TAG = "CustomAudioManager";
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    /**
     * Read once when the class loads; the built-in endpoint is used when the property is unset.
     */
    private static final String _ossEndPoint = System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com"); // setting: -Doss.endpoint=http://127.0.0.1:PORT
    private static String _folderName = "";
    private static String _fileName = "";
    private static Activity _activity;
    /**
     * -1 means no listener, and the callbacks then send no message at all.
     */
    private static int _ossLuaHandler = -1;
    private static String _ossBucketName="";
    private static String _uploadFilePath="";
    private static int _userid=-1;
    private static int _audioTime=0;

    private static OSS oss;

    public static void init(Activity activity) {
        _activity = activity;
        // Built from a fixed key pair with no token, unlike the STS provider used by the
        // downloader.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15*1000); // 连接超时，默认15秒。
        config.setSocketTimeout(15*1000); // socket超时，默认15秒。
        // Up to 5 requests at once, so an upload and several downloads can run side by side.
        config.setMaxConcurrentRequest(5); // 最大并发请求数，默认5个。
        config.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次。
        OSSLog.enableLog();
        oss = new OSSClient(_activity.getApplicationContext(), _ossEndPoint, credentialProvider, config);
    }
    /**
     * Only stores values; nothing reaches the server until asyncPutObjectFromLocalFile reads them,
     * so call this before each upload.
     */
    public static void initOSS(String ossBucketName, String folderName, String fileName, int luaHandler,int userid, int audiotime) {
        _ossBucketName = ossBucketName;
        _folderName = folderName;
        _fileName = fileName;
        _ossLuaHandler = luaHandler;
        _userid = userid;
        _audioTime = audiotime;
    }
    public static void asyncPutObjectFromLocalFile(String uploadFilePath) {
        _uploadFilePath = uploadFilePath;
        // the answer names this upload, even when initOSS sets up another one before it comes
        final String fileName = _fileName, folderName = _folderName;
        final int luaHandler = _ossLuaHandler, audioTime = _audioTime;
        // 构造上传请求。
        String putObjectNameForPath = _folderName + _fileName;
        PutObjectRequest put = new PutObjectRequest(_ossBucketName, putObjectNameForPath, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (luaHandler != -1) {
                    // queueEvent hands the Runnable to the GL rendering thread, so sendMsg is not
                    // called from the SDK callback thread.
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                // Success reports the key "file" while failure reports "fileName",
                                // so the receiver has to read each shape separately.
                                json.put("isSuccess", true);
                                json.put("result", 12293);
                                json.put("file", fileName);
                                json.put("folder", folderName);
                                json.put("audiotime",audioTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CustomAudioManager.sendMsg(100,"asyncPutObject onSuccess", json.toString());
                        }
                    });
                }
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 本地异常如网络异常等
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // The local file is deleted inside the Runnable, so with a handler of -1 a failed
                // upload leaves the file in place.
                if (luaHandler != -1) {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("isSuccess", false);
                                json.put("fileName", fileName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CustomAudioManager.sendMsg(101,"asyncPutObject onFailure",json.toString());
                            // Deleted only after the failure message is sent, on the GL thread.
                            deleUpoladAudioFile(uploadFilePath);
                        }
                    });
                }
            }
        });
    }


    /**
     * Independent of initOSS for bucket and key. It saves under the bare file name in the files
     * directory, replacing any file of that name.
     */
    public static void asyncGetObject(String ossBucketName, String  ossfolderName, String fileName, int luaHandler, int audioTime) {
        // 创建下载文件请求。
        String getObjectNameForPath = ossfolderName+fileName;
        GetObjectRequest get = new GetObjectRequest(ossBucketName, getObjectNameForPath);
        String pathTmp = _activity.getFilesDir().getPath() + "/" + fileName;
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[1024];
                int len = -1;
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(pathTmp);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // The message goes out only after the file is fully written and closed, so the
                    // receiver can open pathTmp at once.
                    if (luaHandler != -1) {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("isSuccess", true);
                                    json.put("result", 12295);
                                    json.put("file", pathTmp);
                                    // Read when the Runnable runs, so it holds whatever the latest
                                    // initOSS set, not a value tied to this download.
                                    json.put("userid", _userid);
                                    // Folder and file are joined by "|": "voice/" and "a.amr" give
                                    // "voice/|a.amr".
                                    json.put("url", ossfolderName + "|"+fileName);
                                    json.put("time", audioTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                CustomAudioManager.sendMsg(111,"asyncGetObject onSuccess",json.toString());
                            }
                        });
                    }
                } catch (IOException e) {
                    // a partly saved file is not kept, and the failure is answered as any other
                    deleUpoladAudioFile(pathTmp);
                    // The IOException is wrapped so that the normal failure path sends message 112
                    // with this file name.
                    onFailure(request, new ClientException(e), null);
                } finally {
                    IOUtils.safeClose(outputStream);
                    IOUtils.safeClose(inputStream);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                }
                if (luaHandler != -1) {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("isSuccess", false);
                                json.put("fileName", fileName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CustomAudioManager.sendMsg(112,"asyncGetObject onFailure",json.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Restores "<filesDir>/<_fileName>.bak" to "<filesDir>/<_fileName>", using the name from the
     * last initOSS. renameTo gives false when the .bak file is missing or the rename fails.
     */
    public static Boolean changeFileNameBak() {
        //文件所在目录
        String fileDir = _activity.getFilesDir().getPath() + "/" + _fileName;
        //bak文件
        File bakfile = new File(fileDir + ".bak");
        return bakfile.renameTo(new File(fileDir));
    }
    /**
     * A missing file is a no-op; the result of delete is not checked.
     */
    public static void deleUpoladAudioFile(String filePath) {
        File file=new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }
}
