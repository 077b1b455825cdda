package com.gallator.growit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.fragments.ProjectDetailPagerFragment;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.projects.GProjectWrapper;
import com.gallator.growit.utility.SessionManager;
import com.koushikdutta.ion.Ion;

/**
 * Loads the project named by its id extra and shows it in ProjectDetailPagerFragment. Edits and a
 * deletion made there are handed back to the caller as the result.
 */
public class ProjectDetailsActivity extends BaseSessionActivity {

    private static final String PROJECT_ID_IDENTIFIER = "com.gallator.growit.project_id_identifier";
    private static final String PROJECT_UPDATE_IDENTIFIER = "com.gallator.growit.project.update_identifier";
    private static final String PROJECT_DATA = "com.gallator.growit.project.data";
    private static final String PROJECT_DELETED = "com.gallator.growit.project.deleted";

    private GProject mProject;
    private boolean mProjectUpdated = false;

    public static GProject currentProject(Intent intent) {
        return (GProject) intent.getSerializableExtra(PROJECT_DATA);
    }

    public static boolean wasProjectDeleted(Intent intent) {
        return intent.getBooleanExtra(PROJECT_DELETED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the shown fragment.
        if (savedInstanceState != null) {
            return;
        }

        int projectId = getIntent().getIntExtra(PROJECT_ID_IDENTIFIER, 0);
        GProjectUpdate update = (GProjectUpdate) getIntent().getSerializableExtra(PROJECT_UPDATE_IDENTIFIER);
        loadProject(projectId, update);
    }

    private void loadProject(int projectId, final GProjectUpdate update) {
        Ion.with(this)
                .load(Constants.getProjectDetailAPI(projectId, null))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GProjectWrapper>() {
                })
                .setCallback((error, result) -> {
                    if (error != null) {
                        SessionManager.netError();
                    }
                    if (result == null) {
                        return;
                    }
                    if (result.message != null && !result.message.isEmpty()) {
                        ErrorDialog.newInstance(result.message, "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else if (result.project != null) {
                        mProject = result.project;
                        ProjectDetailPagerFragment fragment = update == null
                                ? ProjectDetailPagerFragment.newInstance(mProject)
                                : ProjectDetailPagerFragment.newInstance(mProject, update);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.content_main, fragment)
                                .commitAllowingStateLoss();
                    }
                });
    }

    public void onProjectDeleted() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PROJECT_DELETED, true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void updateProjectFollowState(GProject project) {
        updateProjectInformation(project);
    }

    public void updateProjectPublicity(GProject project) {
        updateProjectInformation(project);
    }

    public void updateProjectInformation(GProject project) {
        mProject = project;
        mProjectUpdated = true;
    }

    @Override
    public void onBackPressed() {
        // The changed project is returned only when something changed.
        if (mProjectUpdated) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(PROJECT_DATA, mProject);
            setResult(RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }
}
