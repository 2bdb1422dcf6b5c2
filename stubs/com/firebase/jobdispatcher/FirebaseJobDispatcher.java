// Stand-in for the Play-services job dispatcher (not served): builds jobs and schedules them
// through its driver. Written from its callers in in.zenmetro.Home and RestartReceiver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws ScheduleFailedException when the driver cannot schedule the job. */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("Failed to schedule job " + job.tag);
        }
    }

    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(String message) {
            super(message);
        }
    }
}
