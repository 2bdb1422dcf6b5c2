/*
 * Shows a splash layout for three seconds, then routes the user by a stored "registered" flag.
 * Registered users go to Home. Everyone else goes to an intro flow, with a separate screen for one
 * device manufacturer. The delayed task is posted on a Handler field so that onDestroy can cancel
 * it.
 */
package in.zenmetro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.mbcareapp.R;

import in.zenmetro.data.AppUtils;

public class SplashScreen extends AppCompatActivity {
    /**
     * Created during construction on the main thread, so the delayed Runnable runs on that thread
     * and can start activities.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        getSupportActionBar().hide();



        // Runs 3000 ms after creation, unless the splash is destroyed first. Every branch finishes
        // this activity, so Back does not return to the splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (AppUtils.getBoolean(SplashScreen.this, "registered")==true)
                {
                    Intent openHome = new Intent(SplashScreen.this, Home.class);
                    startActivity(openHome);
                    finish();
                }

                else {
                    // Compared against a single manufacturer name, ignoring case. Matching devices
                    // get their own screen instead of IntroActivity.
                    if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                        startActivity(new Intent(SplashScreen.this, OppoScreens.class));
                        SplashScreen.this.finish();
                    } else {
                        startActivity(new Intent(SplashScreen.this, IntroActivity.class));
                        SplashScreen.this.finish();
                    }
                }

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, so leaving the
        // splash early cancels the delayed navigation.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }
}
