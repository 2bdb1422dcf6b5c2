// Stand-in for the job dispatcher's job parameters (not served): handed to onStartJob and
// onStopJob; the app reads nothing from them.
package com.firebase.jobdispatcher;

public final class JobParameters {
}
