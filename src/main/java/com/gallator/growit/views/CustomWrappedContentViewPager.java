/*
 * A ViewPager whose height follows one chosen page view rather than the usual measurement. Callers
 * pass the visible page to measureCurrentView, which stores it and requests a layout. onMeasure
 * then measures that view with unbounded height and fixes the pager to exactly that height.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomWrappedContentViewPager extends ViewPager {

    private View currentView;

    public CustomWrappedContentViewPager(Context context) {
        super(context);
    }

    public CustomWrappedContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void measureCurrentView(View currentView) {
        this.currentView = currentView;
        requestLayout();
    }

    public int measureFragment(View view) {

        if (view == null)
            return 0;

        // Spec value 0 means UNSPECIFIED for both dimensions, so this returns the view's natural
        // height; a null view gives 0.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (currentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = 0;
        currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = currentView.getMeasuredHeight();
        if (h > height)
            height = h;

        // A page measuring 480 px pins the pager to exactly 480 px; a 0 px page pins it to 0 px.
        if (height > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        else
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
