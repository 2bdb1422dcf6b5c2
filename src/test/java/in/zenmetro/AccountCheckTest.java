/*
 * Robolectric tests of AccountCheck's login and sign-up buttons, and of the permission flow that
 * login runs for phone state. Each test uses the TestSupport.Backend rule as its server, fixes the
 * device id and builds a fresh activity. Login checks connectivity, asks for READ_PHONE_STATE with
 * request code 100, and falls back to the app's settings page with request code 101. Once it has
 * the id, it opens Home or Registration according to the backend's answer.
 */
package in.zenmetro;

import static android.Manifest.permission.READ_PHONE_STATE;
import static in.zenmetro.TestSupport.IMEI;
import static in.zenmetro.TestSupport.addUser;
import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.await;
import static in.zenmetro.TestSupport.pref;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.mbcareapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {
    /**
     * The rationale dialog and the permission toasts both show this exact text, and the tests
     * compare it verbatim.
     */
    static final String MESSAGE = "Please Grant All Permissions To Get Best Benefits Of SampleApp Lockscreen.";

    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    AccountCheck activity;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, so that login sends the same id that the tests
        // register with addUser.
        TestSupport.setDeviceId(IMEI);
        activity = Robolectric.buildActivity(AccountCheck.class).setup().get();
    }

    /**
     * The login reply comes from a background request, so this polls until a screen is started and
     * then returns its class name. The one-element array lets the lambda keep the intent it found.
     */
    private String awaitNextScreen() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void loginOfKnownDeviceStoresProfileAndOpensHome() throws Exception {
        // Registers this device with 2 refs and 40 days. A successful login should copy mobile,
        // days and the ad unit into preferences as strings.
        addUser(backend.server, IMEI, "9876543210", 2, 40);
        TestSupport.grant(READ_PHONE_STATE);
        login();
        assertEquals(Home.class.getName(), awaitNextScreen());
        assertTrue(AppUtils.getBoolean(app(), "registered"));
        assertEquals("9876543210", pref("mobile"));
        assertEquals("40", pref("days"));
        assertEquals("ca-app-pub-3940256099942544/6300978111", pref("admob"));
        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOfUnknownDeviceOpensRegistration() throws Exception {
        // No user is added, so the backend does not know this device and login moves to
        // Registration, still saving the id as imei.
        TestSupport.grant(READ_PHONE_STATE);
        login();
        assertEquals(Registration.class.getName(), awaitNextScreen());
        assertEquals(IMEI, pref("imei"));
    }

    @Test
    public void loginOfflineOnlyTellsToConnect() {
        // Offline, login stops at the connectivity check with a toast, and no screen is started.
        TestSupport.offline();
        login();
        assertEquals("Please Connect To Internet..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithoutPhoneStateAsksThenLogsInOnGrant() throws Exception {
        // Phone state is not granted yet, so login first asks for it with code 100. Granting it
        // and replaying the result lets the same login continue to Home.
        addUser(backend.server, IMEI, "9876543210", 0, 1);
        login();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, request.requestedPermissions);

        TestSupport.grant(READ_PHONE_STATE);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Home.class.getName(), awaitNextScreen());
    }

    @Test
    public void signUpOpensRegistration() {
        activity.findViewById(R.id.btnsignup).performClick();
        assertEquals(Registration.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // The PermissionActivity flow, as the login runs it for phone state.

    private void login() {
        activity.findViewById(R.id.btnlogin).performClick();
    }

    /**
     * Expects the next activity started for result to be this package's details page in system
     * settings, with request code 101.
     */
    private ShadowActivity.IntentForResult settingsOpened() {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:com.mbcareapp", opened.intent.getDataString());
        assertEquals(101, opened.requestCode);
        return opened;
    }

    @Test
    public void rationaleDialogShowsMessageAndOkAsksTheSystem() {
        // With a rationale due, login shows MESSAGE in a dialog first, and OK then asks the system
        // with code 100.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MESSAGE, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted to the main looper before the request is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rationaleCancelOpensAppSettings() {
        // Cancel on the rationale dialog skips the system prompt and sends the user to settings
        // instead.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        login();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settingsOpened();
    }

    @Test
    public void askedBeforeOpensSettingsAndRechecksOnReturn() throws Exception {
        // A true flag under the permission's name in permissionStatus marks it as asked before.
        // Login then goes straight to settings with a toast and makes no system request.
        app().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE).edit().putBoolean(READ_PHONE_STATE, true).commit();
        login();
        ShadowActivity.IntentForResult opened = settingsOpened();
        assertEquals(MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Each return from settings rechecks the grant. While the permission is still denied this
        // shows a toast; once it is granted, login proceeds, stores imei and finishes the
        // activity.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please Allow All Permissions.", ShadowToast.getTextOfLatestToast());

        TestSupport.grant(READ_PHONE_STATE);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        await(() -> activity.isFinishing());
        assertEquals(IMEI, pref("imei"));
    }

    @Test
    public void interruptedRequestIsNoGrant() {
        login();
        // Empty result arrays, as from an interrupted request, count as no grant and lead to
        // settings.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        settingsOpened();
    }

    @Test
    public void systemDenialWithSettingsOnDenyOpensSettings() {
        // A first request shows MESSAGE as a toast, and a system denial of it then opens settings.
        login();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MESSAGE, ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settingsOpened();
    }
}
