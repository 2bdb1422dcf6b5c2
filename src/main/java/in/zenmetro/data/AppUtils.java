/*
 * Shared static helpers for stored settings, service checks, location lookup, sharing and a server
 * check-in. Every read and write goes through the same private preferences file, so the getters
 * see exactly what the save methods stored, or a fixed default for an absent key. sendLiveUpdate
 * ties these together: it reads stored identifiers, posts them through FormPostTask, stores the
 * settings returned in the reply and then starts LockscreenService. The two location helpers share
 * one path: a permission check, the last known fix, then a reverse geocode to a single address.
 */
package in.zenmetro.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.mbcareapp.R;

import in.zenmetro.lockscreen.LockscreenService;
import in.zenmetro.service.FormPostTask;
import in.zenmetro.service.ResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static helpers. All values below are kept in the private "ZENMETRO" preferences file.
 */
public class AppUtils {

    public static String baseUrl = "https://www.service-host.example/";
    /**
     * Computed once from baseUrl when the class loads, so reassigning baseUrl later does not
     * change apiUrl.
     */
    public static String apiUrl = baseUrl + "/api2/";

    public static boolean isConnected(Context context) {
        ConnectionChecker connectionChecker = new ConnectionChecker(context);
        return connectionChecker.check();
    }

    /**
     * Passing a presized array makes toArray fill and return that same array; an empty list gives
     * an empty array.
     */
    public static String[] listToArray(List<String> strings) {
        String[] result = new String[strings.size()];
        return strings.toArray(result);
    }

    public static void logDebug(String detail) {
        Log.d("ASA", detail);
    }

    /**
     * checkCallingOrSelfPermission also counts the permissions of a process calling in over IPC,
     * not only this app's own.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The referral code falls back to fixed text when none is stored, and the store link is built
     * from this app's package name.
     */
    public static void shareApp(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        String refcode = prefs.getString("refcode", "My Mobile Number.");
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        String shareBody = "Hi,\nGet FREE SCREEN DAMAGE PROTECTION WORTH Rs10,000/- on SafeScreen App.\nDownload App Now.\nhttps://play.google.com/store/apps/details?id=" + appPackageName + "\n My Referral Code is " + refcode;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        activity.startActivity(Intent.createChooser(intent, "Share Using"));
    }

    public static boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Returns "" unless both location permissions are held, a last known fix exists and geocoding
     * succeeds. It uses the cached fix from the best provider, enabled or not, and never requests
     * a new one. getLocality can itself return null when the address has no city.
     */
    public static String getCityName(Context context, LocationManager lm) {
        String cityName = "";
        double longitude;
        double latitude;
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Criteria criteria = new Criteria();
            @SuppressLint("MissingPermission") Location locations = lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
            List<String> providers = lm.getAllProviders();
            if (locations != null && providers != null && providers.size() > 0) {
                longitude = locations.getLongitude();
                latitude = locations.getLatitude();

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    // Asks for one address only; an IOException, such as one caused by no network,
                    // leaves the empty default in place.
                    List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (null != listAddresses && listAddresses.size() > 0) {
                        cityName = listAddresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cityName;
    }

    /**
     * Same path as getCityName; it differs only in reading the postal code, which can likewise be
     * null.
     */
    public static String getPostalCode(Context context, LocationManager lm) {
        String PostalCode = "";
        double longitude;
        double latitude;
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Criteria criteria = new Criteria();
            @SuppressLint("MissingPermission") Location locations = lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
            List<String> providers = lm.getAllProviders();
            if (locations != null && providers != null && providers.size() > 0) {
                longitude = locations.getLongitude();
                latitude = locations.getLatitude();

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (null != listAddresses && listAddresses.size() > 0) {
                        PostalCode = listAddresses.get(0).getPostalCode();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return PostalCode;
    }

    /**
     * Compares fully qualified class names against the running services the system reports; the
     * first match returns true.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the stored "imei" and "regId" values ("No Value" when absent) and handles the reply in
     * the listener. Only a responseCode of "Updated" stores the server settings and starts the
     * service; any other code is just logged.
     */
    public static void sendLiveUpdate(Context context) {

        Map<String, String> params = new HashMap<>();

        context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);

        params.put("imei", AppUtils.getString(context, "imei"));
        params.put("fcmid", AppUtils.getString(context, "regId"));

        final Context mContext = context;

        new FormPostTask(AppUtils.apiUrl + "/live.php?", params, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("responseCode").equals("Updated")) {
                        Log.d("ASA", "Updated Last Live");
                        // Values are saved one at a time. If a later key is missing from the JSON,
                        // getString throws, the earlier keys stay saved, and the catch below only
                        // logs.
                        saveString(mContext, "dfpnetwork", jsonObject.getString("dfpnetwork"));
                        saveString(mContext, "dfptemplate", jsonObject.getString("dfptemplate"));
                        saveString(mContext, "admob", jsonObject.getString("AdmobUnit"));
                        saveString(mContext, "switch", jsonObject.getString("switch"));
                        saveBoolean(mContext, "verify", jsonObject.getBoolean("verify"));

                        // Both branches call startService, and only the log text differs. On a
                        // running service, startService delivers another start command rather than
                        // creating a second instance.
                        if (!AppUtils.isServiceRunning(mContext, LockscreenService.class)) {
                            Log.d("ASA", "Handler Executed. If is true..");
                            try {
                                mContext.startService(new Intent(mContext, LockscreenService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("ASA", "Handler Executed. If is service is running already..");
                            try {
                                mContext.startService(new Intent(mContext, LockscreenService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Log.d("ASA", "FAILED");
                    }

                } catch (Exception e) {
                    Log.d("ASA", "Login catch " + e);
                }

            }
        }).execute();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after the save already sees the new value.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * An absent key returns "No Value", which is not empty, so callers must compare against that
     * text rather than test for an empty string.
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        // Only the key is logged; stored values include device and messaging identifiers
        Log.d("Key", key);
        return preferences.getString(key, "No Value");
    }

    /**
     * An absent key gives 0 here, and false in getBoolean, so callers cannot tell it apart from a
     * stored 0 or false.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

}
