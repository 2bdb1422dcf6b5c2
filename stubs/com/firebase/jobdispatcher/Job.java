// Stand-in for the job dispatcher's job and its builder (not served), with the setters that
// in.zenmetro.Home and RestartReceiver call.
package com.firebase.jobdispatcher;

/**
 * Immutable job that copies every builder field; the builder defaults to UNTIL_NEXT_BOOT, a 0 to
 * 30 second window and exponential retry, and its build() never validates, unlike the library,
 * which throws on a missing service or tag.
 */
public final class Job {
    final int lifetime;
    final Class<? extends JobService> service;
    final String tag;
    final boolean replaceCurrent;
    final boolean recurring;
    final Trigger.ExecutionWindow trigger;
    final RetryStrategy retryStrategy;

    private Job(Builder builder) {
        lifetime = builder.lifetime;
        service = builder.service;
        tag = builder.tag;
        replaceCurrent = builder.replaceCurrent;
        recurring = builder.recurring;
        trigger = builder.trigger;
        retryStrategy = builder.retryStrategy;
    }

    public static final class Builder {
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private Class<? extends JobService> service;
        private String tag;
        private boolean replaceCurrent;
        private boolean recurring;
        private Trigger.ExecutionWindow trigger = Trigger.executionWindow(0, 30);
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger.ExecutionWindow trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
