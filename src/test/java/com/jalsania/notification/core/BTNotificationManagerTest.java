/*
 * Robolectric test of the BTNotificationManager singleton: notification clicks and push tokens
 * reach the callback set with setCallback, in call order, and once the callback is set to null
 * both calls return null.
 */
package com.jalsania.notification.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTNotificationManagerTest {

    @Test
    public void callbackReceivesClicksAndTokensUntilItIsRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        BTNotificationManager manager = BTNotificationManager.getInstance();
        List<Object> received = new ArrayList<>();
        manager.setCallback(new BTNotificationCallback() {
            public void onPushNotificationClick(Context context, Bundle extras) {
                received.add(context);
                // The message id read back from extras shows the Bundle is handed to the callback
                // with its contents.
                received.add(extras.getString(BundleKey.getMESSAGE_ID()));
            }

            public void onReceivePushToken(Context context, String token, Bundle extras) {
                received.add(token);
            }
        });
        Bundle extras = new Bundle();
        extras.putString(BundleKey.getMESSAGE_ID(), "m-34");
        manager.onPushNotificationClick(app, extras);
        // Null extras are passed for the token; this callback never reads them.
        manager.onReceivePushToken(app, "token-1", null);
        assertEquals(List.of(app, "m-34", "token-1"), received);

        // Clearing the callback also leaves the shared singleton without one for later tests.
        manager.setCallback(null);
        assertNull(manager.onPushNotificationClick(app, extras));
        assertNull(manager.onReceivePushToken(app, "token-2", null));
    }
}
