/*
 * Builds a two-page pager that shows over the locked device and ends the activity as soon as its
 * second page becomes selected. The window flags let the activity appear while the device is
 * locked and set the keyguard aside. The adapter creates one fragment per page. The page listener
 * is the only code path here that closes the screen.
 */
package in.zenmetro.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.mbcareapp.R;

import in.zenmetro.data.CustomViewPager;

/**
 * The lock screen, shown over the keyguard: LockScreenFragment2 first, LockScreenFragment as the
 * unlock page. Moving to the unlock page closes it.
 */
public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);

        CustomViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets LockScreenFragment, and getCount limits positions
                // to 0 and 1.
                return position == 0 ? new LockScreenFragment2() : new LockScreenFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 1 is the unlock page: selecting it by a swipe or by setCurrentItem finishes
                // the activity, which leaves the lock screen.
                if (position == 1) {
                    finish();
                }
            }
        });
    }
}
