/*
 * Turns horizontal flings on the miniplayer into next or previous track commands; the distance
 * threshold is the paging touch slop and the speed threshold the minimum fling velocity, both
 * scaled for the screen.
 */
package touchin.trava.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import touchin.trava.application.App;

class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    final MainActivity mainActivity;

    private final ViewConfiguration vc;
    private final int swipeMinDistance;
    private final int swipeThresholdVelocity;

    MyGestureDetector(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        vc = ViewConfiguration.get(mainActivity);
        swipeMinDistance = vc.getScaledPagingTouchSlop();
        swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // False keeps the down event unconsumed, so the miniplayer views still handle their own
        // clicks.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            if (mainActivity.currentTrack != null) {
                float leftwardDistance = e1.getX() - e2.getX();
                float rightwardDistance = e2.getX() - e1.getX();

                // A leftward fling plays the next track, a rightward one the previous; speed is
                // compared by absolute value, so direction comes only from the distance.
                if ((leftwardDistance > swipeMinDistance) && (Math.abs(velocityX) > swipeThresholdVelocity)) {
                    App.getInstance().getMediaPlayerService().next();
                } else if ((rightwardDistance > swipeMinDistance) && (Math.abs(velocityX) > swipeThresholdVelocity)) {
                    App.getInstance().getMediaPlayerService().prev();
                }
                // With a track loaded the fling counts as handled even when below both thresholds.
                result = true;

            }

        } catch (Exception e) {
        }
        // An exception thrown before result is set leaves it false.
        return result;
    }

}
