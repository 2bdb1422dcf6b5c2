// Stand-in for the intro-slides library's slide (not served): a fragment with a background colour,
// a buttons colour, a move-on rule and the permissions it needs. Slides built by
// SlideFragmentBuilder show an image, a title and a description. Written from its callers in
// in.zenmetro.intro and IntroActivity.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideFragment extends Fragment {
    int backgroundColor, buttonsColor, image;
    String[] neededPermissions = new String[0];
    String title, description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(image);
        view.addView(imageView);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        view.addView(titleView);
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        view.addView(descriptionView);
        return view;
    }

    public int backgroundColor() {
        return backgroundColor;
    }

    public int buttonsColor() {
        return buttonsColor;
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }
}
