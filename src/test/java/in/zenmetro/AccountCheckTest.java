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

import android.content.Intent;
import android.content.pm.PackageManager;

import com.mbcareapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {
    BackendServer backend;
    AccountCheck activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        TestSupport.setDeviceId(IMEI);
        activity = Robolectric.buildActivity(AccountCheck.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String awaitNextScreen() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void loginOfKnownDeviceStoresProfileAndOpensHome() throws Exception {
        addUser(backend, IMEI, "9876543210", 2, 40);
        TestSupport.grant(READ_PHONE_STATE);
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals(Home.class.getName(), awaitNextScreen());
        assertTrue(AppUtils.getBoolean2(app(), "registered"));
        assertEquals("9876543210", pref("mobile"));
        assertEquals("40", pref("days"));
        assertEquals("ca-app-pub-3940256099942544/6300978111", pref("admob"));
        assertEquals("Login Successful.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOfUnknownDeviceOpensRegistration() throws Exception {
        TestSupport.grant(READ_PHONE_STATE);
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals(Registration.class.getName(), awaitNextScreen());
        assertEquals(IMEI, pref("imei"));
    }

    @Test
    public void loginOfflineOnlyTellsToConnect() {
        TestSupport.offline();
        activity.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please Connect To Internet..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithoutPhoneStateAsksThenLogsInOnGrant() throws Exception {
        addUser(backend, IMEI, "9876543210", 0, 1);
        activity.findViewById(R.id.btnlogin).performClick();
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
}
