/*
 * Base fragment for request-driven screens that show data in an AbsListView, located by type in
 * the fragment's view. It routes item clicks according to a selection type and keeps the scroll
 * position and checked items across pauses and recreation. onPause records the first visible
 * position, its top offset and, outside action mode, the checked positions. onSaveInstanceState
 * writes these to the bundle and onViewStateRestored reads them back. After a successful request,
 * if that state has not been applied since the last pause, a delayed runnable calls
 * restoreListViewState. The isInActionMode flag, kept by SelectionModeCallback, decides whether
 * clicks toggle checks or open items.
 */
package touchin.trava.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import touchin.trava.adapters.base.CheckableItemsAdapter;
import touchin.trava.util.screen.Metrics;

public abstract class AbsListRequestFragment extends RequestFragment {

    private static final String LIST_POSITION_KEY = "ListPosition";
    private static final String LIST_TOP_MARGIN_KEY = "ListTopMargin";
    private static final String CHECKED_ITEMS_KEY = "CheckedItems";

    /**
     * None sends clicks to onItemClick, SingleChoice and MultipleChoice toggle the clicked item's
     * check, and SelectionMode toggles only inside an action mode started by a long press, opening
     * items otherwise.
     */
    public enum SelectionType {
        None,
        SingleChoice,
        MultipleChoice,
        SelectionMode;
    }

    /**
     * Set in onViewCreated and nulled in onDestroyView; onPause, onResume and restoreListViewState
     * use it without a null check, so they rely on the view existing.
     */
    AbsListView absListView;
    boolean isInActionMode;

    private int listPosition;
    private int listTopMargin;

    private List<Integer> checkedItems;

    /**
     * False until restoreListViewState runs and reset on every pause, so the next successful
     * request applies the saved state again.
     */
    private boolean isListViewStateValid;

    public AbsListRequestFragment() {
        super();
        isInActionMode = false;
        isListViewStateValid = false;
    }

    /**
     * Called with a header-adjusted position, so a long press on a header gives a negative index;
     * that still starts the action mode but checks nothing.
     */
    protected void activateSelectionMode(final int position) {
        if (!isInActionMode) {
            if (position >= 0) {
                getAdapter().setItemChecked(position, true, false);
            }
            getSherlockActivity().startActionMode(getSelectionModeCallback());
        }
    }

    protected void clearListPosition() {
        listPosition = 0;
        listTopMargin = 0;
    }

    /**
     * A ListView wraps its adapter in HeaderViewListAdapter when headers or footers are added, so
     * the wrapped adapter is unwrapped first; the cast assumes a CheckableItemsAdapter and returns
     * null when there is no list view.
     */
    public CheckableItemsAdapter getAdapter() {
        if (absListView == null) {
            return null;
        } else {
            final ListAdapter adapter = absListView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                return (CheckableItemsAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            } else {
                return (CheckableItemsAdapter) adapter;
            }
        }
    }

    public int getListPosition() {
        return listPosition;
    }

    protected SelectionType getSelectionType() {
        return SelectionType.None;
    }

    protected ActionMode.Callback getSelectionModeCallback() {
        return null;
    }

    @Override
    public void onDestroyView() {
        getAdapter().setProvider(null);
        super.onDestroyView();
        // Cleared after super so that getAdapter is still usable above and later calls see no list
        // view.
        absListView = null;
    }

