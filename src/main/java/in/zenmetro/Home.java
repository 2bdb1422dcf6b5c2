/*
 * Main screen: it fills a banner slider and wires six menu tiles to other screens or to sharing.
 * Each time it is created it schedules a recurring background job, starts the lockscreen service
 * and subscribes to a messaging topic. Tiles that open Browser pass a "type" extra that Browser
 * maps to a page, and three of them first check connectivity through AppUtils. Creation also calls
 * promptAutoStart, which opens vendor-specific autostart settings until the stored "autostart"
 * flag is set. onStop and onResume pause and restart banner cycling and request the lockscreen
 * service again.
 */
package in.zenmetro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.mbcareapp.R;

import in.zenmetro.data.AppUtils;
import in.zenmetro.lockscreen.LockscreenService;
import in.zenmetro.service.JobScheduleService;

public class Home extends AppCompatActivity {

    LinearLayout accountButton,claimsButton,termsButton,faqsButton,aboutButton,contactButton;
    SliderLayout bannerSlider;
    DefaultSliderView localBanner, remoteBannerOne, remoteBannerTwo;

    /**
     * Parallel arrays: the name at each index pairs with the code at the same index. For example,
     * "Hindi" at index 3 pairs with "hi", so both arrays must keep the same order and length.
     */
    String languageNames[] = {"Bengali", "English", "Gujarati", "Hindi", "Malayalam",
            "Marathi", "Nepali", "Tamil", "Telugu", "Urdu"};
    String languageCodes[] = {"bn", "en", "gu", "hi", "ml",
            "mr", "ne", "ta", "te", "ur"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // Stores "startlock" as true every time this screen is created.
        AppUtils.saveBoolean(this,"startlock",true);

        accountButton = findViewById(R.id.btn_account);
        claimsButton = findViewById(R.id.btn_claims);
        termsButton = findViewById(R.id.btn_terms);
        faqsButton = findViewById(R.id.btn_faqs);
        aboutButton = findViewById(R.id.btn_about);
        contactButton = findViewById(R.id.btn_contact);
        bannerSlider = findViewById(R.id.slider);

        // The stored "autostart" flag decides whether promptAutoStart does anything. Once the flag
        // is true, the vendor settings prompt is skipped.
        promptAutoStart(AppUtils.getBoolean(this, "autostart"));

        localBanner = new DefaultSliderView(this);
        remoteBannerOne = new DefaultSliderView(this);
        remoteBannerTwo = new DefaultSliderView(this);

        // The bundled banner is always the first slide, so the slider is never empty offline.
        localBanner.image(R.drawable.banner);
        bannerSlider.addSlider(localBanner);

        // Remote banners are added only when a connection is present. Offline, the single local
        // slide is kept and auto-cycling is stopped.
        if ( AppUtils.isConnected(this) ){

            remoteBannerOne.image("https://www.shieldhost.example/api/banner/1.jpg");
            remoteBannerTwo.image("https://www.shieldhost.example/api/banner/2.jpg");

            bannerSlider.addSlider(remoteBannerOne);
            bannerSlider.addSlider(remoteBannerTwo);
        }
        else{
            bannerSlider.stopAutoCycle();
        }

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent account = new Intent(Home.this, Account.class);
                startActivity(account);
            }
        });

        claimsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent claims = new Intent(Home.this, Claims.class);
                startActivity(claims);
            }
        });

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The terms page opens only when connected. Otherwise a short toast asks the user
                // to connect.
                if ( AppUtils.isConnected(Home.this) ){

                    Intent webpage = new Intent(Home.this,Browser.class);
                    webpage.putExtra("type","terms");
                    startActivity(webpage);
                }
                else{
                    Toast.makeText(Home.this, "Please Connect To Internet..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        faqsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( AppUtils.isConnected(Home.this) ){

                    Intent webpage = new Intent(Home.this,Browser.class);
                    webpage.putExtra("type","faqs");
                    startActivity(webpage);
                }
                else{
                    Toast.makeText(Home.this, "Please Connect To Internet..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Despite the tile's id, this shares the app through AppUtils instead of opening
                // the about page.
                AppUtils.shareApp(Home.this);
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The contact tile opens Browser with type "offers", which loads a remote URL, so
                // it is gated on connectivity.
                if ( AppUtils.isConnected(Home.this) ){

                    Intent webpage = new Intent(Home.this,Browser.class);
                    webpage.putExtra("type","offers");
                    startActivity(webpage);
                }
                else{
                    Toast.makeText(Home.this, "Please Connect To Internet..", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // scheduleJob replaces any earlier job with the same tag, so calling it on every creation
        // keeps exactly one recurring job.
        scheduleJob(this);
        // The lockscreen service is requested here and again in onResume, so it is restarted
        // whenever this screen comes back.
        startService(new Intent(this, LockscreenService.class));

        // Logs only whether a registration id is stored, never the id itself.
        Log.d("ASA","Firebase reg id present: " + (AppUtils.getString(this,"regId") != null));

        // Subscribes this device to the "zenmetro" topic so topic-wide push messages reach it.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("zenmetro");

    }

    @Override
    protected void onStop() {
        // Cycling stops while the screen is hidden and is restarted in onResume.
        bannerSlider.stopAutoCycle();
        super.onStop();
        // System.gc() only hints to the runtime and does not force a collection.
        System.gc();
    }

    @Override
    protected void onResume() {
        // Cycling restarts on every resume, including the first one right after onCreate.
        bannerSlider.startAutoCycle();
        startService(new Intent(this, LockscreenService.class));
        super.onResume();
    }

    // Opens the vendor's autostart settings so the lockscreen service may keep running.
    public void promptAutoStart(Boolean status){

        // Nothing runs when the flag is already true. A false flag triggers the vendor lookup
        // below.
        if (! status) {
            try {

                // chk records the branch taken: 0 is an unrecognised maker, 1 Xiaomi, 2 Oppo, 3
                // Vivo, 4 Huawei, 5 Letv and 6 Honor. The final block uses it to choose the toast
                // and whether to launch intent.
                int chk=0;

                Intent intent = new Intent();
                String manufacturer = Build.MANUFACTURER;


                // Build.MANUFACTURER is compared case-insensitively, so "Xiaomi" and "XIAOMI" both
                // match.
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    chk = 1;
                }
                else if ("oppo".equalsIgnoreCase(manufacturer) ) {
                    // Oppo uses two independent fallback chains. The first tries three
                    // startup-manager screens in turn. The second always runs afterwards and tries
                    // three floating-window screens, so up to two settings screens can open.
                    try {
                        Intent intent2 = new Intent();
                        intent2.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                        startActivity(intent2);

                    } catch (Exception e) {
                        try {

                            Intent intent2 = new Intent();
                            intent2.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                            startActivity(intent2);

                        } catch (Exception ex) {

                            try {

                                Intent intent2 = new Intent();
                                intent2.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                startActivity(intent2);

                            } catch (Exception exx) {
                                //ignore
                            }
                        }
                    }
                    // This chain runs whether or not a startup screen opened above, and each
                    // failure falls through to the next component.
                    try {

                        Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
                        startActivity(intent2);

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {

                            Intent intent2 = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                            intent2.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                            startActivity(intent2);

                        } catch (Exception ee) {
                            ee.printStackTrace();
                            try {

                                Intent intent2 = new Intent("com.coloros.safecenter");
                                intent2.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                                startActivity(intent2);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // chk becomes 2 even if every Oppo attempt failed, because those failures are
                    // caught inside the branch.
                    chk=2;
                }
                else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    // Vivo screens are launched inside openVivoWhitelist, so intent keeps no
                    // component in this branch.
                    openVivoWhitelist(this);
                    chk=3;
                }
                else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    chk = 4;
                } else if (Build.MANUFACTURER.equalsIgnoreCase("Letv")) {
                    intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                    chk = 5;
                } else if (Build.MANUFACTURER.equalsIgnoreCase("Honor")) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    chk = 6;
                }

                // The toasts and the saved flag happen only when PackageManager finds at least one
                // activity for intent. With no match, "autostart" stays false and the prompt runs
                // again on the next creation.
                if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                    if ( chk == 0 ){
                        startActivity(intent);
                        Toast.makeText(this, "Please Enable ZenmeTro", Toast.LENGTH_LONG).show();
                    }
                    else if(chk==1){
                        startActivity(intent);
                        Toast.makeText(this, "Please Find & Enable ZenmeTro", Toast.LENGTH_LONG).show();
                    }
                    else if(chk==2){

                        // Oppo screens were already launched earlier, so this branch only shows
                        // instructions.
                        Toast.makeText(this, "Please Enable ZenmeTro In Startup Manager", Toast.LENGTH_LONG).show();
                        Toast.makeText(this, "Please Remove ZenmeTro From Battery Optimisation\nDisable Freeze App In Background.", Toast.LENGTH_LONG).show();

                    }
                    else if(chk==3){
                        Toast.makeText(this, "Please Enable ZenmeTro In Startup Manager", Toast.LENGTH_LONG).show();
                    }
                    else if(chk==4){
                        startActivity(intent);

                        Toast.makeText(this, "Please Enable ZenmeTro In Startup Manager", Toast.LENGTH_LONG).show();
                    }
                    else if(chk==5){
                        startActivity(intent);
                        Toast.makeText(this, "Please Enable ZenmeTro To Autostart", Toast.LENGTH_LONG).show();
                    }
                    else if(chk==6){
                        startActivity(intent);
                        Toast.makeText(this, "Please Enable ZenmeTro To Autostart", Toast.LENGTH_LONG).show();
                    }

                    // Saving true stops future prompts, even in branches that only showed a toast.
                    AppUtils.saveBoolean(this,"autostart",true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the Google Play driver, so scheduling depends on Google Play services being present on
     * the device.
     */
    public static void scheduleJob(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // mustSchedule throws when scheduling fails instead of returning a result code, so a
        // failure propagates to the caller.
        dispatcher.mustSchedule(buildJob(dispatcher));

        Log.d("ASA","Job Started");
    }

    public static Job buildJob(FirebaseJobDispatcher dispatcher) {
        // Lifetime.FOREVER keeps the job across device reboots. The window is 60*5 = 300 to 60*12
        // = 720 seconds, so each run is due between 5 and 12 minutes later.
        return dispatcher.newJobBuilder()
                .setLifetime(Lifetime.FOREVER)
                .setService(JobScheduleService.class) // the JobService that will be called
                .setTag("jordan") // uniquely identifies the job
                .setReplaceCurrent(true) // replace an existing job with the same tag
                .setRecurring(true) // repeat the job
                .setTrigger(Trigger.executionWindow(60*5, 60*12)) // start and end times in seconds
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR) // retry a failed job
                .build();
    }

    /**
     * Tries three Vivo settings screens in order, moving to the next one only when starting the
     * previous screen throws. If all three fail, only the last exception is printed.
     */
    private static void openVivoWhitelist(Context context) {
        try {

            Intent i = new Intent();
            i.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
            context.startActivity(i);

        } catch (Exception e) {

            try {


                // This is the second attempt, reached when the first component could not be
                // started.
                Intent i = new Intent();
                i.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                context.startActivity(i);

            } catch (Exception ex) {

                try {

                    // This is the last attempt, and its failure is printed rather than rethrown.
                    Intent i = new Intent();
                    i.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                    context.startActivity(i);

                } catch (Exception exx) {

                    exx.printStackTrace();

                }
            }
        }
    }



}
