// Stand-in for the job dispatcher's Play-services driver (not served): hands each job on to the
// framework's JobScheduler, which starts the job's JobService.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    /**
     * The library's GooglePlayDriver hands jobs to Google Play services. This stub schedules them
     * with the framework JobScheduler instead, using the tag's hashCode as the job id.
     */
    boolean schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(jobId) != null) {
            return true;
        }
        JobInfo.Builder info = new JobInfo.Builder(jobId, new ComponentName(context, job.service))
                .setPersisted(job.lifetime == Lifetime.FOREVER)
                .setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy);
        long windowEnd = job.trigger.windowEnd * 1000L;
        long windowStart = job.trigger.windowStart * 1000L;
        if (job.recurring) {
            info.setPeriodic(windowEnd, windowEnd - windowStart);
        } else {
            info.setMinimumLatency(windowStart).setOverrideDeadline(windowEnd);
        }
        return scheduler.schedule(info.build()) == JobScheduler.RESULT_SUCCESS;
    }
}
