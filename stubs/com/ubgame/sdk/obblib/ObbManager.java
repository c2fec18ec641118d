/*
 * Stand-in for the game's obb download module, which LoadResActivity loads by reflection. With no
 * download server, it checks the main expansion file against obbSize and reports the progress.
 */
package com.ubgame.sdk.obblib;

import android.content.Context;

import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ObbManager {
    private static ObbManager instance;
    private Context context;
    private long obbSize;

    public static synchronized ObbManager getInstance() {
        if (instance == null) {
            instance = new ObbManager();
            SdkEventManager.registerImmediate(instance);
        }
        return instance;
    }

    @Subscribe
    public void onObbEvent(ObbEvent event) throws Exception {
        if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_START) {
            context = event.getContext();
            obbSize = (Long) event.getData().get("obbSize");
        } else if (event.getObbEventType() != ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE) {
            return;
        }
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        long present = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb").length();
        Map<String, Object> data = new HashMap<>();
        data.put("tips", present + "/" + obbSize);
        data.put("finished", present >= obbSize);
        SdkEventManager.postEvent(new ObbEvent.Builder().context(context).data(data).obbEventType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE).build());
    }
}
