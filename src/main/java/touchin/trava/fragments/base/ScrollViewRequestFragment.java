/*
 * Keeps the scroll offset of the fragment's ScrollView across pauses and view recreation, then
 * reapplies it once request data has arrived. The offset lives in scrollY: onPause reads it from
 * the view, onSaveInstanceState puts it in the bundle, onViewStateRestored reads it back, and
 * onRequestSuccess posts updatePositionAction to scroll there after 100 ms. scrollView is set in
 * onViewCreated and cleared in onDestroyView.
 */
package touchin.trava.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import touchin.trava.R;

public abstract class ScrollViewRequestFragment extends RequestFragment {

    private static final String SCROLL_Y_KEY = "ScrollY";

    View scrollView;

    int scrollY;

    /**
     * Scrolls only vertically; it reads scrollView when it runs, so it must not run after
     * onDestroyView has cleared the field.
     */
    private final Runnable updatePositionAction = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, scrollY);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a restore still waiting on the handler, so it cannot scroll the view after the
        // fragment has paused.
        getPostHandler().removeCallbacks(updatePositionAction);
        scrollY = scrollView.getScrollY();

    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        getPostHandler().postDelayed(updatePositionAction, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SCROLL_Y_KEY, scrollY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = findViewByType(ScrollView.class, getView());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            scrollY = savedInstanceState.getInt(SCROLL_Y_KEY, 0);
        }
    }

    @Override
    protected void updateMiniplayerVisibility() {
        // The view is absent before onViewCreated and after onDestroyView, and then the call does
        // nothing.
        if (scrollView != null) {
            scrollView.findViewById(R.id.playerBottomSpace).setVisibility(isMiniplayerVisible() ? View.VISIBLE : View.GONE);
        }
    }

}
