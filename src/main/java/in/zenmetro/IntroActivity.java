/*
 * Onboarding slideshow: five custom intro fragments are added in a fixed order. On Android M and
 * later, a sixth slide lists the camera, phone-state and location permissions to request and adds
 * a "Proceed" message button. Passing the last slide opens AccountCheck and closes this activity,
 * so the intro cannot be returned to with Back.
 */
package in.zenmetro;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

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

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ScreenDamageIntro screenDamageIntro = new ScreenDamageIntro();
        LockscreenIntro lockscreenIntro = new LockscreenIntro();
        ClaimIntro claimIntro = new ClaimIntro();
        OffersIntro offersIntro = new OffersIntro();
        BatteryIntro batteryIntro = new BatteryIntro();

        // Slides appear in the order they are added, so reordering these calls changes the
        // onboarding sequence.
        addSlide(screenDamageIntro);
        addSlide(lockscreenIntro);
        addSlide(claimIntro);
        addSlide(offersIntro);
        addSlide(batteryIntro);



        // Runtime permission prompts exist only from API 23 (M) on. Older devices grant
        // permissions at install and skip this slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addSlide(new SlideFragmentBuilder()
                    .backgroundColor(R.color.colorPrimary)
                    .buttonsColor(R.color.colorAccent)
                    .neededPermissions(new String[]{CAMERA, READ_PHONE_STATE,
                            ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
                    .image(R.drawable.intro5)
                    .title("Permissions")
                    .description("Please Allow App Permissions To\n" +
                            "Get The Best Of ZenmeTro Lockscreen.")
                    .build(), new MessageButtonBehaviour(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The "Proceed" button only shows a hint. Moving on still goes through the
                    // next control.
                    IntroActivity.this.showMessage("Please click next to get started..");
                }
            }, "Proceed"));
        }
    }

    @Override
    public void onLastSlidePassed() {
        super.onLastSlidePassed();
        // finish() removes the intro from the back stack after launching AccountCheck.
        startActivity(new Intent(IntroActivity.this, AccountCheck.class));
        finish();
        // System.gc() is only a hint to the runtime.
        System.gc();
    }


}
