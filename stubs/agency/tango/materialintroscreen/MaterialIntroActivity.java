// Stand-in for the intro-slides library's intro activity (not served): shows one slide at a time
// with a next control, asks a slide's needed permissions before moving on, and calls
// onLastSlidePassed() after the last slide. Written from its callers in in.zenmetro.IntroActivity.
package agency.tango.materialintroscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> messageButtons = new ArrayList<>();
    private FrameLayout slideContainer;
    private Button messageButton;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        slideContainer = new FrameLayout(this);
        slideContainer.setId(View.generateViewId());
        root.addView(slideContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        messageButton = new Button(this);
        root.addView(messageButton);
        Button nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        root.addView(nextButton);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            show(0);
        }
    }

    public void addSlide(SlideFragment slide) {
        addSlide(slide, null);
    }

    public void addSlide(SlideFragment slide, MessageButtonBehaviour button) {
        slides.add(slide);
        messageButtons.add(button);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onLastSlidePassed() {
    }

    private void show(int index) {
        current = index;
        SlideFragment slide = slides.get(index);
        slideContainer.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        getSupportFragmentManager().beginTransaction().replace(slideContainer.getId(), slide).commitNow();
        MessageButtonBehaviour button = messageButtons.get(index);
        messageButton.setVisibility(button == null ? View.GONE : View.VISIBLE);
        if (button != null) {
            messageButton.setText(button.text);
            messageButton.setOnClickListener(button.listener);
            messageButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        }
    }

    /**
     * The library shows its slides in a swipeable pager, while in this stub slides move only
     * through this Next button.
     */
    private void next() {
        SlideFragment slide = slides.get(current);
        if (!slide.canMoveFurther()) {
            showMessage(slide.cantMoveFurtherErrorMessage());
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : slide.neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 15621);
        } else if (current + 1 < slides.size()) {
            show(current + 1);
        } else {
            onLastSlidePassed();
        }
    }
}
