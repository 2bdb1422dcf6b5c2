/*
 * Drives the Registration screen through its form checks, birth-date dialog, location listener
 * lifecycle, permission request, terms link and network submit. Each test gets a fresh local
 * BackendServer from the Backend rule, with AppUtils.apiUrl pointed at it, and inspects its users
 * map afterwards. The helpers fill the fields, pick a date through the dialog the screen shows,
 * and press submit. Network outcomes are observed by pumping the main looper until a toast appears
 * or the activity finishes. Permissions and the device id are set through TestSupport before the
 * activity opens.
 */
package in.zenmetro;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.IMEI;
import static in.zenmetro.TestSupport.addUser;
import static in.zenmetro.TestSupport.await;
import static in.zenmetro.TestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mbcareapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Starts the server before each test and stops it after, so every test begins with an empty
     * users map.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    Registration activity;

    private void open() {
        activity = Robolectric.buildActivity(Registration.class).setup().get();
    }

    /**
     * Overwrites all three text fields on each call, so a test can correct or break the form
     * between submits; the birth date is set only when pickDate is true.
     */
    private void fill(String name, String mobile, String email, boolean pickDate) {
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        if (pickDate) {
            pickBirthDate(1990, 2, 5);
        }
    }

    /**
     * DatePicker months are zero-based, so (1990, 2, 5) is 5 March; the button later reads
     * 5/3/1990 and the server stores month 3.
     */
    private void pickBirthDate(int year, int month, int day) {
        activity.findViewById(R.id.btnbday).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findPicker(dialog.getWindow().getDecorView()).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the positive-button click delivers the date before the test
        // reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the dialog's view tree for the first DatePicker, returning null when
     * there is none; a leaf that is not a ViewGroup fails the loop condition and falls through to
     * null without a cast.
     */
    private static DatePicker findPicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void submit() {
        activity.findViewById(R.id.btnsubmit).performClick();
    }

    /**
     * Each submit corrects the earlier bad field and leaves a later one bad, so the toast names
     * the first failing check in name, mobile, email, birth-date order. The second fill also has a
     * bad email, yet the mobile message shows, which proves mobile is checked first.
     */
    @Test
    public void fieldsAreCheckedInOrder() {
        TestSupport.grant(READ_PHONE_STATE);
        open();
        fill(" ", "9876543210", "asha@example.com", false);
        submit();
        assertEquals("Please Fill The Name Correctly.", ShadowToast.getTextOfLatestToast());
        fill("Asha", "98765432101", "bad", false);
        submit();
        assertEquals("Please Fill The Mobile Number Correctly.", ShadowToast.getTextOfLatestToast());
        fill("Asha", "9876543210", "asha@example", false);
        submit();
        assertEquals("Please Fill The Email Address Correctly.", ShadowToast.getTextOfLatestToast());
        fill("Asha", "9876543210", "asha.rao@mail.example.com", false);
        submit();
        assertEquals("Please Select Birthdate.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.users.isEmpty());
    }

    @Test
    public void emailRule() {
        assertTrue(AppUtils.isValidEmail("a_b-c.d@mail1.example.co"));
        assertFalse(AppUtils.isValidEmail("a@b.c"));
        assertFalse(AppUtils.isValidEmail("a b@example.com"));
        assertFalse(AppUtils.isValidEmail("ab@example.com "));
    }

    /**
     * Day and month are printed without zero padding, and the month is shown one-based.
     */
    @Test
    public void birthDateDialogShowsPickedDateWithoutPadding() {
        open();
        pickBirthDate(1990, 2, 5);
        assertEquals("BIRTHDATE : 5/3/1990", ((Button) activity.findViewById(R.id.btnbday)).getText().toString());
    }

    /**
     * With location permission granted, creating the screen registers exactly one location
     * listener, and destroying the screen must remove it.
     */
    @Test
    public void locationUpdatesStopWhenTheScreenIsDestroyed() {
        TestSupport.grant(ACCESS_COARSE_LOCATION);
        ActivityController<Registration> controller = Robolectric.buildActivity(Registration.class).setup();
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        controller.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * A stored true flag for the permission in the "permissionStatus" preferences, with the
     * permission already granted, must still lead submit to request it with code 100.
     */
    @Test
    public void staleFlagOfAGrantedPermissionStillAsksTheSystem() {
        app().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE).edit().putBoolean(ACCESS_COARSE_LOCATION, true).commit();
        TestSupport.grant(ACCESS_COARSE_LOCATION);
        open();
        submit();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void termsLinkOpensTermsPage() {
        open();
        activity.findViewById(R.id.checkBoxTandC1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Browser.class.getName(), next.getComponent().getClassName());
        assertEquals("terms", next.getStringExtra("type"));
    }

    /**
     * The referrer starts with refcount 1 and a registration three days old. Submitting its mobile
     * as the referral code must raise its refcount to 2. It must also store the new user under the
     * device id, with day 5, month 3 and gender Male, and then open ReferScreen.
     */
    @Test
    public void registerStoresUserCreditsReferrerAndOpensRefer() throws Exception {
        Map<String, String> referrer = addUser(backend.server, "111111111111111", "9000000001", 1, 3);
        TestSupport.grant(READ_PHONE_STATE);
        TestSupport.setDeviceId(IMEI);
        open();
        fill("Asha", "9876543210", "asha@example.com", true);
        ((EditText) activity.findViewById(R.id.etReferral)).setText("9000000001");
        submit();
        // Submit completes asynchronously, so the test pumps the looper until the activity
        // finishes.
        await(() -> activity.isFinishing());

        assertEquals(ReferScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> user = backend.server.users.get(IMEI);
        assertEquals("5", user.get("bdate"));
        assertEquals("3", user.get("bmonth"));
        assertEquals("Male", user.get("gender"));
        assertEquals("2", referrer.get("refcount"));
        assertEquals("Successfully Registered", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A device id the server already holds gets a failure toast and leaves the screen open.
     */
    @Test
    public void knownDeviceIsRefused() throws Exception {
        addUser(backend.server, IMEI, "9000000001", 0, 3);
        TestSupport.grant(READ_PHONE_STATE);
        TestSupport.setDeviceId(IMEI);
        open();
        fill("Asha", "9876543210", "asha@example.com", true);
        submit();
        awaitToast("Registration Failed");
        assertFalse(activity.isFinishing());
    }

    /**
     * No device id is set here, so submit ends with the fill-data failure message and nothing is
     * stored.
     */
    @Test
    public void missingDeviceIdIsNoData() throws Exception {
        TestSupport.grant(READ_PHONE_STATE);
        open();
        fill("Asha", "9876543210", "asha@example.com", true);
        submit();
        awaitToast("Registration Failed\nPlease Fill Data Correctly");
        assertTrue(backend.server.users.isEmpty());
    }

    /**
     * With no active network, submit shows only the connect message and starts no activity.
     */
    @Test
    public void submitOfflineOnlyTellsToConnect() {
        TestSupport.offline();
        open();
        fill("Asha", "9876543210", "asha@example.com", true);
        submit();
        assertEquals("Please Connect To Internet..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
