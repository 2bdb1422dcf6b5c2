/*
 * Holds the steps the Robolectric tests share. A JUnit rule runs a local BackendServer for each
 * test and points AppUtils.apiUrl at it, and a seeder puts complete user records into that server.
 * A wait loop pumps the main looper until asynchronous work shows its result. The remaining
 * helpers drive the network, permission and device-id shadows so tests can set device state before
 * building an activity.
 */
package in.zenmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import in.zenmetro.data.AppUtils;

/** Shared test steps: the backend stand-in, waiting for background work, device state. */
public final class TestSupport {
    /**
     * Used both as the shadow telephony device id and as the key of seeded users, so a
     * registration and a seeded record refer to the same device.
     */
    public static final String IMEI = "356938035643809";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the backend stand-in for each test, with AppUtils.apiUrl pointed at it. */
    public static final class Backend extends ExternalResource {
        /**
         * JUnit builds a new test-class instance, and so a new rule and server, for each test, so
         * no users carry over between tests.
         */
        public final BackendServer server = new BackendServer();

        @Override
        protected void before() throws Exception {
            AppUtils.apiUrl = server.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Adds a user to the backend as if it registered daysAgo days ago. */
    public static Map<String, String> addUser(BackendServer backend, String imei, String mobile, int refcount, int daysAgo) {
        Map<String, String> user = new ConcurrentHashMap<>();
        // Every seeded user has this same profile; only imei, mobile, refcount and the
        // registration time differ.
        String[][] fields = {{"imei", imei}, {"name", "Asha Rao"}, {"mobile", mobile}, {"email", "asha@example.com"},
                {"make", "Acme"}, {"model", "A1"}, {"city", "PUNE"}, {"pincode", "411001"}, {"gender", "Female"},
                {"bdate", "5"}, {"bmonth", "3"}, {"byear", "1990"}};
        for (String[] field : fields) {
            user.put(field[0], field[1]);
        }
        user.put("refcount", String.valueOf(refcount));
        // Places registration daysAgo days plus one minute in the past; daysAgo 3 gives now minus
        // 259,200,000 minus 60,000 ms. Because DAY is long, daysAgo * DAY is computed in long and
        // cannot overflow int.
        user.put("registeredAt", String.valueOf(System.currentTimeMillis() - daysAgo * DAY - 60000));
        // Keyed by imei, so seeding the same imei twice replaces the earlier record.
        backend.users.put(imei, user);
        return user;
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds of wall-clock time and sleeps 10 ms between checks so
        // background threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so work posted back to the main thread is delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void offline() {
        // A null active network is how the offline state is set.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void setDeviceId(String imei) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    public static String pref(String key) {
        return AppUtils.getString(app(), key);
    }
}
