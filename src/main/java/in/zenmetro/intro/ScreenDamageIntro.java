/*
 * A slide for the intro pager about free screen-damage protection, built on the shared
 * custom_intro layout with its own image and texts. It returns color resource ids for the slide
 * background and the buttons, matching the other intro slides. canMoveFurther is always true, so
 * the user can always continue past this page.
 */
package in.zenmetro.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

import com.mbcareapp.R;

public class ScreenDamageIntro extends SlideFragment {
    ImageView imageView;
    TextView titleView, descView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view becomes the fragment's view and is
        // attached by its container.
        View view = inflater.inflate(R.layout.custom_intro, container, false);


        imageView = view.findViewById(R.id.intro_img);
        titleView = view.findViewById(R.id.txtTitle);
        descView = view.findViewById(R.id.txtDesc);


        // The image and both texts are set once per view creation, so a recreated view shows the
        // same content.
        imageView.setImageResource(R.drawable.intro1);
        titleView.setText("Free Screen Damage Protection");

        descView.setText("India's First App Providing Free Screen Damage Protection.");



        return view;
    }

    @Override
    public int backgroundColor() {
        return R.color.introbg;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorAccent;
    }

    @Override
    public boolean canMoveFurther() {
        // No precondition here, so the slide never reports an error to the pager.
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Error";
    }
}
