/*
 * Checks how the app reacts to the boot broadcast and to the custom ZenmeTro action. Each must
 * start LockscreenService and schedule a periodic, persisted job with linear backoff under the id
 * "jdoe".hashCode(). A failed schedule must store autostart as false. Broadcasts are limited to
 * the app's package and followed by a looper idle, so the receiver has run before the assertions.
 */
package in.zenmetro.autostart;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.zenmetro.data.AppUtils;
import in.zenmetro.lockscreen.LockscreenService;

@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    private static JobScheduler scheduler() {
        return (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static void broadcast(String action) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootAndZenmeTroStartServiceAndScheduleTheJob() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "ZenmeTro"}) {
            // Cleared for each action so the pending job found must have come from this broadcast.
            scheduler().cancelAll();
            broadcast(action);
            assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            JobInfo job = scheduler().getPendingJob("jdoe".hashCode());
            assertTrue(job.isPeriodic() && job.isPersisted());
            assertEquals(JobInfo.BACKOFF_POLICY_LINEAR, job.getBackoffPolicy());
        }
    }

    @Test
    public void failedScheduleStoresAutostartOff() {
        AppUtils.saveBoolean(app(), "autostart", true);
        // Makes the shadow scheduler refuse that job id, which drives the failure branch.
        shadowOf(scheduler()).failOnJob("jdoe".hashCode());
        broadcast("ZenmeTro");
        assertFalse(AppUtils.getBoolean(app(), "autostart"));
    }
}
