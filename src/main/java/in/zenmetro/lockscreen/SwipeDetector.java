/*
 * Touch listener that records where a touch starts and compares it with where it lifts. A
 * horizontal move longer than 100 pixels is tested first, then a vertical one. Left-to-right and
 * bottom-to-top swipes open the dialer and finish the activity; the other two directions only log.
 */
package in.zenmetro.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
    private float downX,upX,downY,upY;
    private Activity activity;

    public SwipeDetector(Activity activity)
    {
        this.activity = activity;
    }

    public void onRightToLeftSwipe(){
        Log.i(TAG, "RightToLeftSwipe!");
    }

    public void onLeftToRightSwipe(){
        Log.i(TAG, "LeftToRightSwipe!");
        Intent dialPadIntent = new Intent(Intent.ACTION_DIAL);
        activity.startActivity(dialPadIntent);
        activity.finish();
    }

    public void onTopToBottomSwipe(){
        Log.i(TAG, "onTopToBottomSwipe!");
    }

    public void onBottomToTopSwipe(){
        Log.i(TAG, "onBottomToTopSwipe!");
        Intent dialPadIntent = new Intent(Intent.ACTION_DIAL);
        activity.startActivity(dialPadIntent);
        activity.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            // Returning true on the down event keeps the touch stream coming, so the matching up
            // event reaches this listener.
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // The deltas are start minus end, so a negative deltaX means the finger moved
                // right. For example, a touch going down at x 50 and up at x 200 gives -150, which
                // is a left-to-right swipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if(Math.abs(deltaX) > MIN_DISTANCE){
                    // left or right
                    if (deltaX < 0) { this.onLeftToRightSwipe(); return true; }
                    if (deltaX > 0) { this.onRightToLeftSwipe(); return true; }
                }
                else {
                    Log.i(TAG, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                }

                // swipe vertical?
                if(Math.abs(deltaY) > MIN_DISTANCE){
                    // top or down
                    if (deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                    if (deltaY > 0) { this.onBottomToTopSwipe(); return true; }
                }
                else {
                    Log.i(TAG, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);

                    return false; // We don't consume the event
                }

                return false;
            }
        }
        return false;
    }

    /**
     * Swipe threshold in the event's pixel coordinates; a move must be strictly longer than this
     * to count.
     */
    private static final int MIN_DISTANCE = 100;
    private static final String TAG = "ActivitySwipeDetector";
}
