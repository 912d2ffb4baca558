package com.pridarel.thirdparty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import pridarel.games.GameStart;

import java.time.Duration;
import java.util.Locale;

/** The location job: the script side asks for the position, the SDK answers from a GPS fix. */
@RunWith(RobolectricTestRunner.class)
public class AMapHelperTest {
    static final String CB = "getGPSPositionCallback ";

    /** Starts the app with the location permissions granted; returns the device's location shadow. */
    static ShadowLocationManager start() throws InterruptedException {
        GameStart.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    /** Waits until the SDK listens to (or, with false, has left) the GPS provider. */
    static void awaitListening(ShadowLocationManager lm, boolean on) throws InterruptedException {
        for (int i = 0; i < 100 && lm.getLocationUpdateListeners("gps").isEmpty() == on; i++) {
            GameStart.idle();
            Thread.sleep(20);
        }
        assertEquals(on, !lm.getLocationUpdateListeners("gps").isEmpty());
    }

    /** A GPS fix as a device gives it; the SDK drops fixes without satellites, speed, bearing... as mocked. */
    static void fix(ShadowLocationManager lm, double lat, double lon) {
        // The SDK passes on a fix at most once per interval (2 s) of SystemClock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setAltitude(10);
        l.setSpeed(1);
        l.setBearing(30);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        l.setExtras(extras);
        lm.simulateLocation(l);
    }

    @Test
    public void answersWithTheFix() throws Exception {
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        ShadowLocationManager lm = start();
        AMapHelper.initGpsLocation();
        AMapHelper.getDeviceGpsInfoAsync();
        awaitListening(lm, true);
        fix(lm, 31.2, 121.5);
        String call = GameStart.awaitScriptCall(CB + "{\"enable\":true, \"latitude\":31.19", 10000);
        assertEquals(CB + AMapHelper.getDeviceGpsInfo(), call);
        assertEquals(121.504, new JSONObject(call.substring(CB.length())).getDouble("longitude"), 0.001);
        assertEquals(31.198, AMapHelper.getLatitude(), 0.001);
        assertEquals(121.504, AMapHelper.getLongitude(), 0.001);

        // the game screen made anew (its old one destroyed): the script's init starts location again
        GameStart.game.recreate();
        awaitListening(lm, false);
        AMapHelper.initGpsLocation();
        awaitListening(lm, true);
    }
}
