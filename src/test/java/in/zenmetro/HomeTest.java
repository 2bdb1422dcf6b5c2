/*
 * Robolectric tests of Home's start-up and buttons. Opening Home sets startlock, starts
 * LockscreenService, schedules a persisted periodic job for JobScheduleService under the id
 * "jordan".hashCode(), and subscribes to the zenmetro topic. The tests also cover the banner
 * slider online and offline, and the screens the buttons open. They check the connect toast that
 * replaces web pages when offline, and the one-time autostart prompt on some manufacturers'
 * phones.
 */
package in.zenmetro;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.daimajia.slider.library.SliderAdapter;
import com.mbcareapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.zenmetro.data.AppUtils;
import in.zenmetro.lockscreen.LockscreenService;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Home open() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static int banners(Home home) {
        // Counts slides through the slider's private adapter field, read by reflection.
        return ((SliderAdapter) ReflectionHelpers.getField(home.bannerSlider, "mSliderAdapter")).getCount();
    }

    private static Intent clickAndGetStarted(Home home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsLockServiceSchedulesJobAndSubscribes() {
        Home home = open();
        assertTrue(home.getSupportActionBar().isShowing());
        assertTrue(AppUtils.getBoolean(app(), "startlock"));
        assertEquals(LockscreenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The job is looked up by the string hash of the tag jordan, the id it is expected to be
        // scheduled under.
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob("jordan".hashCode());
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());
        assertEquals("in.zenmetro.service.JobScheduleService", job.getService().getClassName());
        assertTrue(com.google.firebase.messaging.FirebaseMessaging.getInstance().topics.contains("zenmetro"));
    }

    @Test
    public void bannersAreLocalAndRemoteOnlineLocalOffline() {
        Home home = open();
        // Online, Home has three banners, one of them from the backend; a Home built offline has
        // only the local one.
        assertEquals(3, banners(home));
        assertEquals("https://www.shieldhost.example/api/banner/1.jpg", home.remoteBannerOne.getUrl());
        TestSupport.offline();
        assertEquals(1, banners(open()));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Home home = open();
        assertEquals(Account.class.getName(), clickAndGetStarted(home, R.id.btn_account).getComponent().getClassName());
        assertEquals(Claims.class.getName(), clickAndGetStarted(home, R.id.btn_claims).getComponent().getClassName());
        assertEquals("terms", clickAndGetStarted(home, R.id.btn_terms).getStringExtra("type"));
        assertEquals("faqs", clickAndGetStarted(home, R.id.btn_faqs).getStringExtra("type"));
        // The contact button opens the offers page rather than a contact page.
        assertEquals("offers", clickAndGetStarted(home, R.id.btn_contact).getStringExtra("type"));
        // About opens a chooser rather than one of the app's own screens.
        assertEquals(Intent.ACTION_CHOOSER, clickAndGetStarted(home, R.id.btn_about).getAction());
    }

    @Test
    public void webButtonsOfflineOnlyTellToConnect() {
        TestSupport.offline();
        Home home = open();
        for (int id : new int[]{R.id.btn_terms, R.id.btn_faqs, R.id.btn_contact}) {
            // Reset for each button so that each assertion sees that button's own toast.
            ShadowToast.reset();
            assertNull(clickAndGetStarted(home, id));
            assertEquals("Please Connect To Internet..", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void vendorAutostartIsPromptedOnce() {
        // With this maker and its autostart manager installed, the first Home opens that manager
        // with a toast and stores autostart as true. The second Home sees the flag and starts
        // nothing.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(autostart);
        Home home = open();
        assertEquals(autostart, shadowOf(home).getNextStartedActivity().getComponent());
        assertEquals("Please Find & Enable ZenmeTro", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.getBoolean(app(), "autostart"));
        assertNull(shadowOf(open()).getNextStartedActivity());
    }

    @Test
    public void oppoStartsTheManagersItNames() {
        // For this maker Home starts two manager screens one after another, and they are read here
        // in start order.
        ShadowBuild.setManufacturer("oppo");
        Home home = open();
        assertEquals("com.oppo.safe.permission.floatwindow.FloatWindowListActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.coloros.safecenter.permission.startup.StartupAppListActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
