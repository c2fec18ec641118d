/*
 * Stores the broadcast's "referrer" string extra with BtFileUtil under the key "referrer" in the
 * shared config file; a broadcast without that extra leaves any stored value in place.
 */
package com.garvobex.seasdk.btcore.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvobex.seasdk.btcore.common.util.BtFileUtil;

/**
 * Saves, in the main process, the referrer that UbRomoteReferrerReceiver hands on.
 */
public class UbLocalReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            BtFileUtil.writeConfigToFile(context, "referrer", referrer);
        }
    }
}
