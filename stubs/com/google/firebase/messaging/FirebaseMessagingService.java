// Stand-in for the push service's messaging service base (push service, not rebuilt): the push
// service delivers a new token or a message as an intent; it is handed to onNewToken or
// onMessageReceived on a background thread, as the push service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra("token"));
                } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
