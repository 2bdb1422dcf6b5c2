// Stand-in for the job dispatcher's triggers (not served): an execution window in seconds.
package com.firebase.jobdispatcher;

public final class Trigger {

    public static ExecutionWindow executionWindow(int windowStart, int windowEnd) {
        return new ExecutionWindow(windowStart, windowEnd);
    }

    public static final class ExecutionWindow {
        final int windowStart;
        final int windowEnd;

        ExecutionWindow(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }
    }
}
