/*
 * Checks the listener service from two sides. The app's manifest must declare exactly one service
 * for the notification-listener action, guarded by the bind permission. A posted notification must
 * reach local "Msg" receivers once, carrying its title and text as string extras.
 */
package com.elmenex.smscallonflash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void appIsListedAsNotificationListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> listeners = app.getPackageManager()
                .queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0);
        // Exactly one service may answer the listener action, and it must be NotificationService
        // with the bind permission that only the system holds.
        assertEquals(1, listeners.size());
        assertEquals(NotificationService.class.getName(), listeners.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", listeners.get(0).serviceInfo.permission);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void postedNotificationIsHandedOnAsMsgBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        // The receiver collects intents so the size check can count deliveries.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("Msg"));

        Notification notification = new Notification.Builder(app, "messages")
                .setContentTitle("Anna").setContentText("See you at six").build();
        // The deprecated public constructor builds the posted record. Its package, ids and time
        // are filler, since the service reads only the notification's extras.
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification(
                "com.a", "com.a", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L));
        // LocalBroadcastManager's sendBroadcast delivers later on the main looper, so idling is
        // needed before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("Anna", received.get(0).getStringExtra("title"));
        assertEquals("See you at six", received.get(0).getStringExtra("text"));
    }
}
