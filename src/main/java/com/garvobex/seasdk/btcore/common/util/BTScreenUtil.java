/*
 * Window helpers for activities: full-screen setup, immersive hiding of the system bars, and
 * reading the orientation declared for the app's launcher activity. getInstance ignores its
 * Context.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BTScreenUtil {
    private static BTScreenUtil instance;

    public static synchronized BTScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BTScreenUtil();
        }
        return instance;
    }

    public void requestFullScreen(Activity activity) {
        // The title feature must be requested before content is set, or Android throws
        // AndroidRuntimeException, so call this early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int getLauncherOrientation(Activity activity) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = activity.getPackageManager();
        // Throws where the app has no launcher activity.
        return packageManager.getActivityInfo(packageManager.getLaunchIntentForPackage(activity.getPackageName()).getComponent(), 0).screenOrientation;
    }

    public void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
