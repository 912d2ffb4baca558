/*
 * Checks that the game activity's onResume reaches MopushHelper, which reads the "parm" extra of
 * the current intent. It checks that handleQuitGame returns false for "android". exitGameProcess
 * finishes the activity and exits with status 0; a temporary SecurityManager refuses that exit, so
 * the JVM keeps running.
 */
package pridarel.games;

import static org.junit.Assert.*;

import android.content.Intent;

import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.thirdparty.mopush.MopushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void forwardsLifecycleAndEndsTheGame() throws Exception {
        AppActivity game = GameStart.launch();
        // onResume reaches MopushHelper, which reads a clicked notification's "parm"
        game.setIntent(new Intent().putExtra("parm", "p1"));
        // A pause then resume makes onResume run again with the newly set intent.
        GameStart.game.pause().resume();
        assertEquals("p1", MopushHelper.getClickRemoteNotifyMsg());
        assertFalse(ThirdPartyHelper.handleQuitGame("android"));

        SecurityManager previous = System.getSecurityManager();
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing refuses the exit, after the status has been recorded for the assertion
                // below.
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            ThirdPartyHelper.exitGameProcess(game);
        } finally {
            // The previous SecurityManager is put back even if exitGameProcess throws.
            System.setSecurityManager(previous);
        }
        assertTrue(game.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
