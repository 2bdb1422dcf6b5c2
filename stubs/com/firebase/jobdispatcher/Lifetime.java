// Stand-in for the job dispatcher's lifetimes (not served): FOREVER keeps a job across reboots.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;
}
