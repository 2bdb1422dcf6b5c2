/*
 * Turns a touch on a view into a swipe and, for a leftward or upward swipe, opens the camera
 * package or its store page and then closes the host activity. onTouch stores the down point in
 * fields and measures the up point against it to pick one of four swipe callbacks, so each up is
 * only meaningful after its own down.
 */
package in.zenmetro.lockscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeCameraListener implements View.OnTouchListener {

    private Activity activity;
    private float downX, downY, upX, upY;

    public SwipeCameraListener(Activity activity) {
        this.activity = activity;
    }

    public void onSwipeRightToLeft() {
        Log.i("ActivitySwipeDetector", "RightToLeftSwipe!");
        openPackageOrMarket(activity, "com.android.camera");
        // This runs even when no app could be opened, since that failure is only logged.
        activity.finish();
    }

    public void onSwipeLeftToRight() {
        Log.i("ActivitySwipeDetector", "LeftToRightSwipe!");
    }

    public void onSwipeTopToBottom() {
        Log.i("ActivitySwipeDetector", "onTopToBottomSwipe!");
    }

    public void onSwipeBottomToTop() {
        Log.i("ActivitySwipeDetector", "onBottomToTopSwipe!");
        openPackageOrMarket(activity, "com.android.camera");
        activity.finish();
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the down event so this listener goes on to receive the
                // matching ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Down minus up makes a leftward or upward move positive; for example down x 300
                // and up x 120 give 180, over 100, so it counts as right to left.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > 100) {
                    // left or right
                    if (deltaX < 0) {
                        // Horizontal is tested first and always returns once past 100, so a
                        // diagonal swipe past 100 on both axes counts as horizontal.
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
                // Neither axis moved more than 100, so the touch is left unconsumed.
                return false;
            }
        }
        return false;
    }

    public void openPackageOrMarket(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launchable activity, so a view intent for its store page is built instead.
        if (launchIntent == null) {            // Market
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets startActivity work when the context is not an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the intent, such as a store link with no store installed, the failure
        // is logged rather than thrown.
        try {
            context.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            Log.i("ActivitySwipeDetector", "Nothing opens " + launchIntent);
        }
    }
}
