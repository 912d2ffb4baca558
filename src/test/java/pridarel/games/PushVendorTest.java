/*
 * Registers for push with Build.BOARD set to "m9" and binds an alias through the local PushServer.
 * It then resets MopushHelper's isInited flag and sets an unknown board to show registration fails
 * with 903. The server is started and stopped once for the class.
 */
package pridarel.games;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;

import com.meizu.cloud.pushsdk.PushManager;
import com.obnetra.push.server.PushServer;
import com.pridarel.thirdparty.mopush.MopushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push on a Meizu board, then on a phone with no supported vendor. */
@RunWith(RobolectricTestRunner.class)
public class PushVendorTest {
    static PushServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Same fixed port as PushXiaomiTest; each class starts and stops its own server.
        server = PushServer.start(47317);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void meizuThenOtherDevice() throws Exception {
        // BOARD "m9" selects the PushManager path, so the device id comes from PushManager and not
        // MiPushClient.
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "m9");
        GameStart.launch();
        Application app = RuntimeEnvironment.getApplication();

        MopushHelper.initPushSDK();
        String id = PushManager.getPushId(app);
        assertEquals(1, PushXiaomiTest.pushLogs("注册成功，设备id ：" + id));
        assertFalse(id.isEmpty());
        assertNull(MiPushClient.getRegId(app));
        MopushHelper.login("carol", "cb");
        assertEquals("cb success", GameStart.awaitScriptCall("cb ", 5000));
        assertEquals("[carol]", server.aliases(id).toString());

        // another phone: the SDK is set up afresh and finds no vendor channel
        ReflectionHelpers.setStaticField(Build.class, "BOARD", "unknown");
        // Without this reset, initPushSDK would return early as already initialised and never
        // reach the vendor check.
        ReflectionHelpers.setStaticField(MopushHelper.class, "isInited", false);
        MopushHelper.initPushSDK();
        assertEquals(1, PushXiaomiTest.pushLogs("注册失败，错误码:903"));
    }
}
