/*
 * Bundle key names; private setters let other classes read but not reassign them.
 */
package com.jalsania.notification.core

class BundleKey {
    companion object {
        @JvmStatic
        var NOTIFY_ID = "notifyId" // 通知的消息id
            private set

        @JvmStatic
        var MESSAGE_ID = "messageId" // 消息id
            private set
    }
}
