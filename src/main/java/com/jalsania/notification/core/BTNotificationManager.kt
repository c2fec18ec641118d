/*
 * Routes push click and token events through one shared instance to whichever callback was last
 * assigned.
 */
package com.jalsania.notification.core

import android.content.Context
import android.os.Bundle

class BTNotificationManager {

    companion object {
        @JvmStatic
        val instance = BTNotificationManager()
    }

    /**
     * Events arriving while this is null are dropped, not queued.
     */
    var callback: BTNotificationCallback? = null

    // 未设置回调时返回 null
    fun onPushNotificationClick(context: Context, extras: Bundle): Unit? =
        callback?.onPushNotificationClick(context, extras)

    fun onReceivePushToken(context: Context, token: String, extras: Bundle?): Unit? =
        callback?.onReceivePushToken(context, token, extras)
}
