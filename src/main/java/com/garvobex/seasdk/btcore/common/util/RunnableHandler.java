package com.garvobex.seasdk.btcore.common.util;

import android.os.Handler;
import android.os.Looper;

public class RunnableHandler {

    // Runs it now on the main thread, else posts it to the main looper.
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so its effects are visible when this call returns.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
