/*
 * Closes the host activity when the user swipes upward on a view, while the other three swipe
 * directions only log. onTouch keeps the down point in fields and measures the up point against
 * it, so each gesture needs its down event first.
 */
package in.zenmetro.lockscreen;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDismissListener implements View.OnTouchListener {

    private Activity activity;
    private float downX, downY, upX, upY;

    public SwipeDismissListener(Activity activity) {
        this.activity = activity;
    }

    public void onSwipeRightToLeft() {
        Log.i("ActivitySwipeDetector", "RightToLeftSwipe!");
    }

    public void onSwipeLeftToRight() {
        Log.i("ActivitySwipeDetector", "LeftToRightSwipe!");
    }

    public void onSwipeTopToBottom() {
        Log.i("ActivitySwipeDetector", "onTopToBottomSwipe!");
    }

    public void onSwipeBottomToTop() {
        Log.i("ActivitySwipeDetector", "onBottomToTopSwipe!");
        activity.finish();
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Claiming the down event lets this listener receive the matching ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Positive deltas mean the finger moved left or up; for example down y 800 and up
                // y 500 give 300, over 100, so it counts as bottom to top and dismisses.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > 100) {
                    // left or right
                    if (deltaX < 0) {
                        // Horizontal wins: a diagonal swipe past 100 on both axes never reaches
                        // the vertical check, so it cannot dismiss.
                        this.onSwipeLeftToRight();
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onSwipeRightToLeft();
                        return true;
                    }
                } else {
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + 100);
                }
                // swipe vertical?
                if (Math.abs(deltaY) > 100) {
                    // top or down
                    if (deltaY < 0) {
                        this.onSwipeTopToBottom();
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onSwipeBottomToTop();
                        return true;
                    }
                } else {
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + 100);
                }
                // Neither axis moved more than 100, so the event is left unconsumed.
                return false;
            }
        }
        return false;
    }
}
