/*
 * Feeds intents into PushMessagingService the way the messaging library delivers them, then checks
 * the effects. A new token must be saved under "regId". A message must become a notification with
 * its title and text, a time parsed from "timestamp", the default sound and a SplashScreen content
 * intent. It uses id 100 for a plain message and 101 when the "image" URL downloads. A local JDK
 * HTTP server serves a real PNG for the picture case, and each delivery waits until the service
 * stops itself so that its work is done before the assertions.
 */
package in.zenmetro.service;

import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.await;
import static in.zenmetro.TestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import in.zenmetro.SplashScreen;
import in.zenmetro.data.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers the intent as the push service does and waits until the app's service is done. */
    private static void deliver(Intent intent) throws Exception {
        // create() followed by startCommand() runs onStartCommand with the intent, as the system
        // does for a delivered message. await then blocks until the shadow reports stopSelf.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    private static Intent message(String text, String stamp, String image) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("title", "Offer").putExtra("timestamp", stamp).putExtra("image", image);
        // A null text leaves the "message" extra out entirely, which is the case of a push with no
        // message.
        return text == null ? intent : intent.putExtra("message", text);
    }

    @Test
    public void newTokenIsStoredAsRegId() throws Exception {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42"));
        assertEquals("token-42", pref("regId"));
    }

    @Test
    public void plainMessageIsShownWithItsTimeAndOpensTheApp() throws Exception {
        deliver(message("Ten percent off", "2026-12-01 10:30:00", null));
        Notification shown = notifications().getNotification(100);
        assertEquals("Offer", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten percent off", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Comparing against parseDateTime on the same stamp keeps the test independent of the
        // parser's time zone. The next line rules out the 0 that an unparsable stamp gives.
        assertEquals(NotificationHelper.parseDateTime("2026-12-01 10:30:00"), shown.when);
        assertTrue(shown.when > 0);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), shown.sound);
        // The intent saved in the content PendingIntent shows which activity a tap on the
        // notification opens.
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithDownloadableImageIsShownWithIt() throws Exception {
        // Real PNG bytes from the app's drawables are served so that they decode as an image. The
        // path is relative to the module directory the tests run from.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/banner.png"));
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        // Binding to loopback keeps the server local.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/banner.png", exchange -> {
            // Giving the exact body length sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
        try {
            deliver(message("New banner", "2026-12-01 10:30:00", "http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png"));
        } finally {
            images.stop(0);
        }
        // A picture notification goes under id 101, and no plain one under 100 is posted alongside
        // it.
        Notification shown = notifications().getNotification(101);
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        assertNull(notifications().getNotification(100));
    }

    @Test
    public void unreachableImageFallsBackToPlainAndBadStampGivesEpoch() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the download fails and only the
        // plain notification (100) is posted. "yesterday" cannot be parsed, so its when is 0.
        deliver(message("No picture", "yesterday", "http://127.0.0.1:1/missing.png"));
        assertNull(notifications().getNotification(101));
        assertEquals(0, notifications().getNotification(100).when);
    }

    @Test
    public void noMessageShowsNothingAndBadImageAddressShowsPlain() throws Exception {
        deliver(message(null, "2026-12-01 10:30:00", null));
        // Without a "message" extra nothing is posted, even though a title and stamp are present.
        assertEquals(0, notifications().size());
        // An image value that is not a URL falls back to the plain notification, just as an
        // unreachable one does.
        deliver(message("Bad picture", "2026-12-01 10:30:00", "not an address"));
        assertEquals("Bad picture", notifications().getNotification(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void appIsInForegroundOnlyWhileItsProcessIs() {
        // The process carries the app's package name both as its name and in its package list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[]{app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertTrue(NotificationHelper.isAppInForeground(app()));
        // The shadow holds this same object, so changing its importance to CACHED takes effect
        // without setting the list again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(NotificationHelper.isAppInForeground(app()));
    }
}
