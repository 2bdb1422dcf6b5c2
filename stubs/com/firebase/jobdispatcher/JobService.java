// Stand-in for the job dispatcher's JobService (not served): a framework JobService that bridges
// the scheduler's start and stop calls to onStartJob and onStopJob.
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters());
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters());
    }
}
