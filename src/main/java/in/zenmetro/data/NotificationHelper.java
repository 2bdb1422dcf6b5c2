/*
 * Posts app notifications and provides helpers for sound, image download, foreground checks and
 * timestamp parsing. showNotificationWithImage picks a big-picture layout when an image URL
 * downloads to a bitmap, and a plain inbox-style layout otherwise. Both builders share the tap
 * intent, the default sound and a time parsed by parseDateTime. Each layout posts under its own
 * fixed id, so a new notification replaces the last one of the same layout. The image is fetched
 * synchronously on the calling thread.
 */
package in.zenmetro.data;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.mbcareapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation") public class NotificationHelper
{
    private static String tag = "c";
    private Context context;

    public NotificationHelper(Context context)
    {
        this.context = context;
    }

    public void showNotification(String title, String msg, String timeStamp, Intent intent)
    {
        showNotificationWithImage(title, msg, timeStamp, intent, null);
    }

    public void showNotificationWithImage(String title, String msg, String timeStamp, Intent intent, String imageUrl)
    {
        // An empty or null message posts nothing.
        if(TextUtils.isEmpty(msg))
        {
            return;
        }

        // CLEAR_TOP with SINGLE_TOP reuses the target activity when it is already on top, handing
        // it the intent instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent.
        // Tapping an older notification with an equal intent then does nothing, and the newest
        // extras are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (!TextUtils.isEmpty(imageUrl))
        {
            // If imageUrl is set but fails this check, the plain layout is posted.
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches())
            {
                // Opens a network connection on the calling thread, so this path must not run on
                // the main thread.
                Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null)
                {
                    buildBigPictureNotification(bitmap, notificationBuilder, R.mipmap.ic_launcher, title, msg, timeStamp, pendingIntent, soundUri);
                }
                else
                {
                    buildNotification(notificationBuilder, R.mipmap.ic_launcher, title, msg, timeStamp, pendingIntent, soundUri);
                }
            }
            else
            {
                buildNotification(notificationBuilder, R.mipmap.ic_launcher, title, msg, timeStamp, pendingIntent, soundUri);
            }
        }
        else
        {
            buildNotification(notificationBuilder, R.mipmap.ic_launcher, title, msg, timeStamp, pendingIntent, soundUri);
            // The app's own sound plays only on this no-image path, in addition to the default
            // sound set in the builder.
            playDefaultSound();
        }
    }

    /**
     * The inbox style shows msg as its single expanded line.
     */
    private void buildNotification(NotificationCompat.Builder notificationBuilder, int icon, String title, String msg, String timeStamp, PendingIntent contentIntent, Uri soundUri)
    {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(msg);

        // setWhen and setSmallIcon are each called twice, and the later call wins. The shown time
        // is therefore the parsed timestamp, or 0 when parsing fails.
        Notification notification = notificationBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setStyle(inboxStyle)
                .setWhen(parseDateTime(timeStamp))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(msg)
                .build();

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 100: each plain notification replaces the previous plain one.
        mNotifyMgr.notify(100, notification);
    }

    private void buildBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder notificationBuilder, int icon, String title, String msg, String timeStamp, PendingIntent pendingIntent, Uri soundUri)
    {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary is passed through Html.fromHtml, so "<b>Sale</b>" shows as "Sale".
        // setContentText below still gets the raw text.
        bigPictureStyle.setSummaryText(Html.fromHtml(msg).toString());
        bigPictureStyle.bigPicture(bitmap);

        Notification notification = notificationBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setStyle(bigPictureStyle)
                .setWhen(parseDateTime(timeStamp))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(msg)
                .build();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 differs from the plain layout's id, so a picture notification and a plain one can
        // be shown at the same time.
        mNotifyMgr.notify(101, notification);
    }

    /**
     * Returns null on an IOException, or when the response does not decode as an image.
     */
    public Bitmap downloadBitmap(String url) {

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plays the raw resource named notification from this package; a null ringtone or a failure to
     * play is caught and only printed.
     */
    public void playDefaultSound()
    {

        try {
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 21 it scans running processes for one with foreground importance that lists this
     * package. Below API 21 it checks the top activity of the front task. The loop does not stop
     * at the first match, but that leaves the result unchanged.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInForeground = true;
                        }
                    }
                }
            }

        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInForeground = true;
            }
        }

        return isInForeground;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds, so a
     * timestamp written in another zone is shifted by the offset. Unparseable text returns 0, and
     * any text after the seconds is ignored.
     */
    public static long parseDateTime(String currentDateandTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(currentDateandTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
