/*
 * Launches the app as the launcher does and checks each step. The splash screen opens the game
 * only once, even when paused and resumed during its delay. The splash is then finishing, and the
 * game is landscape and asks for six permissions, none of them WAKE_LOCK. Each third-party helper
 * holds the game activity, and a second splash finishes at once. Each screen's details are printed
 * as well as asserted.
 */
package pridarel.games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.pridarel.thirdparty.AMapHelper;
import com.pridarel.thirdparty.mopush.MopushHelper;
import com.pridarel.thirdparty.youqushare.YouQuShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's start. Run alone (see README) it is also the start command: it prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsSplashThenGame() throws Exception {
        // WAKE_LOCK is granted up front; the permission request below is checked not to contain
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        // left and come back within the two seconds: the game screen opens once
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().restart().resume();
        // Waits 2.5 s of real time, past the splash's two-second delay.
        Thread.sleep(2500);
        assertNotNull(shadowOf(left.get()).getNextStartedActivity());
        // The second poll is null, so the pause-and-resume cycle did not start a second game
        // screen.
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        AppActivity game = GameStart.launch();
        SplashActivity splash = GameStart.splash.get();
        ViewGroup splashView = (ViewGroup) splash.findViewById(android.R.id.content);
        // The colour of the splash's first content child; the print masks it with 0xFFFFFF to drop
        // the alpha byte.
        int splashColour = ((ColorDrawable) splashView.getChildAt(0).getBackground()).getColor();
        System.out.printf("SplashActivity: %s, background #%06X, finished %b%n",
                splashView.getChildAt(0).getClass().getSimpleName(), splashColour & 0xFFFFFF, splash.isFinishing());
        assertTrue(splash.isFinishing());
        // Nonzero system UI flags show the splash changed its decor view's visibility.
        assertNotEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility());

        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        System.out.printf("AppActivity: %s, orientation %d, permissions asked %s%n",
                game.getGLSurfaceView().getClass().getSimpleName(), game.getRequestedOrientation(), Arrays.toString(asked));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(6, asked.length);
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.WAKE_LOCK));
        for (Class<?> helper : new Class<?>[] {AMapHelper.class, MopushHelper.class, YouQuShareHelper.class}) {
            // MopushHelper keeps the activity in ctx; the other two helpers keep it in mActivity.
            Object context = ReflectionHelpers.getStaticField(helper, helper == MopushHelper.class ? "ctx" : "mActivity");
            System.out.println(helper.getSimpleName() + ".onMainCreate ran: " + (context == game));
            assertSame(game, context);
        }
        System.out.println("script side received: " + GameStart.scriptCalls());

        // Only created, not resumed, yet already finishing.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).create();
        System.out.println("second SplashActivity finished at once: " + again.get().isFinishing());
        assertTrue(again.get().isFinishing());
    }
}
