// Stand-in for the intro-slides library's message button (not served): the listener and text that
// a slide's extra button shows. Written from its caller in in.zenmetro.IntroActivity.
package agency.tango.materialintroscreen;

import android.view.View;

public class MessageButtonBehaviour {
    final View.OnClickListener listener;
    final String text;

    public MessageButtonBehaviour(View.OnClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }
}
