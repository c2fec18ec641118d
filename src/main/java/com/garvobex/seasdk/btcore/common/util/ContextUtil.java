/*
 * Holds the application context of the last Activity given to upCurrentActivity;
 * getApplicationContext returns null before the first call.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {
    private static Context applicationContext;

    public static void upCurrentActivity(Activity activity) {
        applicationContext = activity.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
