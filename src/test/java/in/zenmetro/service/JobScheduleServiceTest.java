/*
 * Checks the job that Home.scheduleJob registers. The test reads the pending job back from the
 * framework JobScheduler, builds its service class under Robolectric and runs onStartJob. It
 * expects LockscreenService to be started only when the ActivityManager shadow lists no running
 * LockscreenService.
 */
package in.zenmetro.service;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import in.zenmetro.Home;
import in.zenmetro.lockscreen.LockscreenService;

@RunWith(RobolectricTestRunner.class)
public class JobScheduleServiceTest {

    private static JobScheduleService startScheduledJob() throws Exception {
        Home.scheduleJob(app());
        // The id is "jordan".hashCode(), the tag-hash id the driver gives framework jobs. Any
        // other tag gives null here and a NullPointerException on the next line.
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob("jordan".hashCode());
        // The class is taken from the JobInfo, so the test follows whatever service the scheduling
        // code registered; asSubclass fails if it is not a JobScheduleService.
        JobScheduleService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobScheduleService.class)).create().get();
        // Returning false means no work is left running. Null parameters work only as long as
        // onStartJob does not read them.
        assertFalse(service.onStartJob((android.app.job.JobParameters) null));
        return service;
    }

    @Test
    public void scheduledJobRestartsTheLockService() throws Exception {
        startScheduledJob();
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void scheduledJobLeavesARunningLockServiceAlone() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), LockscreenService.class);
        // The job's check sees this shadow list, so with LockscreenService already listed it must
        // not start another.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        startScheduledJob();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
