/*
 * Profile screen that shows the user's account, handset and plan status. When online it posts the
 * stored IMEI to the udetails endpoint, saves every returned field through AppUtils and fills the
 * views from the reply. When offline it fills the same views from the values saved earlier. In
 * both paths a days count above 29 shows "YES", and a referral count of 2 or more marks the plan
 * active; each outcome posts an ongoing notification. It also wires three social buttons and shows
 * a preloaded interstitial ad as the activity is destroyed.
 */
package in.zenmetro;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mbcareapp.R;
import com.squareup.picasso.Picasso;

import in.zenmetro.data.PermissionActivity;
import in.zenmetro.data.AppUtils;
import in.zenmetro.service.FormPostTask;
import in.zenmetro.service.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Account extends PermissionActivity {

    String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    boolean permissionCheckEnabled = true;
    /**
     * Loaded in onCreate and shown, if ready, from onDestroy.
     */
    PublisherInterstitialAd interstitialAd;
    TextView userNameView, mobileView, imeiView, proPlanView, handsetView, modelView, statusView, planStatusView;
    ImageButton facebookButton, instaButton, twitterButton;
    String imei ;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        getSupportActionBar().hide();

        userNameView = findViewById(R.id.user_name);
        mobileView = findViewById(R.id.user_mobile);
        imeiView = findViewById(R.id.user_imei);
        proPlanView = findViewById(R.id.user_proplan);
        handsetView = findViewById(R.id.user_handset);
        modelView = findViewById(R.id.user_model);
        statusView = findViewById(R.id.user_status);
        planStatusView = findViewById(R.id.plan_status);

        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        // Read from the value AccountCheck saves after reading the device id; it is both the
        // lookup key for the server call and the fallback text.
        imei = AppUtils.getString(this, "imei");

        // The online branch leaves the views empty until the response arrives; the offline branch
        // fills them at once from cached strings.
        if (AppUtils.isConnected(this)){
            loadAccountDetails(imei);
        }else {
            Toast.makeText(this, "Please Enable Internet To View Updated Details.", Toast.LENGTH_LONG).show();
            userNameView.setText(AppUtils.getString(this, "name"));
            mobileView.setText(AppUtils.getString(this, "mobile"));
            handsetView.setText(AppUtils.getString(this, "make") + " " + AppUtils.getString(this, "model"));
            proPlanView.setText(AppUtils.getString(this, "proplan"));
            imeiView.setText(AppUtils.getString(this, "imei"));
            // The view named for the model shows the day count, e.g. "45 Days.".
            modelView.setText(AppUtils.getString(this, "days") + " Days.");
            // Stays 0 if the cached text is not a number, so "45" gives YES and hides textView2,
            // while "abc" or "12" gives NO.
            int days = 0;
            try {
                days = Integer.parseInt(AppUtils.getString(this, "days"));
            }catch (NumberFormatException nfe){
                System.out.println("Could not parse " + nfe);
            }
            if (days > 29){
                statusView.setText("YES");
                TextView textView = findViewById(R.id.textView2);
                textView.setVisibility(View.GONE);
            }else {
                statusView.setText("NO");
            }

            // Same fallback: an unparsable count stays 0 and counts as inactive.
            int refCount = 0;

            try {
                refCount = Integer.parseInt(AppUtils.getString(this, "refcount"));
            }catch (NumberFormatException nfe){
                System.out.println("Could not parse " + nfe);
            }

            // Threshold of 2: a count of 2 reads "ACTIVE with 2 Refs.", a count of 1 reads
            // "INACTIVE with 1 Refs."; both post a notification.
            if (refCount >= 2){
                planStatusView.setText("ACTIVE with " + refCount + " Refs.");
                Log.d("ASA", "ACTIVE COUNT IS " + refCount);
                showNotification("Free Screen Damage Protection Is Active");
            }else {
                planStatusView.setText("INACTIVE with " + refCount + " Refs.");
                Log.d("ASA", "ACTIVE COUNT IS " + refCount);
                showNotification("Free Screen Damage Protection Is Inactive");
            }
        }


        facebookButton = findViewById(R.id.contact_fb);
        instaButton = findViewById(R.id.contact_insta);
        twitterButton = findViewById(R.id.contact_twitter);

        // Picasso loads the bundled drawables into the buttons asynchronously.
        Picasso.with(this).load(R.drawable.facebook).into(facebookButton);
        Picasso.with(this).load(R.drawable.instagram).into(instaButton);
        Picasso.with(this).load(R.drawable.twitter).into(twitterButton);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent facebookIntent;
                // getPackageInfo throws when the app is not installed, and so does a failed
                // startActivity; either way the catch opens the web page instead.
                try {
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000000"));
                    startActivity(facebookIntent);
                }
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent instaIntent;
                try {
                    // Both branches open the same web address, so the installed-app check changes
                    // nothing here.
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/sampleapp"));
                    startActivity(instaIntent);
                } catch (Exception e) {
                    instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/sampleapp"));
                    startActivity(instaIntent);
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent twitterIntent;
               // Always opens the web address; there is no app check.
               twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/sampleapp"));
               startActivity(twitterIntent);
            }
        });
    }

    /**
     * Posts an ongoing notification that opens SplashScreen when tapped. It uses a fixed id, so
     * each call replaces the previous notification instead of adding another.
     */
    private void showNotification(String message) {
        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreen.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // on later calls.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;
        String channelId = "SampleApp";

        // Channels exist only from Android O onward; creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "SampleApp";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder gets the channel through setChannelId below, which newer Android versions
        // need to post the notification.
        mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setTicker(getResources().getString(R.string.app_name));
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(icon);
        // Ongoing notifications cannot be swiped away by the user.
        mBuilder.setOngoing(true);
        // Priority applies before Android O; from O on, the channel's high importance decides
        // instead.
        mBuilder.setPriority(Notification.PRIORITY_MIN);
        mBuilder.setContentIntent(intent);
        mBuilder.setChannelId(channelId);

        notificationManager.notify(2796, mBuilder.build());
    }

    /**
     * Fetches the account record for the given device id and refreshes both the cache and the
     * views. The progress dialog cannot be cancelled; it is closed in the Found branch, the Failed
     * branch and the error catch.
     */
    public void loadAccountDetails(final String imei) {

        String token;

        // A stored value of "No Data", compared ignoring case, is replaced by a fixed token before
        // the request.
        if (imei.equalsIgnoreCase("No Data")){
            token = "000000000000000";
        }else {
            token = imei;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Getting Account Details");
        progressDialog.setMessage("Please wait ..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The token is sent twice, as the imei form field and in the URL query string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", token);


        // The listener runs with the server's reply text; what FormPostTask does on a network
        // error is decided inside that class.
        FormPostTask formPostTask = new FormPostTask(AppUtils.apiUrl + "/udetails.php?imei="+token, map, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // getString throws when a key is missing, which jumps to the catch; values
                    // saved before that key stay saved.
                    JSONObject json = new JSONObject(response);
                    String responseData = json.getString("responseCode");

                    if (responseData.equals("Found")){
                        AppUtils.saveString(Account.this, "imei", json.getString("imei"));
                        AppUtils.saveString(Account.this, "name", json.getString("name"));
                        AppUtils.saveString(Account.this, "mobile", json.getString("mobile"));
                        AppUtils.saveString(Account.this, "email", json.getString("email"));
                        AppUtils.saveString(Account.this, "proplan", json.getString("proplan"));
                        AppUtils.saveString(Account.this, "make", json.getString("make"));
                        AppUtils.saveString(Account.this, "model", json.getString("model"));
                        AppUtils.saveString(Account.this, "refcount", json.getString("refcount"));
                        AppUtils.saveString(Account.this, "days", json.getString("days"));
                        AppUtils.saveString(Account.this, "city", json.getString("city"));
                        AppUtils.saveString(Account.this, "pincode", json.getString("pincode"));
                        AppUtils.saveString(Account.this, "bdate", json.getString("bdate"));
                        AppUtils.saveString(Account.this, "bmonth", json.getString("bmonth"));
                        AppUtils.saveString(Account.this, "byear", json.getString("byear"));
                        AppUtils.saveString(Account.this, "gender", json.getString("gender"));
                        AppUtils.saveString(Account.this, "dfpnetwork", json.getString("dfpnetwork"));
                        AppUtils.saveString(Account.this, "dfptemplate", json.getString("dfptemplate"));
                        // The server's "AdmobUnit" field is cached under the key "admob".
                        AppUtils.saveString(Account.this, "admob", json.getString("AdmobUnit"));
                        AppUtils.saveString(Account.this, "switch", json.getString("switch"));

                        // Both flags are set only after every field above was read and saved.
                        AppUtils.saveBoolean(Account.this, "registered", true);
                        AppUtils.saveBoolean(Account.this, "startlock", true);


                        userNameView.setText(json.getString("name"));
                        mobileView.setText(json.getString("mobile"));
                        handsetView.setText(json.getString("make") + " " + json.getString("model"));
                        proPlanView.setText(json.getString("proplan"));
                        imeiView.setText(json.getString("imei"));
                        modelView.setText(json.getString("days") + " Days.");
                        // Unlike the cached path, this parse has no fallback: a non-numeric days
                        // value jumps to the outer catch, which only logs it and closes the
                        // dialog.
                        if (Integer.parseInt(json.getString("days")) > 29){
                            statusView.setText("YES");
                            TextView textView = findViewById(R.id.textView2);
                            textView.setVisibility(View.GONE);
                        }else {
                            statusView.setText("NO");
                        }

                        // A bad refcount falls back to 0, i.e. inactive, as in the offline path.
                        int refCount = 0;
                        try {
                            refCount = Integer.parseInt(json.getString("refcount"));
                        }catch (NumberFormatException nfe){
                            System.out.println("Could not parse " + nfe);
                        }

                        if (refCount >= 2){
                            planStatusView.setText("ACTIVE with " + refCount + " Refs.");
                            Log.d("ASA", "ACTIVE COUNT IS " + refCount);
                            showNotification("Free Screen Damage Protection Is Active");
                        }else {
                            planStatusView.setText("INACTIVE with " + refCount + " Refs.");
                            Log.d("ASA", "ACTIVE COUNT IS " + refCount);
                            showNotification("Free Screen Damage Protection Is Inactive");
                        }

                        // Closed only after the views and notification are updated.
                        progressDialog.dismiss();

                    }else if(responseData.equals("Failed")){
                        progressDialog.dismiss();
                        Toast.makeText(Account.this, "You Are Not Registered Previously.\nPlease Sign Up.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Account.this, Registration.class));
                        finish();
                    }
                }catch (Exception e){
                    Log.d("ASA", "Login catch " + e);
                    progressDialog.dismiss();
                }
            }
        });
        // Starts the request; onResponse runs later, so onCreate returns before the views are
        // filled.
        formPostTask.execute();

    }


    /**
     * The ad is shown while this activity is being destroyed; if it has not finished loading,
     * nothing is shown and only a log line is written.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }
}
