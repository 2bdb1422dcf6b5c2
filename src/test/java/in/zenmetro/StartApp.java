/*
 * Runs the app from its launcher intent against a local BackendServer and prints the route it
 * takes. The server starts first and its address goes into AppUtils.apiUrl, so the app's requests
 * reach it; the finally block stops it even when a step throws. After three seconds of looper
 * time, the intent the launch activity started is built into the next activity. Both class names
 * are then printed, together with whether the first activity is finishing.
 */
package in.zenmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import in.zenmetro.data.AppUtils;

/**
 * The start command (README): starts the app from its launcher intent on Robolectric, with the
 * backend stand-in serving AppUtils.apiUrl on 127.0.0.1, and prints the screen it goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        AppUtils.apiUrl = backend.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Started " + splash.getClass().getSimpleName() + " (backend at " + AppUtils.apiUrl + ")");
            // Three seconds matches the splash delay that SplashScreenTest pins down; if no
            // activity had been started by then, next would be null and the following line would
            // throw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println(splash.getClass().getSimpleName() + " -> " + screen.getClass().getSimpleName()
                    + (splash.isFinishing() ? " (splash finished)" : ""));
        } finally {
            backend.stop();
        }
    }
}
