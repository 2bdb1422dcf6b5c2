/*
 * Restarts the lock screen service when it has stopped, and keeps a recurring background job
 * scheduled. onReceive branches on the broadcast action. One action posts a delayed check through
 * a Handler; the others check at once, start the service and schedule the job. The delayed
 * Runnable reads the Context saved by the latest onReceive, so that field must be set before the
 * post. A failure to start or to schedule stores autostart as false in the app preferences.
 */
package in.zenmetro.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import in.zenmetro.data.AppUtils;
import in.zenmetro.lockscreen.LockscreenService;
import in.zenmetro.service.JobScheduleService;

/**
 * Starts LockscreenService again after a custom broadcast or after boot. "ZenmeTroUp" starts it
 * after a one-second delay. "ZenmeTro" and boot completion start it at once and also schedule the
 * recurring job.
 */
public class RestartReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive and read later by restartTask; it is null until the first broadcast
     * arrives.
     */
    Context context;

    Handler handler = new Handler();

    /**
     * Checks again when it runs, because the service may have come up during the one-second wait;
     * a running service is then left alone.
     */
    Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            if(!AppUtils.isServiceRunning(context, LockscreenService.class))
            {
                Log.d("ASA","Handler Executed. If is true..");
                try {
                    context.startService(new Intent(context, LockscreenService.class));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.d("ASA","Handler Executed. If is service is running already..");
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Log.d("ASA", "Restart Rec : Broadcast Received " + intent.getAction());

        if (intent.getAction().equals("ZenmeTroUp"))
        {
            handler.postDelayed(restartTask,1000);
            Log.d("ASA", "ZenmeTroUp Recieved");
        }

        else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) | intent.getAction().equals("ZenmeTro")) {

            if (!AppUtils.isServiceRunning(context,LockscreenService.class)) {
                Log.d("ASA", "Restart Rec : Service Starting Again");

                // One try covers both calls. If startService throws, the job is never scheduled,
                // and a failure in either call sets autostart to false.
                try {

                    Intent i = new Intent(context.getApplicationContext(), LockscreenService.class);
                    context.startService(i);
                    scheduleJob(context);

                } catch (Exception e) {
                    AppUtils.saveBoolean(context, "autostart", false);
                    Log.d("ASA", e.getMessage());
                    e.printStackTrace();
                }
            }

            else
                Log.d("ASA" , "SERVICE IS RUNNING - CALLED by SafeScreen");

        }

    }

    /**
     * mustSchedule throws instead of returning an error code, so a scheduling failure reaches the
     * catch in onReceive.
     */
    public static void scheduleJob(Context context) {
        FirebaseJobDispatcher firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        firebaseJobDispatcher.mustSchedule(buildJob(firebaseJobDispatcher));
        Log.d("ASA","Job Started");
    }

    /**
     * The job recurs, with each run placed between 600 and 720 seconds (10 to 12 minutes) after
     * the last, and it is kept across reboots. It replaces any scheduled job with the same tag, so
     * repeated scheduleJob calls leave a single job.
     */
    public static Job buildJob(final FirebaseJobDispatcher dispatcher) {

        return dispatcher.newJobBuilder().setLifetime(Lifetime.FOREVER).setService(JobScheduleService.class).setTag("jdoe").setReplaceCurrent(true).setRecurring(true).setTrigger(Trigger.executionWindow(600, 720)).setRetryStrategy(RetryStrategy.DEFAULT_LINEAR).build();
    }
}
