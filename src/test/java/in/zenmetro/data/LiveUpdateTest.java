/*
 * Tests AppUtils.sendLiveUpdate against a local backend. On success it copies the server's ad
 * settings into preferences and sends the stored push token to the user record keyed by the stored
 * imei. It also sets verify and starts LockscreenService. With the server stopped, no preference,
 * flag or service changes, and a log line under tag ASA starting with "Login catch" is written.
 */
package in.zenmetro.data;

import static in.zenmetro.TestSupport.IMEI;
import static in.zenmetro.TestSupport.addUser;
import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.await;
import static in.zenmetro.TestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import in.zenmetro.TestSupport;
import in.zenmetro.lockscreen.LockscreenService;

@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void storesAdSettingsAndTokenThenStartsService() throws Exception {
        addUser(backend.server, IMEI, "9876543210", 0, 1);
        // Set on the server so the test can see the value copied into preferences.
        backend.server.adSettings.put("switch", "1");
        AppUtils.saveString(app(), "imei", IMEI);
        AppUtils.saveString(app(), "regId", "push-token-1");
        AppUtils.sendLiveUpdate(app());
        // Waits for verify to turn true before checking the other results.
        await(() -> AppUtils.getBoolean(app(), "verify"));
        assertEquals("1", pref("switch"));
        assertEquals("/6499/example/native", pref("dfpnetwork"));
        assertEquals("10104090", pref("dfptemplate"));
        assertEquals("ca-app-pub-3940256099942544/6300978111", pref("admob"));
        assertEquals("push-token-1", backend.server.users.get(IMEI).get("fcmid"));
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unreachableBackendFallsIntoTheCatchAndChangesNothing() throws Exception {
        backend.server.stop();
        // Runs AsyncTask work inline on the calling thread, so one idle finishes the failing
        // request without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppUtils.sendLiveUpdate(app());
        shadowOf(Looper.getMainLooper()).idle();
        // A key that was never saved reads as "No Value", so this shows switch was not stored.
        assertEquals("No Value", pref("switch"));
        assertFalse(AppUtils.getBoolean(app(), "verify"));
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(ShadowLog.getLogsForTag("ASA").stream().anyMatch(log -> log.msg.startsWith("Login catch")));
    }
}
