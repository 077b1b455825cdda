/*
 * Shows project search results as project cards, with all per-row binding handed to a
 * FeedProjectViewHolder kept on each row view's tag. updateProject lets a caller push a change for
 * one project: it finds the matching object in mData by id, copies the changed fields onto it and
 * redraws the list.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallator.growit.R;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.viewholders.FeedProjectViewHolder;

import java.util.List;

public class GSRProjectAdapter extends SearchtermAdapter<GProject> {

    Context mContext;
    int mLayoutResourceId;
    List<GProject> mData;

    public GSRProjectAdapter(Context mContext, int resource, List<GProject> objects) {
        super(mContext, resource, objects);
        this.mContext = mContext;
        mLayoutResourceId = resource;
        mData = objects;
    }

    /**
     * Linear scan that returns the first project with an equal id. It returns null when nothing
     * matches, including when the list is empty.
     */
    private GProject findProjectById(int id) {
        GProject project = null;

        for(GProject gProject : mData) {
            if(gProject.getId() == id) {
                project = gProject;
                break;
            }
        }

        return project;
    }

    @Override
    public GProject getItem(int position) {
        return super.getItem(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        final FeedProjectViewHolder projectViewHolder;

        if (convertView == null) {
            // Always inflates item_project_card, whatever layout id was passed to the constructor.
            convertView = inflater.inflate(R.layout.item_project_card, parent, false);


            projectViewHolder = new FeedProjectViewHolder(convertView, context);
            convertView.setTag(projectViewHolder);
        } else {
            projectViewHolder = (FeedProjectViewHolder) convertView.getTag();
        }

        // Reads the row through the superclass's getItem rather than from mData directly.
        final GProject projectItem = getItem(position);

        projectViewHolder.bindProjectItem(projectItem, position);

        return convertView;
    }

    public void updateData(List<GProject> list) {
        clear();
        addAll(list);
    }

    public void updateProject(int id, GProject updatedProject) {
        GProject existingProject = findProjectById(id);

        // An unknown id is ignored. Only follow state, visibility, main image and name are copied
        // onto the existing object and every other field keeps its old value. Because the object
        // is changed in place, notifyDataSetChanged is enough to redraw it.
        if(existingProject != null) {
            existingProject.setFollowedByUser(updatedProject.isFollowedByUser());
            existingProject.setPublic(updatedProject.isPublic());
            existingProject.setMainImageUrl(updatedProject.getMainImageUrl());
            existingProject.setName(updatedProject.getName());

            notifyDataSetChanged();
        }
    }
}
