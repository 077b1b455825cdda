/*
 * Makes a TableLayout act as one single-choice radio group that spans several rows. Each TableRow
 * added gets its direct RadioButton children wired to this layout's click handler. That handler
 * unchecks the previous choice, checks the clicked button and reports it to a listener. Clicks and
 * select share one selected-button field, which the getters read. Every child added must be a
 * TableRow, since both addView overrides cast it.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class RadioGroupTableLayout extends TableLayout implements View.OnClickListener{

    /**
     * This is the one button the layout treats as checked. It is null until the first click or
     * select, and while it is null the getters return -1 or an empty string.
     */
    private RadioButton mSelectedRadioButton;

    private RadioGroupTableLayoutListener mListener;

    public RadioGroupTableLayout(Context context) {
        super(context);
    }

    public RadioGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only direct children of the row are examined, so radio buttons nested deeper inside the row
     * get no listener and stay outside the group.
     */
    private void setChildrenOnClickListener(TableRow tableRow) {
        int c = tableRow.getChildCount();
        for (int i=0; i < c; i++) {
            View v = tableRow.getChildAt(i);
            if (v instanceof RadioButton) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow) child);
    }

    public int getCheckedRadioButtonId() {
        return mSelectedRadioButton != null ? mSelectedRadioButton.getId() : -1;
    }

    public interface RadioGroupTableLayoutListener{
        public void OnChecked(RadioButton v);
    }

    public String getCheckedRadioButtonText() {
        return mSelectedRadioButton != null ? mSelectedRadioButton.getText().toString() : "";
    }

    @Override
    public void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        // The buttons sit in separate rows with no shared RadioGroup, so unchecking the previous
        // one by hand is what keeps at most one checked.
        if (mSelectedRadioButton != null) {
            mSelectedRadioButton.setChecked(false);
        }

        radioButton.setChecked(true);
        mSelectedRadioButton = radioButton;

        // The listener runs on every click, even a click on the already selected button.
        mListener.OnChecked(radioButton);
    }

    /**
     * This assumes two buttons per row: position 5 maps to row 5 / 2 = 2 and column 5 % 2 = 1.
     * Unlike a click, it does not call the listener.
     */
    public void select(int position) {
        TableRow row = (TableRow) this.getChildAt(position / 2);
        RadioButton rb = (RadioButton) row.getChildAt(position % 2);
        if (mSelectedRadioButton != null) {
            mSelectedRadioButton.setChecked(false);
        }
        rb.setChecked(true);
        mSelectedRadioButton = rb;
    }

    public void setRadioGroupTableLayoutListener(RadioGroupTableLayoutListener listener){
        mListener = listener;
    }
}
