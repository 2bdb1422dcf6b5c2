/*
 * Robolectric tests of the Account screen. Online it shows the profile from the backend; offline
 * it shows values stored in preferences. It posts a status notification with id 2796, and it sends
 * an unknown device to Registration. setUp stores the device id as imei before any activity is
 * built, and the backend rule serves the users that addUser registers.
 */
package in.zenmetro;

import static in.zenmetro.TestSupport.IMEI;
import static in.zenmetro.TestSupport.addUser;
import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mbcareapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void setUp() throws Exception {
        AppUtils.saveString(app(), "imei", IMEI);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of notification 2796, the protection status. If that notification was never
     * posted, getNotification gives null and this throws.
     */
    private static String statusNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2796);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void onlineProfileFromBackendIsActiveAndClaimable() throws Exception {
        // 2 refs and 30 days give ACTIVE, claimability YES and a hidden textView2 notice, and the
        // reply's ref count is also saved as refcount.
        addUser(backend.server, IMEI, "9876543210", 2, 30);
        Account activity = Robolectric.buildActivity(Account.class).setup().get();
        // The profile arrives through a background post, so wait until the status text is filled
        // in.
        await(() -> text(activity, R.id.plan_status).length() > 0);
        assertEquals("ACTIVE with 2 Refs.", text(activity, R.id.plan_status));
        assertEquals("YES", text(activity, R.id.user_status));
        assertEquals(View.GONE, activity.findViewById(R.id.textView2).getVisibility());
        assertEquals("30 Days.", text(activity, R.id.user_model));
        assertEquals("Acme A1", text(activity, R.id.user_handset));
        assertEquals("Free Screen Damage Protection Is Active", statusNotification());
        assertEquals("2", AppUtils.getString(app(), "refcount"));
    }

    @Test
    public void offlineProfileFromStoredValuesBelowThresholds() {
        // These stored values sit below the 30 days and 2 refs of the online case, giving
        // INACTIVE, NO, a visible notice and the inactive notification.
        AppUtils.saveString(app(), "days", "29");
        AppUtils.saveString(app(), "refcount", "1");
        AppUtils.saveString(app(), "name", "Asha Rao");
        TestSupport.offline();
        Account activity = Robolectric.buildActivity(Account.class).setup().get();
        assertEquals("Asha Rao", text(activity, R.id.user_name));
        assertEquals("INACTIVE with 1 Refs.", text(activity, R.id.plan_status));
        assertEquals("NO", text(activity, R.id.user_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView2).getVisibility());
        assertEquals("Free Screen Damage Protection Is Inactive", statusNotification());
    }

    @Test
    public void offlineBeforeAnyDetailsShowsNotClaimable() {
        TestSupport.offline();
        Account activity = Robolectric.buildActivity(Account.class).setup().get();
        // With no stored days, the screen prints the literal No Value where the number would be.
        assertEquals("No Value Days.", text(activity, R.id.user_model));
        assertEquals("NO", text(activity, R.id.user_status));
    }

    @Test
    public void replyMissingAFieldClosesTheProgressDialog() throws Exception {
        addUser(backend.server, IMEI, "9876543210", 2, 30);
        // Removing switch from the ad settings leaves the reply short of a field, and the progress
        // dialog must still be dismissed.
        backend.server.adSettings.remove("switch");
        Robolectric.buildActivity(Account.class).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownDeviceOpensRegistration() throws Exception {
        // No user was added, so the backend does not know the device, and the activity opens
        // Registration and finishes.
        Account activity = Robolectric.buildActivity(Account.class).setup().get();
        await(activity::isFinishing);
        assertEquals(Registration.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        TestSupport.offline();
        AppUtils.saveString(app(), "days", "0");
        Account activity = Robolectric.buildActivity(Account.class).setup().get();
        String[][] buttons = {{"contact_fb", "https://www.facebook.com/000000000000000"},
                {"contact_insta", "https://instagram.com/sampleapp"}, {"contact_twitter", "https://www.twitter.com/sampleapp"}};
        for (String[] button : buttons) {
            // Looks up each button's id from its resource name and expects a view intent for that
            // page's address.
            activity.findViewById(activity.getResources().getIdentifier(button[0], "id", app().getPackageName())).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(button[1], opened.getDataString());
        }
    }
}
