package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallator.growit.R;
import com.gallator.growit.model.projects.GProject;

/**
 * Picker list of projects, showing a check on projects that are selected or already hold the
 * media.
 */
public class ProjectsPickerAdapter extends ArrayAdapter<GProject> {

    Context mContext;

    public ProjectsPickerAdapter(Context context) {
        // Resource 0 is never inflated, because getView inflates its own layout.
        super(context, 0);
        mContext = context;
    }

    private class ViewHolder {
        TextView projectNameTextView;
        TextView projectPlantCountTextView;
        ImageView mSelectedImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        GProject project = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_project_picker_list, parent, false);
            viewHolder.projectNameTextView = (TextView) convertView.findViewById(R.id.project_name_textview);
            viewHolder.projectPlantCountTextView = (TextView) convertView.findViewById(R.id.project_plant_count_textview);
            viewHolder.mSelectedImageView = (ImageView) convertView.findViewById(R.id.selected_check_image_view);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        viewHolder.projectNameTextView.setText(project.getName());
        // String.valueOf is needed; setText with a bare int would look it up as a string resource
        // id.
        viewHolder.projectPlantCountTextView.setText(String.valueOf(project.getMediaCount()));

        // Both branches set the icon, so a recycled row never keeps the previous project's check.
        if (project.isSelected() || project.getMediaAlreadyAdded()) {
            viewHolder.mSelectedImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.exit_follow_check));
        } else {
            viewHolder.mSelectedImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_rest));
        }


        // Return the completed view to render on screen
        return convertView;
    }

}
