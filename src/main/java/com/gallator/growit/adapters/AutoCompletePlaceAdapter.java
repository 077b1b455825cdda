package com.gallator.growit.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Place suggestions shown under an AutoCompletePlaceTextView, one line each. The view clears it
 * before every new lookup.
 */
public class AutoCompletePlaceAdapter extends ArrayAdapter<String> {

    public AutoCompletePlaceAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }
}
