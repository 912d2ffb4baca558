/*
 * Downloads an APK object from an OSS bucket into the app's private files directory, resuming from
 * a partial ".temp" file when one exists. It then renames the file to the APK name plus the app
 * version code, opens the system installer and ends the process. initOSS must run first, since it
 * sets the activity, bucket, object key and client that the other static methods read.
 * DownloadTask checks free space and picks a full or ranged download; both read loops poll
 * isPause, and the byte counters they update feed getDownloadedSize.
 */
package org;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pridarel.games.AppActivity;

public class AliyunOSSandroidDownLoadManager {
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static String _ossEndPoint = "";
    private static String _folderName = "";
    private static String _fileName = "";
    private static String _apkName = "";
    private static Activity _activity;
    private static int _ossLuaHandler = -1;
    private static String _ossBucketName="";


    /**
     * Length of the partial temp file as last measured by asyncGetObjectRangeSample. DownloadTask
     * compares it with free space, and it stays 0 until a ranged download has run.
     */
    private static int fileSize;

    //当前下载量
    public static float currentDownloadSize;
    /**
     * Total bytes expected: the whole content length for a full download, or the remaining length
     * plus the bytes already on disk for a resumed one.
     */
    private static float onlineFileSize;//线上文件的大小

    private static String sts = "";

    private static OSS oss;

    /**
     * Written by stop, resume and changNet and read inside the download loops, which run on the
     * SDK callback thread, hence volatile.
     */
    public static volatile boolean isPause;
    /**
     * Set by DownloadTask once the space check passes and never cleared here, so stop and changNet
     * act only after the first download attempt.
     */
    public static boolean begun;
    public static Thread showPercentThread;

