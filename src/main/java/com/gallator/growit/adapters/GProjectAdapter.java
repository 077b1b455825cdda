/*
 * Shows each GProject as a row with its name, location name and media count. Rows are inflated
 * from item_project_list, and their three TextViews are cached in a ViewHolder stored as the row's
 * tag. Items come from the adapter's own list through getItem; it starts empty and is filled by
 * callers.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallator.growit.R;
import com.gallator.growit.model.projects.GProject;

public class GProjectAdapter extends ArrayAdapter<GProject> {

    private class ViewHolder {
        TextView projectCountTextView;
        TextView projectLocationTextView;
        TextView projectNameTextView;
    }

    public GProjectAdapter(Context context) {
        // The resource id 0 is never used, because getView inflates its own layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_project_list, parent, false);
            viewHolder.projectNameTextView = (TextView) v.findViewById(R.id.project_name_textview);
            viewHolder.projectLocationTextView = (TextView) v.findViewById(R.id.project_location_textview);
            viewHolder.projectCountTextView = (TextView) v.findViewById(R.id.project_count_textview);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.projectNameTextView.setText(getItem(position).getName());
        viewHolder.projectLocationTextView.setText(getItem(position).getLocationName());
        // String.valueOf turns the count into text; an int passed straight to setText would be
        // read as a string resource id.
        viewHolder.projectCountTextView.setText(String.valueOf(getItem(position).getMediaCount()));
        return v;
    }
}
