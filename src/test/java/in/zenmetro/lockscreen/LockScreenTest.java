/*
 * Exercises LockScreenActivity and its two pager pages: fragment 0 is the lock page and fragment 1
 * the unlock page. Each test stores a lock count under "locks", has a sticky battery broadcast in
 * place, and builds the activity. The tests pin how battery level, charging and the count decide
 * whether ads show, and how the ad switch chooses between the banner and adViewD. They also cover
 * when the count advances on destroy, and how swipes, fingerprint matches and paging close the
 * screen. A local backend rule answers the live-update and ad-report requests.
 */
package in.zenmetro.lockscreen;

import static in.zenmetro.TestSupport.IMEI;
import static in.zenmetro.TestSupport.addUser;
import static in.zenmetro.TestSupport.app;
import static in.zenmetro.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mbcareapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import in.zenmetro.TestSupport;
import in.zenmetro.data.AppUtils;
import in.zenmetro.data.CustomViewPager;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();
    ActivityController<LockScreenActivity> controller;
    LockScreenActivity activity;
    LockScreenFragment2 lock;

    @Before
    public void setUp() throws Exception {
        // Every test starts at 70 percent and unplugged unless it sends another battery broadcast.
        battery(70, 0);
    }

    /**
     * Sent sticky so code that reads the battery state later still gets this value; scale 100
     * makes the level a percentage.
     */
    static void battery(int level, int plugged) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /**
     * The count is saved before the activity is built because the lock page's ad decision depends
     * on it.
     */
    private void openLock(int locks) {
        AppUtils.saveInt(app(), "locks", locks);
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        if (ShadowChoreographer.isPaused()) {
            // Draws the first frame only, so no more time passes than the test lets pass.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        activity = controller.get();
        // The lock page is taken from fragment index 0; the unlock page sits at index 1.
        lock = (LockScreenFragment2) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private boolean showsAds(int level, int plugged, int locks) {
        battery(level, plugged);
        openLock(locks);
        // Ads count as shown when the lock page's layout contains adViewD; the no-ads layout does
        // not have that view.
        return lock.rootView.findViewById(R.id.adViewD) != null;
    }

    /**
     * Sends only a down and an up event 100 ms apart, with no move events, so handlers see just
     * the start and end points.
     */
    private static void swipe(View view, float downX, float downY, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /**
     * With one lock stored, the window shows over the keyguard and the pager has two pages. The
     * unlock page hides the news view and shows the lock view, and moving to page 1 finishes the
     * activity.
     */
    @Test
    public void pagesLockAndUnlockOverKeyguardAndClosesOnUnlockPage() {
        openLock(1);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        LockScreenFragment unlock = (LockScreenFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.GONE, unlock.rootView.findViewById(R.id.lsnews).getVisibility());
        assertEquals(View.VISIBLE, unlock.rootView.findViewById(R.id.lslock).getVisibility());
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(1);
        assertTrue(activity.isFinishing());
    }

    /**
     * A count of 1 gives the no-ads layout, where adLoaded is already true. The clock text is
     * rewritten within two seconds, the date uses full weekday and month names, and both have a
     * non-default typeface. Destroying raises the count from 1 to 2.
     */
    @Test
    public void noAdsLockShowsClockDateFontsAndCountsOnDestroy() {
        openLock(1);
        assertNull(lock.rootView.findViewById(R.id.adViewD));
        assertTrue(lock.adLoaded);
        TextView clock = lock.rootView.findViewById(R.id.lsclock);
        String now = clock.getText().toString();
        assertTrue(now.matches("\\d{1,2}:\\d{2}"));
        clock.setText("--");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(now, clock.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE, d MMMM yyyy").format(new Date()), lock.dateText.getText().toString());
        assertNotEquals(Typeface.DEFAULT, clock.getTypeface());
        assertNotEquals(Typeface.DEFAULT, lock.dateText.getTypeface());
        controller.pause().stop().destroy();
        assertEquals(2, AppUtils.getInt(app(), "locks"));
    }

    /**
     * While charging, ads show at 5 and 10 percent. Unplugged at 60 percent, count 2 shows ads but
     * 3 does not, while 59 percent with count 3 does. At 40 percent count 4 shows none, while 39
     * with count 5 does. At 15 percent count 6 shows none, while 14 with count 10 does. At 0
     * percent count 5 shows none.
     */
    @Test
    public void adFrequencyFollowsChargingAndBattery() {
        assertTrue(showsAds(5, BatteryManager.BATTERY_PLUGGED_USB, 7));
        assertTrue(showsAds(10, BatteryManager.BATTERY_PLUGGED_WIRELESS, 3));
        assertTrue(showsAds(60, 0, 2));
        assertFalse(showsAds(60, 0, 3));
        assertTrue(showsAds(59, 0, 3));
        assertFalse(showsAds(40, 0, 4));
        assertTrue(showsAds(39, 0, 5));
        assertFalse(showsAds(15, 0, 6));
        assertTrue(showsAds(14, 0, 10));
        assertFalse(showsAds(0, 0, 5));
        // Level 37 on scale 50 gives 37 / 50 = 74 percent, so getBatteryLevel divides by
        // EXTRA_SCALE rather than returning the raw level.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(74, LockScreenFragment2.getBatteryLevel(app()));
    }

    /**
     * With switch unset, the banner container is visible and holds an AdView while adViewD is
     * gone; saving switch as 1 swaps the two.
     */
    @Test
    public void adLayoutShowsBannerUntilSwitchIsOne() {
        openLock(2);
        View banner = lock.rootView.findViewById(R.id.adMobView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, lock.rootView.findViewById(R.id.adViewD).getVisibility());
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);

        AppUtils.saveString(app(), "switch", "1");
        openLock(2);
        assertEquals(View.GONE, lock.rootView.findViewById(R.id.adMobView).getVisibility());
        assertEquals(View.VISIBLE, lock.rootView.findViewById(R.id.adViewD).getVisibility());
    }

    /**
     * With the choreographer paused the ad never answers, so destroy leaves the count at 2.
     */
    @Test
    public void unansweredAdKeepsTheCount() {
        ShadowChoreographer.setPaused(true);
        AppUtils.saveString(app(), "switch", "1");
        openLock(2);
        controller.pause().stop().destroy();
        assertEquals(2, AppUtils.getInt(app(), "locks"));
    }

    /**
     * With switch 1, a fingerprint match before the ad answers is ignored. After one second of
     * looper time and a pause-resume cycle, the next match finishes the screen and the count
     * reaches 3. With switch 0, adLoaded starts false and turns true within one second.
     */
    @Test
    public void fingerprintMatchClosesOnlyOnceTheAdAnswered() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ShadowChoreographer.setPaused(true);
        AppUtils.saveString(app(), "switch", "1");
        openLock(2);
        fingerprints.authenticationSucceeds();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        fingerprints.authenticationSucceeds();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(3, AppUtils.getInt(app(), "locks"));

        AppUtils.saveString(app(), "switch", "0");
        openLock(2);
        assertFalse(lock.adLoaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lock.adLoaded);
    }

    /**
     * Three swipes must not close the strip: 100 pixels up, a diagonal of 200 up and 150 across,
     * and one downward. A straight swipe of 101 pixels up closes it.
     */
    @Test
    public void swipeStripDismissesOnlyOnAnUpwardSwipeOverAHundredPixels() {
        openLock(1);
        View strip = lock.rootView.findViewById(R.id.swipe);
        swipe(strip, 300, 500, 300, 400);
        swipe(strip, 300, 500, 450, 300);
        swipe(strip, 300, 500, 300, 600);
        assertFalse(activity.isFinishing());
        swipe(strip, 300, 500, 300, 399);
        assertTrue(activity.isFinishing());
    }

    /**
     * A leftward swipe on the camera button opens a market details link for com.android.camera and
     * finishes the screen. The phone button ignores a 50-pixel leftward swipe, but a 200-pixel
     * upward swipe opens the dialer and finishes it.
     */
    @Test
    public void cameraAndPhoneButtonsOpenCameraAndDialer() {
        openLock(1);
        swipe(lock.rootView.findViewById(R.id.camera_button_lockscreen), 300, 500, 100, 500);
        assertEquals("market://details?id=com.android.camera", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        openLock(1);
        View phone = lock.rootView.findViewById(R.id.phone_button_lockscreen);
        swipe(phone, 100, 500, 50, 500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        swipe(phone, 100, 500, 100, 300);
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraSwipeWithNothingToOpenItStillCloses() {
        // With checkActivities on, Robolectric throws when no activity resolves the intent, and
        // the screen must still finish.
        shadowOf(app()).checkActivities(true);
        openLock(1);
        swipe(lock.rootView.findViewById(R.id.camera_button_lockscreen), 300, 500, 100, 500);
        assertTrue(activity.isFinishing());
    }

    /**
     * Opening with count 5 sends the live update, seen as verify turning true. With count 6 and
     * AsyncTasks run inline, one idle that leaves verify false shows no update was sent.
     */
    @Test
    public void everyFifthLockSendsTheLiveUpdate() throws Exception {
        addUser(backend.server, IMEI, "9876543210", 0, 1);
        AppUtils.saveString(app(), "imei", IMEI);
        openLock(5);
        await(() -> AppUtils.getBoolean(app(), "verify"));

        AppUtils.saveBoolean(app(), "verify", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        openLock(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppUtils.getBoolean(app(), "verify"));
    }

    @Test
    public void openedAdIsReported() throws Exception {
        AppUtils.saveString(app(), "imei", IMEI);
        openLock(2);
        AdView adView = (AdView) ((ViewGroup) lock.rootView.findViewById(R.id.adMobView)).getChildAt(0);
        assertNotNull(adView.getAdListener());
        adView.getAdListener().onAdOpened();
        // Opening the banner's ad is reported to the server, whose count for this imei must reach
        // 1.
        await(() -> Integer.valueOf(1).equals(backend.server.adCounts.get(IMEI)));
    }
}