    public static void initOSS(Activity activity, String endPoint, String bucketName, String folderName,String apkName) {
        _activity = activity;
        _ossEndPoint = endPoint;
        _ossBucketName = bucketName;
        _folderName = folderName;
        _apkName = apkName;
        // The object key is _folderName + _fileName with no separator added, so a folder must
        // carry its own trailing slash: "apk/" and "game" give "apk/game.apk".
        _fileName = apkName + ".apk";
        // 移动端是不安全环境，建议使用STS方式。
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, sts);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(20 * 1000); // 连接超时
        conf.setSocketTimeout(20 * 1000); // socket超时
        conf.setMaxConcurrentRequest(1); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(_activity.getApplicationContext(), _ossEndPoint, credentialProvider, conf);
    }
    public static void getObjectSample() {
        // 创建下载文件请求。
        String getObjectNameForPath = _folderName + _fileName;
        GetObjectRequest get = new GetObjectRequest(_ossBucketName, getObjectNameForPath);
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // For apkName "game", partial data goes to "<filesDir>/game.apk.temp"; hasAPKTemp
                // and the ranged download look for the same path.
                String tempAPK = _activity.getFilesDir().getPath() + "/" + _fileName + ".temp";
                InputStream inputStream = result.getObjectContent();
                //文件总大小
                onlineFileSize = result.getMetadata().getContentLength();
                byte[] buffer = new byte[1024];
                int len = -1;
                //从头开始写入临时文件，已下载量从 0 开始
                currentDownloadSize = 0;
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(tempAPK);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        currentDownloadSize += len;
                        // Checked after each chunk of up to 1024 bytes is written, so every
                        // counted byte is on disk and the next start resumes from the file length.
                        // Returning here skips the rename, and the finally block still runs.
                        if (isPause) {
                            outputStream.flush();
                            outputStream.close();
                            return;
                        }
                    }
                    outputStream.flush();
                    outputStream.close();
                    // Reached only when the stream hits its end, so the install happens only after
                    // a complete read. changeFileName then exits the process.
                    changeFileName();
                } catch (IOException e) {
                    e.printStackTrace();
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
            }
        });

    }
    public static void asyncGetObjectRangeSample() {
        // 创建下载文件请求。
        String getObjectNameForPath = _folderName + _fileName;
        GetObjectRequest get = new GetObjectRequest(_ossBucketName, getObjectNameForPath);
        // 设置下载的起始位置。
        String tempAPK = _activity.getFilesDir().getPath() + "/" + _fileName + ".temp";
        File downLoadAPK = new File(tempAPK);
        int localFileLength=(int)downLoadAPK.length();
        fileSize = localFileLength;
        currentDownloadSize = localFileLength;
        // An end of -1 asks for everything from the offset on: with 300 bytes on disk the request
        // fetches from byte 300 to the end.
        get.setRange(new Range(localFileLength, -1));
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // A negative length is only printed; the read continues, and onlineFileSize is
                // computed from that length anyway.
                if (result.getMetadata().getContentLength() < 0) {
                    System.out.println("获取错误");
                }
                // Example: 300 bytes already on disk and a reply length of 700 give a total of
                // 1000, so progress starts at 30%.
                onlineFileSize = result.getMetadata().getContentLength() + currentDownloadSize;
                System.out.println(result.getMetadata().getContentLength() + "获取长度");
                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[1024];
                int len;
                FileOutputStream outputStream = null;
                try {
                    // Append mode keeps the bytes already on disk, matching the range offset asked
                    // for.
                    outputStream = new FileOutputStream(tempAPK, true);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        currentDownloadSize += len;
                        if (isPause) {
                            outputStream.flush();
                            outputStream.close();
                            return;
                        }
                    }
                    outputStream.flush();
                    outputStream.close();
                    changeFileName();
                } catch (IOException e) {
                    e.printStackTrace();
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
                if (serviceException != null) {
                    // 服务异常。
                    OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                    OSSLog.logError("RequestId", serviceException.getRequestId());
                    OSSLog.logError("HostId", serviceException.getHostId());
                    OSSLog.logError("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
    /**
     * 检查是否有临时文件
     * true 有
     * false 无
     */
    public static boolean hasAPKTemp(){
        // Same temp path that the downloads write, so this needs _fileName from initOSS.
        String tempAPK = _activity.getFilesDir().getPath() + "/" + _fileName + ".temp";
        File downLoadAPK = new File(tempAPK);
        return downLoadAPK.exists();
    }
    public static boolean installAPK(Activity pActivity, String apkName) {
        _activity = pActivity;
        _apkName = apkName;
        // Must match the name changeFileName renames to: apkName "game" with version code 12 gives
        // "<filesDir>/game12.apk".
        String apkPath = _activity.getFilesDir().getPath() + "/" + _apkName + VersionCodeManager.getAppVersionCode() + ".apk";
        File apkFile = new File(apkPath);
        // When there is no file, nothing is launched and false is returned.
        if (!apkFile.exists()) {
            return false;
        }
        chmod("644", apkPath);
        //安装部分
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + apkFile.toString());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _activity.startActivity(intent);
        return true;
    }
    public static void chmod(String permission, String path) {
        try {
            // exec splits the command string on whitespace, so a path containing spaces becomes
            // several arguments. exec also returns without waiting for chmod to finish.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //改文件名字
    public static void changeFileName(){
        //临时文件所在目录
        String tempAPK = _activity.getFilesDir().getPath() + "/" + _fileName + ".temp";
        File downLoadAPK = new File(tempAPK);

        //目录
        String path = _activity.getFilesDir().getPath();


        // Renames the finished temp file into the versioned name that installAPK looks for.
        downLoadAPK.renameTo(new File(path, _apkName + VersionCodeManager.getAppVersionCode()+".apk"));
        //安装应用
        installAPK(_activity, _apkName);
        // Runs on the download callback thread. After the installer is launched, the activity is
        // finished and the process exits.
        _activity.finish();
        System.exit(0);
    }
    /**
     * Must run on a thread with a Looper, normally the UI thread, since it may show a dialog. Once
     * a download has begun it always pauses it. On mobile data it asks first: confirming restarts
     * through DownloadTask and cancelling exits the process. Returns true only when begun and not
     * on mobile, leaving the download paused for the caller to resume.
     */
    public static boolean changNet() {
        if (begun) {
            isPause = true;
            AppActivity.mNetWorkState = NetUtil.getNetWorkState(_activity);
            if (AppActivity.mNetWorkState == NetUtil.NETWORK_MOBILE) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                builder.setMessage("即将使用流量下载，是否继续？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isPause = false;
                        // DownloadTask starts a new request, which resumes from the temp file when
                        // one exists.
                        DownloadTask();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
                builder.create().show();
                return false;
            } else {
                // isPause stays true here, so the caller must call resume to continue.
                return true;
            }
        } else {
            return false;
        }
    }
    //停止下载
    public static void stop(){
        if (begun) {
            isPause = true;
        }
    }
    public static void resume(){
        isPause = false;
        // A new request is started rather than the old one continued; with a temp file present, it
        // picks up from that file's length.
        DownloadTask();
    }
    public static int getDownloadedSize() {
        // Percent done, truncated: 450 of 1000 bytes gives 45. While either counter is still 0,
        // the result is 0 and nothing is divided by zero.
        if (currentDownloadSize == 0 || onlineFileSize == 0) {
            return 0;
        } else {
            return (int) (currentDownloadSize / onlineFileSize * 100.0);
        }
    }
    public static void DownloadTask() {
        // getBlockSizeLong and getAvailableBlocksLong need API 18, so on older systems the space
        // check is skipped and the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /**
             * 检查手机存储空间是否足够
             */
            File root = Environment.getDataDirectory();
            StatFs stat = new StatFs(root.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes on the data partition, e.g. 4096-byte blocks times 1000 free blocks gives
            // 4,096,000.
            long availSize = blockSize * availableBlocks;
            if (fileSize >= availSize) {
                Toast.makeText(_activity.getApplicationContext(), "手机存储空间不足", Toast.LENGTH_LONG).show();
                return;
            }
        }

        begun = true;
        // A temp file means a previous attempt stopped part way, so only the remaining range is
        // fetched.
        if (hasAPKTemp()) {
            //有未下载完安装包
            asyncGetObjectRangeSample();
        } else {
            //没有安装包文件
            getObjectSample();
        }
    }
    /**
     * 请求文件资源
     */
    public void testDownloadObjectToFile() throws Exception {
        // 创建下载文件请求。
        String getObjectNameForPath = _folderName + _fileName;
        GetObjectRequest get = new GetObjectRequest(_ossBucketName, getObjectNameForPath);
        TestGetCallback callback = new TestGetCallback();
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
            }
        });
        OSSAsyncTask task = oss.asyncGetObject(get, callback);
        /**
         * 等待任务完成
         */
        task.waitUntilFinished();
        // A null result means onFailure ran instead of onSuccess.
        GetObjectResult result = callback.result;
        if (result == null) {
            throw callback.clientException != null ? callback.clientException : callback.serviceException;
        }
        byte[] buffer = IOUtils.readStreamAsBytesArray(result.getObjectContent());
        result.getObjectContent().close();
    }
    //测试范围内下载文件
    static int rangeBegin;
    public static void testGetObjectRange() {
        // 创建下载文件请求。
        String getObjectNameForPath = _folderName + _fileName;
        GetObjectRequest get = new GetObjectRequest(_ossBucketName, getObjectNameForPath);
        Range range = new Range(rangeBegin, -1);
        get.setRange(range);
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("getobj_progress: " + currentSize+"  total_size: " + totalSize, false);
            }
        });
        OSSLog.logDebug("Range: begin " + range.getBegin() + " end " + range.getEnd() + " isValid " + range.checkIsValid(), false);
        try {
            // Synchronous call, so the calling thread blocks until the whole range has been read
            // into memory.
            GetObjectResult result = oss.getObject(get);
            byte[] buffer = IOUtils.readStreamAsBytesArray(result.getObjectContent());
            result.getObjectContent().close();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 回调
     */
    public static final class TestGetCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
        public GetObjectRequest request;
        public GetObjectResult result;
        public ClientException clientException;
        public ServiceException serviceException;

        @Override
        public  void onSuccess(GetObjectRequest request, GetObjectResult result) {
            this.request = request;
            this.result = result;
        }

        @Override
        public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            this.request = request;
            this.clientException = clientException;
            this.serviceException = serviceException;
        }
    }
}
