/*
 * Receives install-referrer broadcasts and routes the referrer using FLAG_LOAD_FINISH, which
 * LoadResActivity.close writes. After loading has finished, the referrer is rebroadcast to
 * UbLocalReferrerReceiver in this package; before that, it is saved to the config file under
 * "referrer".
 */
package com.garvobex.seasdk.btcore.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvobex.seasdk.btcore.common.util.BtFileUtil;

public class UbRomoteReferrerReceiver extends BroadcastReceiver {
    protected static final String UB_INSTALL_REFERRER_ACTION = "com.ubgame.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BtsdkLog", "UbRomoteReferrerReceiver Pid:" + android.os.Process.myPid() + " intent:" + intent);

        String referrer = intent.getStringExtra("referrer");
        // Intents without a referrer extra are ignored.
        if (referrer == null) {
            return;
        }

        Boolean isMainProcessLoadFinished = BtFileUtil.readBooleanConfigFromFile(context, "FLAG_LOAD_FINISH", false);
        if (isMainProcessLoadFinished) { //说明当前已经更新完毕，返回到主程序去
            Intent i = new Intent();
            i.putExtra("referrer", referrer);
            i.setPackage(context.getPackageName());
            // The explicit package and component limit delivery to UbLocalReferrerReceiver in this
            // app.
            i.setComponent(new ComponentName(context, UbLocalReferrerReceiver.class));
            i.setAction(UB_INSTALL_REFERRER_ACTION);
            context.sendBroadcast(i);
        } else { //说明此广播在主程序更新资源之前到达，直接保存下来
            BtFileUtil.writeConfigToFile(context, "referrer", referrer);
        }
    }
}
