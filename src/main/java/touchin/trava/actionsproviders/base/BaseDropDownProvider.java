/*
 * Shows an adapter's items in a focusable popup list anchored below a view, and hands the tapped
 * item to the subclass's onItemSelected before closing the popup. The list is measured against the
 * screen size: its width comes from its widest row, and its height is capped at half the screen
 * height.
 */
package touchin.trava.actionsproviders.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import touchin.trava.R;
import touchin.trava.adapters.base.ProviderBasedAdapter;

public abstract class BaseDropDownProvider<TItem> {

    protected abstract void onItemSelected(TItem selectedItem);

    public void showDropDown(final ProviderBasedAdapter<TItem> adapter, final View anchorView) {
        // A null adapter shows nothing and builds no popup.
        if (adapter == null) {
            return;
        }
        ListView popupListView = (ListView) LayoutInflater.from(anchorView.getContext()).inflate(R.layout.dropdown_popup_list,
                null);
        popupListView.setAdapter(adapter);
        int width = 0;
        DisplayMetrics displayMetrics = anchorView.getResources().getDisplayMetrics();
        // AT_MOST with the screen size lets the list report its natural height, up to the screen
        // height.
        popupListView.measure(MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.AT_MOST));
        int height = popupListView.getMeasuredHeight();
        // The popup is as wide as its widest item
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with no recycled view and measured alone to find its natural
            // width.
            View view = popupListView.getAdapter().getView(i, null, popupListView);
            view.measure(MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.AT_MOST));
            if (width < view.getMeasuredWidth()) {
                width = view.getMeasuredWidth();
            }
        }
        // The window width adds the list padding on both sides, two border widths and a fixed 30
        // px. For example, a widest row of 200, padding of 8 on each side and a border of 2 give
        // 200 + 16 + 4 + 30 = 250.
        int windowWidth = width + popupListView.getPaddingLeft() + popupListView.getPaddingRight() + 2
                * anchorView.getResources().getDimensionPixelSize(R.dimen.dropdown_border_width)
                + 30;
        // On a 1920 px tall screen the popup is at most 960 px tall; shorter lists keep their
        // measured height.
        int maxHeight = displayMetrics.heightPixels / 2;
        int windowHeight = Math.min(height, maxHeight);
        final PopupWindow dropDownPopupWindow = new PopupWindow(popupListView, windowWidth, windowHeight);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TItem selectedItem = adapter.get(position);
                BaseDropDownProvider.this.onItemSelected(selectedItem);
                // The popup closes only after the callback, so the callback runs while the popup
                // is still showing.
                dropDownPopupWindow.dismiss();
            }
        });
        dropDownPopupWindow.setFocusable(true);
        dropDownPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The negative offsets shift the popup left and up by the list's padding, so the list
        // content lines up with the anchor's corner.
        dropDownPopupWindow.showAsDropDown(anchorView, -popupListView.getPaddingLeft(), -popupListView.getPaddingTop());
    }
}
