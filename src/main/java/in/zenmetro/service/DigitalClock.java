package in.zenmetro.service;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the current time, in the device's 12 or 24 hour style, and keeps it current while it is
 * attached to a window.
 */
public class DigitalClock extends TextView {

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showTime();
            postDelayed(ticker, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    void showTime() {
        setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm", System.currentTimeMillis()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(ticker);
    }
}
