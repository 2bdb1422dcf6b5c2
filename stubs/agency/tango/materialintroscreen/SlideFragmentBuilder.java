// Stand-in for the intro-slides library's slide builder (not served): colours, needed permissions,
// image, title and description, then build() builds the slide. Written from its caller in
// in.zenmetro.IntroActivity.
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {
    private final SlideFragment slide = new SlideFragment();

    public SlideFragmentBuilder backgroundColor(int backgroundColor) {
        slide.backgroundColor = backgroundColor;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int buttonsColor) {
        slide.buttonsColor = buttonsColor;
        return this;
    }

    public SlideFragmentBuilder neededPermissions(String[] neededPermissions) {
        slide.neededPermissions = neededPermissions;
        return this;
    }

    public SlideFragmentBuilder image(int image) {
        slide.image = image;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        slide.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        slide.description = description;
        return this;
    }

    public SlideFragment build() {
        return slide;
    }
}
