/*
 * Base of the SDK's bus events, holding an EventType fixed at construction; SdkCheckPermisionEvent
 * sets CHECK_PERMISSIONS_RES.
 */
package com.garvobex.seasdk.btcore.common.event;

import com.garvobex.seasdk.btcore.common.constant.EventType;

public class SdkEvent {
    private final EventType eventType;

    public SdkEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
