// Stand-in for the intro-slides library's slide builder (not served): colours, needed permissions,
// image, title and description, then a() builds the slide. Written from its caller in
// in.zenmetro.IntroActivity.
package agency.tango.materialintroscreen;

public class e {
    private final SlideFragment slide = new SlideFragment();

    public e a(int backgroundColor) {
        slide.backgroundColor = backgroundColor;
        return this;
    }

    public e b(int buttonsColor) {
        slide.buttonsColor = buttonsColor;
        return this;
    }

    public e a(String[] neededPermissions) {
        slide.neededPermissions = neededPermissions;
        return this;
    }

    public e c(int image) {
        slide.image = image;
        return this;
    }

    public e a(String title) {
        slide.title = title;
        return this;
    }

    public e b(String description) {
        slide.description = description;
        return this;
    }

    public SlideFragment a() {
        return slide;
    }
}
