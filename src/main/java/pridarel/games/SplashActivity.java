/*
 * Shows the splash layout and, about two seconds after each onStart, opens AppActivity and
 * finishes itself from a background thread. The first instance is kept in the static mActivity. A
 * later instance, created while that field is set and AppActivity has a context, passes its intent
 * to ThirdPartyHelper and finishes at once. onStop interrupts the pending wait, and the system
 * bars are hidden again on create, resume and focus change.
 */
package pridarel.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.men.games.ddz.R;
import com.pridarel.api.Utils;
import com.pridarel.thirdparty.ThirdPartyHelper;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds to wait before opening the game.
     */
    private static final int sleepTime = 2000;
    private static Activity mActivity = null;
    /**
     * The wait of the current start; onStop ends it, and the next onStart waits anew.
     */
    private Thread mEnterThread;


    public static Activity getActivity() {
        return mActivity;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(View.inflate(this, R.layout.wl_activity_splash, null));
        super.onCreate(savedInstanceState);
        hideVirtualButton();
        // The duplicate instance finishes before it would set mActivity, so mActivity keeps
        // pointing at the first instance.
        if (SplashActivity.mActivity != null && !SplashActivity.mActivity.equals(this) && AppActivity.getContext()!=null) {
            ThirdPartyHelper.onNewIntent(getIntent());
            finish();
            return;
        }
        ThirdPartyHelper.onLaunchCreate(this);
        SplashActivity.mActivity = this;


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mEnterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long load_app_start_time = System.currentTimeMillis();
                // The start time is taken just before this line, so time is about 2000 - 0 = 2000
                // ms, and the wait is nearly the full sleepTime.
                long time = sleepTime - (System.currentTimeMillis() - load_app_start_time);
                if (time > 0) {
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        // stopped within the wait: this start opens no game
                        return;
                    }
                }
                // This runs on mEnterThread, not the main thread. An interrupt that arrives after
                // the sleep has ended does not stop this call.
                SplashActivity.this.tryEnterGame();
            }
        });
        mEnterThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A thread that has already finished ignores the interrupt.
        mEnterThread.interrupt();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVirtualButton();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    private void tryEnterGame() {
        Utils.init(this);
        enterGame();
    }

    private void enterGame() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualButton();
    }

    protected void hideVirtualButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Each flag is read by name through reflection, and all six are ORed into one
                // mask. If a lookup yields null, unboxing it throws the NullPointerException
                // caught below, and the bars are left as they were.
                int flag = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION") | (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN") | (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION") | (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN") | (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY") | (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{Integer.TYPE}, new Object[]{flag});
            } catch (NullPointerException e) {
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }
}
