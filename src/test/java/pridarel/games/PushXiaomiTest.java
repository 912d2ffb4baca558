/*
 * Runs the push job with Build.MANUFACTURER set to "Xiaomi": register, bind an alias on the local
 * PushServer, and unbind. It also checks a second init, an empty name, unregistering, and
 * notifications delivered through MiPushClient. Results reach the script side as "callback result"
 * calls, which awaitScriptCall waits for. pushLogs counts MopushHelper log lines while running the
 * main looper.
 */
package pridarel.games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.obnetra.push.server.PushServer;
import com.pridarel.thirdparty.mopush.MopushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Push on a Xiaomi phone, against the push server stand-in on the port MO_PUSH_SERVER names. */
@RunWith(RobolectricTestRunner.class)
public class PushXiaomiTest {
    static PushServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PushServer.start(47317);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits for MopushHelper's log lines starting with prefix; returns the count seen. */
    static int pushLogs(String prefix) throws InterruptedException {
        // Polls up to 100 times at 20 ms, running the main looper, until at least one line
        // matches. It returns 0 if none appears in time.
        int n = 0;
        for (int i = 0; i < 100 && n == 0; i++, Thread.sleep(20)) {
            GameStart.idle();
            n = (int) ShadowLog.getLogsForTag("MopushHelper").stream().filter(l -> l.msg.startsWith(prefix)).count();
        }
        return n;
    }

    @Test
    public void pushOnXiaomi() throws Exception {
        // MANUFACTURER "Xiaomi" selects the MiPushClient path.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        GameStart.launch();
        Application app = RuntimeEnvironment.getApplication();

        // the job: register, then bind the player's name
        MopushHelper.initPushSDK();
        // The prefix here is also the start of the fuller line checked next, so a count of 1 means
        // a single registration line.
        assertEquals(1, pushLogs("注册成功"));
        String id = MiPushClient.getRegId(app);
        assertEquals(1, pushLogs("注册成功，设备id ：" + id));
        assertTrue(MopushHelper.login("alice", "cb"));
        assertEquals("cb success", GameStart.awaitScriptCall("cb ", 5000));
        assertEquals("[alice]", server.aliases(id).toString());

        // a second init does nothing
        MopushHelper.initPushSDK();
        assertEquals(1, pushLogs("默往推送已经初始化"));
        // The second init logs its own line and adds no registration line, so the count stays 1.
        assertEquals(1, pushLogs("注册成功"));

        assertFalse(MopushHelper.login("", "cb"));
        // An empty name is refused locally, with a toast.
        assertEquals("推送设备绑定, 用户名不能为空", ShadowToast.getTextOfLatestToast());

        assertTrue(MopushHelper.logout("cb2"));
        assertEquals("cb2 success", GameStart.awaitScriptCall("cb2 ", 5000));
        // logout removes the alias from the server.
        assertTrue(server.aliases(id).isEmpty());

        // unregistered: no device id, so a bind fails without reaching the server
        MopushHelper.unRegisterDevice("cbu");
        assertEquals("cbu success", GameStart.awaitScriptCall("cbu ", 5000));
        assertNull(MiPushClient.getRegId(app));
        // The request count is taken before the bind, so an unchanged count shows the 904 error
        // came without a server call.
        int requests = server.requests();
        MopushHelper.login("bob", "cb3");
        assertTrue(GameStart.awaitScriptCall("cb3 ", 5000).startsWith("cb3 error错误码:904"));
        assertEquals(requests, server.requests());

        // notifications from the phone's push service
        MiPushClient.deliver(app, MiPushClient.TYPE_ARRIVED, new MiPushMessage("offline-1", "t", "d"));
        GameStart.idle();
        assertEquals("offline-1", MopushHelper.getOfflineNotifyMsg());

        MiPushClient.deliver(app, MiPushClient.TYPE_CLICKED, new MiPushMessage("room=7", "t", "d"));
        GameStart.idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Starting AppActivity with the opening intent hands over the clicked message, which is
        // read once and then cleared.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        assertEquals("room=7", MopushHelper.getClickRemoteNotifyMsg());
        assertNull(MopushHelper.getClickRemoteNotifyMsg());
    }
}
