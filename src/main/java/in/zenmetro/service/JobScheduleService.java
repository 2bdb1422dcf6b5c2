package in.zenmetro.service;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import in.zenmetro.data.AppUtils;
import in.zenmetro.lockscreen.LockscreenService;

/**
 * The recurring job that Home and RestartReceiver schedule: it starts LockscreenService again when
 * it is not running.
 */
public class JobScheduleService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        if (!AppUtils.isServiceRunning(this, LockscreenService.class)) {
            startService(new Intent(this, LockscreenService.class));
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
