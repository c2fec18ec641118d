/*
 * Static wrapper over greenrobot EventBus's default instance, so everything registered or posted
 * through it shares one process-wide bus.
 */
package com.garvobex.seasdk.btcore.common.event;

import org.greenrobot.eventbus.EventBus;

public class SdkEventManager {

    public static void registerImmediate(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
