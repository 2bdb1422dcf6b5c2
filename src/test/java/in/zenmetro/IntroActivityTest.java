/*
 * Robolectric tests of the intro flow and of OppoScreens. The intro shows five content slides,
 * each with an image, title and description, and then a permissions slide. The first Next on that
 * slide asks for the camera, phone state and both location permissions. Only once all four are
 * granted does a second Next open AccountCheck and finish. Buttons and labels are found by their
 * visible text through a recursive walk of the view tree.
 */
package in.zenmetro;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mbcareapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.zenmetro.intro.BatteryIntro;
import in.zenmetro.intro.ClaimIntro;
import in.zenmetro.intro.LockscreenIntro;
import in.zenmetro.intro.OffersIntro;
import in.zenmetro.intro.ScreenDamageIntro;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    IntroActivity activity;

    /**
     * Depth-first collection of every TextView under view, the view itself included. Buttons are
     * TextViews too, so Next and Proceed are found this way.
     */
    private static void collectTexts(View view, List<TextView> into) {
        if (view instanceof TextView) {
            into.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private View withText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collectTexts(root, views);
        for (TextView view : views) {
            // Only shown views count, so a matching label on a hidden slide is passed over. The
            // first match in tree order wins, and null means there was none.
            if (text.equals(view.getText().toString()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private Fragment slide() {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Exactly one fragment must be attached at a time, and it is taken as the current slide.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private void next() {
        withText(activity.getWindow().getDecorView(), "Next").performClick();
    }

    @Test
    public void fiveSlidesThenPermissionsThenAccountCheck() {
        activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Class<?>[] slides = {ScreenDamageIntro.class, LockscreenIntro.class, ClaimIntro.class, OffersIntro.class, BatteryIntro.class};
        for (Class<?> slide : slides) {
            assertEquals(slide, slide().getClass());
            assertTrue(((ImageView) slide().getView().findViewById(R.id.intro_img)).getDrawable() != null);
            assertFalse(((TextView) slide().getView().findViewById(R.id.txtTitle)).getText().toString().isEmpty());
            assertFalse(((TextView) slide().getView().findViewById(R.id.txtDesc)).getText().toString().isEmpty());
            next();
        }
        assertTrue(withText(slide().getView(), "Permissions") != null);
        // Proceed on the permissions slide only toasts a hint to press Next.
        withText(activity.getWindow().getDecorView(), "Proceed").performClick();
        assertEquals("Please click next to get started..", ShadowToast.getTextOfLatestToast());

        // With nothing granted, Next requests all four permissions and leaves the intro open.
        next();
        assertArrayEquals(new String[]{CAMERA, READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());

        // Once all four are granted, Next starts AccountCheck and finishes the intro.
        TestSupport.grant(CAMERA, READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        next();
        assertEquals(AccountCheck.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oppoScreenShowsItsLayoutWithoutActionBar() {
        // OppoScreens hides its action bar and shows a layout containing the ZenmeTro text.
        OppoScreens oppo = Robolectric.buildActivity(OppoScreens.class).setup().get();
        assertFalse(oppo.getSupportActionBar().isShowing());
        assertTrue(withText(oppo.findViewById(android.R.id.content), "ZenmeTro") != null);
    }
}
