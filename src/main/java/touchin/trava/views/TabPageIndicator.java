/*
 * Becomes the pager's page-change listener and builds one TextView tab per adapter page from
 * R.layout.item_tab. A tap on a tab sets the pager's item. The pager's onPageSelected then marks
 * that tab and scrolls it to the middle. The other two callbacks are only forwarded.
 */
package touchin.trava.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import touchin.trava.R;

/**
 * A scrollable row of tab titles for a ViewPager. Tapping a tab shows its page, and the tab of the
 * current page is selected. Page changes are passed on to the listener set here, since the
 * indicator itself listens to the pager.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Sole child of the scroll view; it holds the tabs in page order, so a child index is a page
     * index.
     */
    private final LinearLayout tabsLayout;
    private ViewPager viewPager;
    /**
     * Receives every pager callback after the indicator has handled it; may be null.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public TabPageIndicator(final Context context) {
        this(context, null);
    }

    public TabPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs stretch over the whole width; many scroll.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        addView(tabsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setCurrentTab(final int index) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Exactly one tab ends up selected, or none when index is out of range.
            tabsLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabsLayout.getChildAt(index);
        if (tab != null) {
            // Centres the tab: with a 400-pixel view and a 100-pixel tab at left 500, the scroll
            // goes to 350, which puts the tab at 150 to 250.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        setCurrentTab(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * The pager must already have its adapter; one tab is made per page.
     */
    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        // This replaces any listener the pager had, so other code receives page changes through
        // setOnPageChangeListener here.
        viewPager.setOnPageChangeListener(this);
        // Calling again rebuilds all tabs from the current adapter.
        tabsLayout.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, tabsLayout, false);
            tab.setText(adapter.getPageTitle(i));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    TabPageIndicator.this.viewPager.setCurrentItem(index);
                }
            });
            // Weight 1 shares spare width equally when the tabs together are narrower than the
            // view.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page now, so the tabs match before any page change is
        // reported.
        setCurrentTab(viewPager.getCurrentItem());
    }

}
