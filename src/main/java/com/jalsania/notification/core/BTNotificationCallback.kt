package com.jalsania.notification.core

import android.content.Context
import android.os.Bundle

/**
 * 消息回调接口
 */
interface BTNotificationCallback {

    /**
     * 点击消息和通知时回调的接口
     */
    fun onPushNotificationClick(context: Context, extras: Bundle)

    /**
     * 接收到推送token的回调接口
     */
    fun onReceivePushToken(context: Context, token: String, extras: Bundle?)
}
