/*
 * Fetches a project by the id extra with Ion, sending the session token, and on success adds
 * ProjectDetailPagerFragment, given the optional GProjectUpdate extra when present. The pager's
 * pages call back here: card options go to PlantCardOptionsHelper, whose context and listener this
 * activity sets on each resume, and the plants page is reloaded or trimmed after edits, deletes
 * and removals. Project changes are stored in mProject and flagged, then returned under
 * PROJECT_DATA on back; a deletion returns PROJECT_DELETED and closes the screen. Callers read
 * these with currentProject and wasProjectDeleted.
 */
package com.gallator.growit.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.fragments.PlantDetailReportDialogFragment;
import com.gallator.growit.fragments.ProjectDetailPagerFragment;
import com.gallator.growit.fragments.ProjectDetailsFragment;
import com.gallator.growit.interfaces.ActionListener;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.projects.GProjectWrapper;
import com.gallator.growit.util.PlantCardOptionsHelper;
import com.gallator.growit.utility.SessionManager;
import com.koushikdutta.ion.Ion;

/**
 * Loads the project named by its id extra and shows it in ProjectDetailPagerFragment. Edits and a
 * deletion made there are handed back to the caller as the result. It hosts the options of the
 * cards on the plants page; their results show on that page.
 */
public class ProjectDetailsActivity extends BaseSessionActivity implements ActionListener,
        PlantDetailReportDialogFragment.ActionListener, PlantCardOptionsHelper.HelperActionListener {

    /**
     * Extra keys: the first two are request extras read in onCreate, the last two are result
     * extras read by the static accessors.
     */
    private static final String PROJECT_ID_IDENTIFIER = "com.gallator.growit.project_id_identifier";
    private static final String PROJECT_UPDATE_IDENTIFIER = "com.gallator.growit.project.update_identifier";
    private static final String PROJECT_DATA = "com.gallator.growit.project.data";
    private static final String PROJECT_DELETED = "com.gallator.growit.project.deleted";

    private GProject mProject;
    /**
     * Set by updateProjectInformation; onBackPressed returns a result only while this is true.
     */
    private boolean mProjectUpdated = false;

    /**
     * Null when the result holds no project, as when nothing changed before back was pressed.
     */
    public static GProject currentProject(Intent intent) {
        return (GProject) intent.getSerializableExtra(PROJECT_DATA);
    }

    public static boolean wasProjectDeleted(Intent intent) {
        return intent.getBooleanExtra(PROJECT_DELETED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the shown fragment, if one was added.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.content_main) != null) {
            return;
        }

        // A missing id extra becomes 0 and is still requested.
        int projectId = getIntent().getIntExtra(PROJECT_ID_IDENTIFIER, 0);
        GProjectUpdate update = (GProjectUpdate) getIntent().getSerializableExtra(PROJECT_UPDATE_IDENTIFIER);
        loadProject(projectId, update);
    }

    private void loadProject(int projectId, final GProjectUpdate update) {
        // The response is parsed into GProjectWrapper, which carries either an error message or
        // the project.
        Ion.with(this)
                .load(Constants.getProjectDetailAPI(projectId, null))
                .setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GProjectWrapper>() {
                })
                .setCallback((error, result) -> {
                    // A network error is reported, but a non-null result is still handled below.
                    if (error != null) {
                        SessionManager.netError();
                    }
                    if (result == null) {
                        return;
                    }
                    // A non-empty server message wins over any project in the same response, and
                    // no fragment is added.
                    if (result.message != null && !result.message.isEmpty()) {
                        ErrorDialog.newInstance(result.message, "Error").show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else if (result.project != null) {
                        mProject = result.project;
                        ProjectDetailPagerFragment fragment = update == null
                                ? ProjectDetailPagerFragment.newInstance(mProject)
                                : ProjectDetailPagerFragment.newInstance(mProject, update);
                        // The callback can arrive after the activity saved its state, when commit
                        // would throw IllegalStateException; this commit risks losing the add
                        // instead.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.content_main, fragment)
                                .commitAllowingStateLoss();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlantCardOptionsHelper keeps one context and listener, so setting them on each resume
        // sends its results to whichever screen is in front.
        PlantCardOptionsHelper.Companion.setContext(this);
        PlantCardOptionsHelper.Companion.setHelperListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card's edit screen or detail tells of an edited or deleted card.
        if (resultCode == Constants.PHOTO_EDIT_RESULT_CODE && plantsPage() != null) {
            plantsPage().load();
        }
    }

    /** The plants page of the shown project, once it is there. */
    private ProjectDetailsFragment plantsPage() {
        // The pager fragment holds its pages in its child fragment manager, so the search goes two
        // levels deep and returns the first ProjectDetailsFragment found.
        for (Fragment pager : getSupportFragmentManager().getFragments()) {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                if (page instanceof ProjectDetailsFragment) {
                    return (ProjectDetailsFragment) page;
                }
            }
        }
        // Null before the project has loaded, so every caller checks it first.
        return null;
    }

    @Override
    public void onAddToProject(PlantCard card) {
        PlantCardOptionsHelper.Companion.addToProject(card);
    }

    @Override
    public void onDelete(PlantCard card) {
        PlantCardOptionsHelper.Companion.delete(card);
    }

    @Override
    public void onSuccessDelete() {
        // A successful delete refreshes the plants page from the server.
        if (plantsPage() != null) {
            plantsPage().load();
        }
    }

    @Override
    public void onEdit(PlantCard card) {
        PlantCardOptionsHelper.Companion.edit(card.getId(), card.isVideoCard());
    }

    @Override
    public void onMakeCoverPhoto(PlantCard card) {
        PlantCardOptionsHelper.Companion.makeCoverPhoto(card);
    }

    @Override
    public void onRemovePlantFromProject(PlantCard card) {
        // The card leaves the page at once without waiting for a reload.
        PlantCardOptionsHelper.Companion.removeFromProject(card);
        if (plantsPage() != null) {
            plantsPage().remove(card);
        }
    }

    @Override
    public void onShowReport(PlantCard card) {
        PlantCardOptionsHelper.Companion.setPlanCard(card);
        new PlantDetailReportDialogFragment().show(getSupportFragmentManager(), "Plant card report");
    }

    @Override
    public void onReportPlant(String reportReason, String reportText) {
        if (reportReason != null) {
            if (reportReason.equals(getString(R.string.flag_category_unacceptable_content))) {
                PlantCardOptionsHelper.Companion.report(reportReason, null);
            } else {
                PlantCardOptionsHelper.Companion.report(getString(R.string.flag_category_plant_type), reportText);
            }
        }
    }

    @Override
    public void onShare(PlantCard card) {
        PlantCardOptionsHelper.Companion.share(card);
    }

    /**
     * Ends the screen with RESULT_OK and only the deleted flag, so no project data is returned.
     */
    public void onProjectDeleted() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PROJECT_DELETED, true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Both follow and publicity changes take the same path and mark the project as changed.
     */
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
            // The latest project replaces the caller's copy; without a change the default result
            // is left as it is.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(PROJECT_DATA, mProject);
            setResult(RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }
}
