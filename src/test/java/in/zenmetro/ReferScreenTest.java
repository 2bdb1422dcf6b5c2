/*
 * Checks the referral screen. When a mobile number is stored under "mobile", the screen shows it
 * as the referral code. Its refer button opens a chooser wrapping a send intent whose text holds
 * the app's store id. Its next button starts Home and finishes the screen.
 */
package in.zenmetro;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mbcareapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ReferScreenTest {

    @Test
    public void showsMobileAsCodeSharesAndGoesHome() {
        // Saved before the activity is built, since the code text is read right after setup.
        AppUtils.saveString(app(), "mobile", "9876543210");
        ReferScreen activity = Robolectric.buildActivity(ReferScreen.class).setup().get();
        assertEquals("9876543210", ((TextView) activity.findViewById(R.id.refcode)).getText().toString());

        activity.findViewById(R.id.btnRefer).performClick();
        // The chooser is the outer intent; the share intent itself is carried in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mbcareapp"));

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
