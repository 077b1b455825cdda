/*
 * Supplies the pages of a project detail screen: tab 0 shows the project details, and tab 1 shows
 * its updates, optionally starting from a given update. The page count is whatever the caller
 * passes, and any position past 1 gets a plain BaseSessionFragment.
 */
package com.gallator.growit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallator.growit.fragments.BaseSessionFragment;
import com.gallator.growit.fragments.ProjectDetailsFragment;
import com.gallator.growit.fragments.ProjectUpdatesFragment;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;

public class ProjectDetailPagerAdapter extends FragmentPagerAdapter {

    private int mNumOfTabs;
    /**
     * Null when the three-argument constructor is used; passed as is to the updates page.
     */
    GProjectUpdate mUpdate;
    GProject mProject;

    public ProjectDetailPagerAdapter(FragmentManager fm, int numOfTabs, GProject project) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.mProject = project;
    }

    public ProjectDetailPagerAdapter(FragmentManager fm, int numOfTabs, GProject project, GProjectUpdate update) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.mProject = project;
        this.mUpdate = update;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // With a project and an id, the details page is created for that id; with a null
                // id it is created without arguments; with no project a BaseSessionFragment is
                // shown.
                if(mProject != null){
                    if(mProject.getId() != null){
                        return ProjectDetailsFragment.Companion.newInstance(mProject.getId());
                    }
                    return new ProjectDetailsFragment();
                }
                return new BaseSessionFragment();
            case 1:
                return ProjectUpdatesFragment.newInstance(mProject, mUpdate);

            default:
                return new BaseSessionFragment();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
