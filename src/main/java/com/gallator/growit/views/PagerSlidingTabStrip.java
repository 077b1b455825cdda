/*
 * Tabs are built by setViewPager, which fills a horizontal LinearLayout with equal-weight
 * TextViews from the pager's adapter and attaches a private PageListener. That listener records
 * the scroll position and offset, redraws, restyles the tabs on selection and forwards each event
 * to the delegate. onDraw reads the same position and offset to place the indicator and draws
 * dividers between the tabs. The colour setters only change state and then redraw or restyle.
 * setViewPager has to run before tab styling does anything, because updateTabStyles returns early
 * while pager is null.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of text tabs, one per page of a ViewPager and of equal width, with an indicator line under
 * the current page that follows the swipe. Tapping a tab shows its page. The strip listens to the
 * pager itself and passes every page event on to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Its only children are the tabs, in page order, so a child's index is its page index; onDraw
     * and updateTabStyles both rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These sizes are converted from dp once, in the constructor, and are pixel values from then
     * on.
     */
    private final int indicatorHeight;
    private final int dividerPadding;
    private final int tabPadding;

    /**
     * This stays null until setViewPager is called.
     */
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * currentPosition and currentPositionOffset are set by onPageScrolled (and currentPosition
     * also by setViewPager) and read by onDraw. The offset is the fraction of the way to the next
     * page, from 0 up to but not including 1.
     */
    private int currentPosition;
    private float currentPositionOffset;

    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    /**
     * Text and selected text start with the same colour, so the selected tab looks like the others
     * until setSelectedTextColor changes it.
     */
    private int selectedTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width, so the weighted tabs share
        // that width. Without setWillNotDraw(false), a ViewGroup skips onDraw and the indicator
        // would never appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        // The cast truncates. For example, 3 dp at density 1.5 is 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page from the pager's adapter, titled with getPageTitle. The adapter must
     * already be set on the pager.
     */
    public void setViewPager(ViewPager pager) {
        // The field is stored before the loop because each tab's click lambda reads this.pager
        // when it is tapped.
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());

        // Clearing first means a later call rebuilds the tabs instead of adding more.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // An adapter with no pages gives no tabs, and onDraw then draws nothing.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The lambda captures the final copy, position, because the loop variable i is not
            // effectively final.
            tab.setOnClickListener(v -> this.pager.setCurrentItem(position));
            // A width of 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // This seeds the indicator from the pager, so it sits on the right tab before any scroll
        // event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Indicator and divider colours are used only in onDraw, so a redraw is enough; the text
        // colour setters below must restyle the tabs instead.
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    private void updateTabStyles() {
        if (pager == null) {
            return;
        }
        // The selection comes from the pager rather than currentPosition, which during a swipe is
        // the left-hand page, not the chosen one.
        int selected = pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // This return guards the getChildAt(currentPosition) call below when there are no tabs.
        if (tabCount == 0) {
            return;
        }
        int height = getHeight();

        // The indicator slides from the current tab towards the next one as the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Example: at position 1 with offset 0.25, tab 1 spans 100 to 200 and tab 2 spans 200 to
        // 300. The indicator then spans 125 to 225. The last tab has no next tab, so it is
        // skipped.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (nextTab.getLeft() - left);
            right += currentPositionOffset * (nextTab.getRight() - right);
        }
        indicatorPaint.setColor(indicatorColor);
        // The indicator is a bar along the strip's bottom edge, indicatorHeight tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);

        dividerPaint.setColor(dividerColor);
        // A divider goes at the right edge of every tab except the last, inset by dividerPadding
        // at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * This listener is an inner class, so it writes the strip's fields directly.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The strip stores the values and redraws first, then forwards the event.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