    protected abstract void onItemClick(int position);

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending restore so it cannot run against the paused list.
        getPostHandler().removeCallbacks(updatePositionAction);
        listPosition = absListView.getFirstVisiblePosition();
        final View topView = absListView.getChildAt(0);
        // The first child's top is its pixel offset from the list top and goes negative when it is
        // partly scrolled off: with row 5 showing 40 px below the top edge, this stores 5 and -40,
        // and setSelectionFromTop(5, -40) reproduces it.
        listTopMargin = topView != null ? topView.getTop() : 0;
        // In action mode this stores null, so checks made during the action mode are not saved or
        // restored.
        checkedItems = !isInActionMode && (getAdapter() != null) ? getAdapter().getCheckedPositions() : null;
        isListViewStateValid = false;
    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        if (!isListViewStateValid) {
            // The restore runs 100 ms later through the post handler rather than at once, and only
            // when the state has not already been applied since the last pause.
            getPostHandler().postDelayed(updatePositionAction, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        absListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions reported by a ListView include its header views
                position -= absListView instanceof ListView ? ((ListView) absListView).getHeaderViewsCount() : 0;
                // A negative position means a header was clicked, and it is ignored; with one
                // header, a click on row 3 reaches the switch as position 2.
                if (position >= 0) {
                    final CheckableItemsAdapter adapter = getAdapter();
                    switch (getSelectionType()) {
                        case None:
                            AbsListRequestFragment.this.onItemClick(position);
                            break;
                        case SingleChoice:
                            // Unlike the other modes, this passes true as the third argument to
                            // setItemChecked.
                            adapter.setItemChecked(position, !adapter.isItemChecked(position), true);
                            onSelectionChanged();
                            break;
                        case MultipleChoice:
                            adapter.setItemChecked(position, adapter.isItemChecked(position) ? false : true, false);
                            onSelectionChanged();
                            break;
                        case SelectionMode:
                            if (isInActionMode) {
                                adapter.setItemChecked(position, adapter.isItemChecked(position) ? false : true, false);
                                onSelectionChanged();
                            } else {
                                AbsListRequestFragment.this.onItemClick(position);
                            }
                            break;
                    }
                }
            }
        });
        // The long-click listener is only registered for SelectionMode; returning true consumes
        // the press so no click follows it.
        if (getSelectionType() == SelectionType.SelectionMode) {
            absListView.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final int offset = absListView instanceof ListView ? ((ListView) absListView).getHeaderViewsCount() : 0;
                    activateSelectionMode(position - offset);
                    return true;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LIST_POSITION_KEY, listPosition);
        outState.putInt(LIST_TOP_MARGIN_KEY, listTopMargin);
        // When checkedItems is null the key is left out of the bundle.
        if (checkedItems != null) {
            final Integer[] tmp = new Integer[checkedItems.size()];
            checkedItems.toArray(tmp);
            // The Integer list is copied into a boxed array and unboxed, because a Bundle stores
            // only primitive int arrays.
            outState.putIntArray(CHECKED_ITEMS_KEY, ArrayUtils.toPrimitive(tmp));
        }
    }

    protected void onSelectionChanged() {
        getSherlockActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        absListView = findViewByType(AbsListView.class, getView());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt(LIST_POSITION_KEY, 0);
            listTopMargin = savedInstanceState.getInt(LIST_TOP_MARGIN_KEY, 0);
            final int[] items = savedInstanceState.getIntArray(CHECKED_ITEMS_KEY);
            // A missing key gives an empty list rather than null, so restoreListViewState still
            // checks nothing but calls onSelectionChanged.
            checkedItems = Arrays.asList(ArrayUtils.toObject(items != null ? items : new int[] {}));
        }
    }

    /**
     * Only a ListView gets the saved top offset back; other AbsListView types are positioned at
     * the item alone.
     */
    protected void restoreListViewState() {
        if (absListView instanceof ListView) {
            ((ListView) absListView).setSelectionFromTop(listPosition, listTopMargin);
        } else {
            absListView.setSelection(listPosition);
        }
        if (checkedItems != null) {
            final CheckableItemsAdapter adapter = getAdapter();
            for (final Integer checkedPos : checkedItems) {
                adapter.setItemChecked(checkedPos, true, false);
            }
            onSelectionChanged();
        }
        isListViewStateValid = true;
    }

    @Override
    protected void updateMiniplayerVisibility() {
        // Does nothing before the list view is found or after it is released.
        if (absListView != null) {
            if (isMiniplayerVisible()) {
                getAdapter().setPaddingBottom(Metrics.MINIPLAYER_HEIGHT);
            } else {
                getAdapter().setPaddingBottom(0);
            }
        }
    }

    // restores scroll position and checked items once the list has its data
    private final Runnable updatePositionAction = new Runnable() {

        @Override
        public void run() {
            restoreListViewState();
        }

    };

    /**
     * Subclasses add the menu handling; creating the mode sets the flag and returns true so the
     * mode starts, and destroying it resets the flag and clears every check.
     */
    public abstract class SelectionModeCallback implements ActionMode.Callback {

        protected SelectionModeCallback() {}

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            isInActionMode = true;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            isInActionMode = false;
            getAdapter().clearChecks();
        }
    }
}
