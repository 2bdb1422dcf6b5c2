/*
 * Robolectric tests of Claims, which pre-fills the mobile number and lets a claim through only
 * after 30 stored days. setUp stores mobile and days of 30 before building the activity. Each test
 * then clicks a button and reads the latest toast. Even a claim that passes the checks ends in the
 * cashless-unavailable toast, so no test reaches a submission.
 */
package in.zenmetro;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.mbcareapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {
    /**
     * Shown both for the bill button and for a submit that passes the days check while online.
     */
    static final String CASHLESS = "Cashless Process Currently Unavailable. Please Check How To Claim.";
    Claims activity;

    @Before
    public void setUp() {
        AppUtils.saveString(app(), "mobile", "9876543210");
        AppUtils.saveString(app(), "days", "30");
        activity = Robolectric.buildActivity(Claims.class).setup().get();
    }

    @Test
    public void mobileIsPrefilledAndBillIsCashless() {
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.etPayTm)).getText().toString());
        activity.findViewById(R.id.btnBill).performClick();
        assertEquals(CASHLESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitAfterThirtyDaysOnlineAndOffline() {
        activity.findViewById(R.id.btnsubmit).performClick();
        assertEquals(CASHLESS, ShadowToast.getTextOfLatestToast());
        // With days still at 30, only going offline changes the outcome, to the connection toast.
        TestSupport.offline();
        activity.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitBeforeThirtyDaysOrBeforeAnyDetailsIsRefused() {
        // The activity was built with 30 days, so refusing 29 here shows that days is read again
        // at each click.
        AppUtils.saveString(app(), "days", "29");
        activity.findViewById(R.id.btnsubmit).performClick();
        assertEquals("You Cannot Claim Until You Are Active For 30 Days and Your Protection Status Becomes Active.",
                ShadowToast.getTextOfLatestToast());
        // Removing the key, as before any details were fetched, is refused the same way. The reset
        // makes sure the toast asserted next is a new one and not the earlier toast left over.
        app().getSharedPreferences("ZENMETRO", Context.MODE_PRIVATE).edit().remove("days").commit();
        ShadowToast.reset();
        activity.findViewById(R.id.btnsubmit).performClick();
        assertEquals("You Cannot Claim Until You Are Active For 30 Days and Your Protection Status Becomes Active.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howToClaimOpensClaimsPage() {
        activity.findViewById(R.id.btnhtc).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Browser.class.getName(), next.getComponent().getClassName());
        // How To Claim opens Browser with type claims, which loads the bundled claims page.
        assertEquals("claims", next.getStringExtra("type"));
    }
}
