package pridarel.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does: SplashActivity, then the AppActivity it opens.
 */
public final class GameStart {
    public static ActivityController<SplashActivity> splash;
    public static ActivityController<AppActivity> game;

    public static AppActivity launch() throws InterruptedException {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        game = Robolectric.buildActivity(AppActivity.class, next).setup();
        idle();
        return game.get();
    }

    /** Runs what is queued on the main thread, which is also the engine's GL thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the script side received, as "function json", oldest first. */
    public static List<String> scriptCalls() {
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Waits up to timeoutMs, running the main thread, until a script call starts with prefix. */
    public static String awaitScriptCall(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (String call : scriptCalls()) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
