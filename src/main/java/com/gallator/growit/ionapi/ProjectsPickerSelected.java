/*
 * Serializable holder for the projects picked in a picker, able to return them whole or as their
 * ids.
 */
package com.gallator.growit.ionapi;

import com.gallator.growit.model.projects.GProject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectsPickerSelected implements Serializable {
    private List<GProject> mSelectedProjects;

    public ArrayList<Integer> getSelectedProjectIds() {
        // Null is returned when no list was set; an empty list gives an empty id list.
        if (mSelectedProjects == null) {
            return null;
        }

        ArrayList<Integer> projectsIds = new ArrayList<>();
        // Ids keep the order of the selected list, and duplicates stay in.
        for (GProject project : mSelectedProjects) {
            projectsIds.add(project.getId());
        }

        return projectsIds;
    }

    public List<GProject> getSelectedProjects() {
        return mSelectedProjects;
    }

    public void setSelectedProjects(List<GProject> selectedProjects) {
        mSelectedProjects = selectedProjects;
    }
}
