/*
 * Checks where the splash screen routes once its delay ends. A new install goes to IntroActivity.
 * A stored registered flag goes to Home whatever the manufacturer. An unregistered device
 * reporting the tested manufacturer goes to OppoScreens.
 */
package in.zenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Shared route check: the action bar is hidden and nothing has started after 2.9 seconds of
     * looper time. A tenth of a second later the splash has started the next screen and is
     * finishing, so the delay is more than 2.9 and at most 3 seconds.
     */
    private String routeAfterThreeSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newInstallGoesToIntro() {
        assertEquals(IntroActivity.class.getName(), routeAfterThreeSeconds());
    }

    @Test
    public void registeredGoesHomeEvenOnOppo() {
        ShadowBuild.setManufacturer("OPPO");
        AppUtils.saveBoolean(RuntimeEnvironment.getApplication(), "registered", true);
        assertEquals(Home.class.getName(), routeAfterThreeSeconds());
    }

    @Test
    public void unregisteredOppoGoesToOppoScreens() {
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(OppoScreens.class.getName(), routeAfterThreeSeconds());
    }
}
