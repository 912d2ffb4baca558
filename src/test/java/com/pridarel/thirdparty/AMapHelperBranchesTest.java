/*
 * Runs AMapHelper's location paths one after another in a single test, because its state is static
 * and carries over between calls: providers off, GPS on with no location, a real location, stopped
 * updates, and restarted updates.
 */
package com.pridarel.thirdparty;

import static com.pridarel.thirdparty.AMapHelperTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import pridarel.games.GameStart;

import java.util.List;

/** AMapHelper's branches in one run, as the state is static: before any fix, then with fixes. */
@RunWith(RobolectricTestRunner.class)
public class AMapHelperBranchesTest {

    @Test
    public void beforeAndAfterFixes() throws Exception {
        ShadowLocationManager lm = start();
        lm.setProviderEnabled("gps", false);
        lm.setProviderEnabled("network", false);
        // With both providers off the answer is immediate and reports enable false with zero
        // coordinates.
        AMapHelper.getDeviceGpsInfoAsync();
        assertEquals(List.of(CB + "{ \"enable\":false,\"latitude\":0.0,\"longitude\":0.0}"), GameStart.scriptCalls());
        // With no location yet, the local position text is the waiting message.
        assertEquals("正在获取中...", AMapHelper.getLocalPosition());

        // GPS on, no fix: the zero-coordinate answer comes from the 5 s timer.
        lm.setProviderEnabled("gps", true);
        AMapHelper.initGpsLocation();
        long t0 = System.currentTimeMillis();
        AMapHelper.getDeviceGpsInfoAsync();
        String timeout = CB + "{ \"enable\":true,\"latitude\":0.0,\"longitude\":0.0}";
        assertEquals(timeout, GameStart.awaitScriptCall(timeout, 8000));
        // The zero answer comes no sooner than about 5 s, which shows it came from the timer.
        assertTrue(System.currentTimeMillis() - t0 >= 4900);

        awaitListening(lm, true);
        fix(lm, 31.2, 121.5);
        String first = GameStart.awaitScriptCall(CB + "{\"enable\":true, \"latitude\":31.19", 10000);
        assertEquals(CB + AMapHelper.getDeviceGpsInfo(), first);
        // The reported coordinates differ from the simulated 31.2 and 121.5 by about 0.002 and
        // 0.004.
        assertEquals(31.198, AMapHelper.getLatitude(), 0.001);
        assertEquals(121.504, AMapHelper.getLongitude(), 0.001);
        int calls = GameStart.scriptCalls().size();
        AMapHelper.requestReGeocode();
        // requestReGeocode adds exactly one script call, equal to the first answer.
        assertEquals(calls + 1, GameStart.scriptCalls().size());
        assertEquals(first, GameStart.scriptCalls().get(calls));

        // Stopped: the SDK leaves the provider and a new fix changes nothing.
        AMapHelper.stopUpdatingLocation();
        awaitListening(lm, false);
        fix(lm, 30.0, 120.0);
        String second = CB + "{\"enable\":true, \"latitude\":29.99";
        // No answer arrives within 1.5 s, and the stored latitude keeps its earlier value.
        assertNull(GameStart.awaitScriptCall(second, 1500));
        assertEquals(calls + 1, GameStart.scriptCalls().size());
        assertEquals(31.198, AMapHelper.getLatitude(), 0.001);

        AMapHelper.startUpdatingLocation();
        awaitListening(lm, true);
        fix(lm, 30.0, 120.0);
        assertNotNull(GameStart.awaitScriptCall(second, 10000));
        // After restarting, the new location is accepted and the stored coordinates follow it.
        assertEquals(29.998, AMapHelper.getLatitude(), 0.01);
        assertEquals(120.0, AMapHelper.getLongitude(), 0.01);
    }
}
