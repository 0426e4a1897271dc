package com.elmenex.smscallonflash;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

/**
 * Notification listener that the user enables under notification access. Each posted
 * notification's title and text are handed on as a local "Msg" broadcast.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        Intent msg = new Intent("Msg");
        msg.putExtra("title", Objects.toString(extras.getCharSequence(Notification.EXTRA_TITLE), null));
        msg.putExtra("text", Objects.toString(extras.getCharSequence(Notification.EXTRA_TEXT), null));
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }
}
