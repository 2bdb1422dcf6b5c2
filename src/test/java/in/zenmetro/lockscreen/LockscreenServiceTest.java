/*
 * Drives LockscreenService under Robolectric and checks two behaviours through shadows of the
 * application. A screen-off broadcast must open LockScreenActivity in a new task, but only once
 * the "startlock" preference is true. A destroyed service must send a "ZenmeTroUp" broadcast and
 * be started again after a second of looper time. Each step sends a broadcast and then idles the
 * main looper, so queued receivers and delayed posts have run before the assertions.
 */
package in.zenmetro.lockscreen;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LockscreenServiceTest {

    /**
     * Idling runs the receivers that Robolectric posts to the main looper, so the checks that
     * follow see what they did.
     */
    private static void screenOff() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffOpensLockOnlyWhileStartlock() {
        ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create();
        // A null intent is what the system passes when it restarts a sticky service, so the
        // service must accept it.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        screenOff();
        // Before "startlock" is saved, a screen-off must start no activity at all.
        assertNull(shadowOf(app()).getNextStartedActivity());

        AppUtils.saveBoolean(app(), "startlock", true);
        screenOff();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void destroyedServiceIsRestartedBySecondLaterThroughZenmeTroUp() {
        ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class).create();
        service.destroy();
        AppUtils.saveBoolean(app(), "startlock", true);
        screenOff();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The last broadcast is the screen-off sent just above, so size() - 2 picks the one sent
        // before it, which is expected to come from destroy().
        assertEquals("ZenmeTroUp", shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 2).getAction());

        assertNull(shadowOf(app()).getNextStartedService());
        // Nothing is started at once; moving the main looper's clock forward by 1000 ms runs the
        // delayed restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
