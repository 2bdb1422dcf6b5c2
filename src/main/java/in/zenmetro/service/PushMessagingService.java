package in.zenmetro.service;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.zenmetro.SplashScreen;
import in.zenmetro.data.AppUtils;
import in.zenmetro.data.NotificationHelper;

import java.util.Map;

/**
 * Keeps the push token as "regId" and shows each push message as a notification that opens the
 * app. A message carries "title", "message", "timestamp" and, optionally, "image".
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        AppUtils.saveString(this, "regId", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Intent open = new Intent(getApplicationContext(), SplashScreen.class);
        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        if (TextUtils.isEmpty(data.get("image"))) {
            helper.showNotification(data.get("title"), data.get("message"), data.getOrDefault("timestamp", ""), open);
        } else {
            helper.showNotificationWithImage(data.get("title"), data.get("message"), data.getOrDefault("timestamp", ""), open, data.get("image"));
        }
    }
}
