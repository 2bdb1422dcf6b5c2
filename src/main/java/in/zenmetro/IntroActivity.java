package in.zenmetro;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;

import agency.tango.materialintroscreen.a_2;
import agency.tango.materialintroscreen.b_2;
import agency.tango.materialintroscreen.e;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mbcareapp.R;

import in.zenmetro.intro.BatteryIntro;
import in.zenmetro.intro.ClaimIntro;
import in.zenmetro.intro.LockscreenIntro;
import in.zenmetro.intro.OffersIntro;
import in.zenmetro.intro.ScreenDamageIntro;

public class IntroActivity extends a_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ScreenDamageIntro screenDamageIntro = new ScreenDamageIntro();
        LockscreenIntro lockscreenIntro = new LockscreenIntro();
        ClaimIntro claimIntro = new ClaimIntro();
        OffersIntro offersIntro = new OffersIntro();
        BatteryIntro batteryIntro = new BatteryIntro();

        a(screenDamageIntro);
        a(lockscreenIntro);
        a(claimIntro);
        a(offersIntro);
        a(batteryIntro);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            a(new e()
                    .a(R.color.colorPrimary)
                    .b(R.color.colorAccent)
                    .a(new String[]{CAMERA, READ_PHONE_STATE,
                            ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
                    .c(R.drawable.intro5)
                    .a("Permissions")
                    .b("Please Allow App Permissions To\n" +
                            "Get The Best Of ZenmeTro Lockscreen.")
                    .a(), new b_2(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntroActivity.this.a("Please click next to get started..");
                }
            }, "Proceed"));
        }
    }

    @Override
    public void c() {
        super.c();
        startActivity(new Intent(IntroActivity.this, AccountCheck.class));
        finish();
        System.gc();
    }


}
