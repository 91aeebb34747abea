/*
 * Resizes the miniplayer by rewriting its layout height on each frame over 500 ms, toward the full
 * miniplayer dimension when growing or toward a 1dp height when shrinking.
 */
package touchin.trava.activities;

import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import touchin.trava.R;

class MiniplayerAnimation extends Animation implements Animation.AnimationListener {

    final MainActivity mainActivity;

    private final int miniplayerHeight;
    private final int padding;
    private final boolean isGrowing;

    @SuppressWarnings("deprecation")
    public MiniplayerAnimation(MainActivity mainActivity, boolean isGrowing) {
        this.mainActivity = mainActivity;
        miniplayerHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.common_miniplayer_height);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mainActivity.getResources().getDisplayMetrics());
        this.isGrowing = isGrowing;
        setDuration(500);
        setAnimationListener(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int currentHeight = mainActivity.miniplayer.getLayoutParams().height;
        int targetHeight;
        if (isGrowing) {
            // Each frame steps from the height the last frame left, not from a start height:
            // growing from 0 toward 100 px, time 0.5 gives 50 and the next frame at 0.6 gives 50 +
            // 30 = 80.
            targetHeight = currentHeight + (int) ((float) (miniplayerHeight - currentHeight) * interpolatedTime);
        } else {
            targetHeight = currentHeight - (int) ((float) (currentHeight - padding) * interpolatedTime);
        }
        if (targetHeight != currentHeight) {
            mainActivity.miniplayer.getLayoutParams().height = targetHeight;
            mainActivity.miniplayer.requestLayout();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Pins the shrunk height at exactly the 1dp padding however the last frames rounded;
        // growing has no such pin.
        if (!isGrowing) {
            mainActivity.miniplayer.getLayoutParams().height = padding;
            mainActivity.miniplayer.requestLayout();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public boolean willChangeBounds() {
        // True because the animation changes the view's layout size, not only how it is drawn.
        return true;
    }

}
