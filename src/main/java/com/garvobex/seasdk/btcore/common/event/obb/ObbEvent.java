/*
 * Message exchanged over the event bus about the obb expansion download: a type, a Context and a
 * free-form data map, with keys such as "obbSize", "tips" and "finished". Builder fills one
 * ObbEvent in place, and build hands back that same object.
 */
package com.garvobex.seasdk.btcore.common.event.obb;

import android.content.Context;

import java.util.Map;

public class ObbEvent {
    public enum ObbEventType {
        OBB_DOWNLOAD_START, OBB_DOWNLOAD_CONTINUE, OBB_PROGRESSUPDATE, OBB_CLOSEDIALOG, OBB_DISCONNECT
    }

    private Context context;
    private Map<String, Object> data;
    private ObbEventType obbEventType;

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    public static class Builder {
        private final ObbEvent event = new ObbEvent();

        public Builder context(Context context) {
            event.context = context;
            return this;
        }

        public Builder data(Map<String, Object> data) {
            event.data = data;
            return this;
        }

        public Builder obbEventType(ObbEventType obbEventType) {
            event.obbEventType = obbEventType;
            return this;
        }

        /**
         * Returns the builder's own instance each time, so setters called after build change the
         * event already built.
         */
        public ObbEvent build() {
            return event;
        }
    }
}
