/*
 * Keeps the application context rather than the passed one in a static field.
 */
package com.pridarel.api;

import android.content.Context;

public class Utils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
