/*
 * Hosts the game. onCreate loads the voice engine, third-party, version, Aliyun OSS and audio
 * helpers and asks for any missing runtime permissions, and each lifecycle event is forwarded to
 * ThirdPartyHelper. The activity also listens for network changes through NetBroadcastReceiver's
 * static listener list. On each change it shows a toast and steers the download manager according
 * to the static mNetWorkState.
 */
package pridarel.games;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.pridarel.api.GameBaseActivity;
import com.pridarel.api.NativeHelper;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.AliyunOSSandroidDownLoadManager;
import org.AliyunOSSandroidManager;
import org.CustomAudioManager;
import org.NetBroadcastReceiver;
import org.NetUtil;
import org.VersionCodeManager;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends GameBaseActivity  implements NetBroadcastReceiver.netEventHandler,Handler.Callback {
    static {
        // This block runs once when the class is loaded, before any instance exists. A library
        // that cannot be found throws UnsatisfiedLinkError here.
        System.loadLibrary("GCloudVoice");
        System.loadLibrary("wlgame");
    }
    private static final String TAG = "CustomAudioManager";
    /**
     * Here we get permission list
     */
    String[] permissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private List<String> permissionsList = new ArrayList<>();

    /**
     * onNetChange reads this static value to pick a branch, and nothing in this class writes it.
     */
    public static int mNetWorkState;
    /**
     * While this is false, network changes only show a toast and leave the download manager alone.
     */
    public static boolean downloadManagerActive = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"*************************CustomAudioManager AppActivity onCreate");
        super.onCreate(savedInstanceState);
        NativeHelper.setIsLandscape(true);
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        PermissionHelper.getInstance().cleanPermissionInterface();
        ThirdPartyHelper.onMainCreate(this);
        applyPermission();
        VersionCodeManager.init(this);
        AliyunOSSandroidManager.init(this);
        // Registers in a static listener list so onNetChange is called for this activity, until
        // onDestroy takes it out.
        NetBroadcastReceiver.mListeners.add(this);

        CustomAudioManager.init(this);
    }

    @Override
    public void onNetChange() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Any state other than NETWORK_NONE or NETWORK_MOBILE falls to the last branch and is
        // treated as Wi-Fi. The download stops when there is no network, gets changNet on mobile,
        // and resumes otherwise.
        if (mNetWorkState == NetUtil.NETWORK_NONE) {
            Toast.makeText(this,"当前网络不可用",Toast.LENGTH_LONG).show();
            if(downloadManagerActive){
                AliyunOSSandroidDownLoadManager.stop();
            }
        } else if (mNetWorkState == NetUtil.NETWORK_MOBILE) {
            Toast.makeText(this,"切换到手机网络",Toast.LENGTH_LONG).show();
            if(downloadManagerActive){
                AliyunOSSandroidDownLoadManager.changNet();
            }
        } else {
            Toast.makeText(this,"切换到WIFI网络",Toast.LENGTH_LONG).show();
            if(downloadManagerActive){
                AliyunOSSandroidDownLoadManager.resume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.onResume();
        // The engine helper and the GL surface resume before the third-party hook, and onPause
        // pauses the surface after super.onPause.
        getGLSurfaceView().onResume();
        ThirdPartyHelper.onResume(this);
    }

    public void applyPermission() {
        // Below API 23 (M), permissions are granted at install, so nothing is requested.
        // Otherwise, only the permissions not yet granted are collected into permissionsList and
        // requested together with request code 1, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ThirdPartyHelper takes these arguments in a different order, with the request code last.
        ThirdPartyHelper.onRequestPermissionsResult(permissions, grantResults, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getGLSurfaceView().onPause();
        ThirdPartyHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the add in onCreate, so the destroyed activity gets no more network
        // callbacks.
        NetBroadcastReceiver.mListeners.remove(this);

        ThirdPartyHelper.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ThirdPartyHelper.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ThirdPartyHelper.onStop(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false marks the message as unhandled, so a Handler using this callback falls
        // back to its own handleMessage.
        return false;
    }
}
