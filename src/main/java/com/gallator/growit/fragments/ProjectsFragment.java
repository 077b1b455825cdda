/*
 * Shows the user's projects in a paged list, and can add a pending photo to a project. `load`
 * fetches pages of up to 20 projects and appends them to the adapter. It is called from
 * `onLoadMore` as the endless scroll listener fires, and from `onActivityResult` with offset 0
 * after the adapter is cleared. When `mPhotoAttribute` is set, tapping a row PATCHes that project
 * and creating a project carries the photo along. Otherwise a tap opens the project's details.
 * Results from the create and details screens come back through `onActivityResult`, which uses
 * `mSelectedPosition` to find the row the user tapped earlier.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.CreateProjectActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.GProjectAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.listeners.EndlessScrollListener;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectBlueprint;
import com.gallator.growit.model.projects.GProjectBlueprintWrapper;
import com.gallator.growit.model.projects.GProjectCollection;
import com.gallator.growit.model.projects.GProjectPhotoAttribute;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

/**
 * Implements `OnLoadMoreListener` so the scroll listener built below can call back into this
 * fragment for more pages.
 */
public class ProjectsFragment extends BaseSessionFragment implements EndlessScrollListener.OnLoadMoreListener {
    /**
     * Extra key under which the tapped project's id is handed to the details screen.
     */
    public static final String PROJECT_ID_IDENTIFIER = "com.gallator.growit.project_id_identifier";
    /**
     * Request codes that tell the two kinds of returning screens apart in `onActivityResult`.
     */
    private static final int CREATE_PROJECT_ACTIVITY = 99;
    private static final int VIEW_PROJECT_ACTIVITY = 999;
    /**
     * Key for the photo attribute extra, written by `displayCreateProject` and read back by
     * `photoAttributeToAdd`.
     */
    private static final String PHOTOATTRIBUTE_IDENTIFIER = "com.gallator.growit.project.photoattribute";
    /**
     * Static, so it is shared by every instance of this fragment and keeps the text from the most
     * recent rejected PATCH.
     */
    private static String errorText = "Unable to Add to Project.";
    private GProject mProject;
    /**
     * When non-null the fragment is in add-photo mode: taps patch the project, and success closes
     * the host activity.
     */
    private GProjectPhotoAttribute mPhotoAttribute;
    private GProjectAdapter mProjectAdapter;
    private ListView mListView;
    private View mEmptyStateView;
    private Button mEmptyStateButton;
    /**
     * Row index of the last tap, read again when the details screen returns, so it only matches
     * while the list keeps the same order.
     */
    private int mSelectedPosition;
    /**
     * Built at field initialisation with this fragment as its callback, but attached to the list
     * only in `onViewCreated`.
     */
    private EndlessScrollListener endlessScrollListener = new EndlessScrollListener(this);

    /**
     * Reads the attribute stored under the same key `displayCreateProject` uses, and returns null
     * when the intent carries none.
     */
    public static GProjectPhotoAttribute photoAttributeToAdd(Intent intent) {
        GProjectPhotoAttribute photoAttribute = (GProjectPhotoAttribute) intent.getSerializableExtra(PHOTOATTRIBUTE_IDENTIFIER);
        return photoAttribute;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, `onCreateOptionsMenu` is not called and the create action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_projects, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.project_create:
                displayCreateProject();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Logs the analytics event, then opens the create screen, passing the pending photo if there
     * is one; its result returns under `CREATE_PROJECT_ACTIVITY`.
     */
    private void displayCreateProject() {
        String eventName = getString(R.string.localytics_project_add_add);
        Analytics.Companion.logEvent(eventName, null);
        Intent intent = new Intent(getActivity(), CreateProjectActivity.class);
        if (mPhotoAttribute != null) {
            intent.putExtra(PHOTOATTRIBUTE_IDENTIFIER, mPhotoAttribute);
        }
        startActivityForResult(intent, CREATE_PROJECT_ACTIVITY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_projects, container, false);

        setTitle(getString(R.string.projects_title));

        mListView = (ListView) rootView.findViewById(R.id.project_list);
        mEmptyStateView = rootView.findViewById(R.id.projects_empty_state);
        mEmptyStateButton = rootView.findViewById(R.id.projects_empty_state_button);

        Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.stryde_regular);
        mEmptyStateButton.setTypeface(typeface);

        // The adapter is kept across view re-creation so rows already loaded are not lost.
        if (mProjectAdapter == null) {
            mProjectAdapter = new GProjectAdapter(getActivity());
        }
        mListView.setAdapter(mProjectAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedPosition = position;
            mProject = mProjectAdapter.getItem(position);

            if (mPhotoAttribute != null) {
                // Add the photo to the selected project by patching it
                final GProjectBlueprint project = new GProjectBlueprint(mProject);
                GProjectBlueprintWrapper projectBlueprintWrapper = new GProjectBlueprintWrapper();
                projectBlueprintWrapper.project = project;

                // Builds the detail endpoint from the tapped project's id.
                String projectAPI = Constants.getProjectDetailAPI(project.getId(), null);
                // Gson serialises the wrapper to text, which is parsed back into a `JsonObject`
                // because `setJsonObjectBody` takes that type.
                String json = new Gson().toJson(projectBlueprintWrapper);
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(json).getAsJsonObject();

                // `load("PATCH", url)` sets the HTTP method, and the builder is cast to reach the
                // header and body setters.
                LoadBuilder<Builders.Any.B> builder = Ion.with(getActivity());
                builder.load("PATCH", projectAPI);
                ((Builders.Any.B) builder)
                        .setHeader("User-Token", SessionManager.getAuthToken())
                        .setJsonObjectBody(object)
                        .asJsonObject()
                        .setCallback((error, response) -> {
                            // A network error or a null response shows no dialog at all.
                            if (error == null && response != null) {
                                // A top-level "message" field is shown verbatim as an error.
                                if (response.has("message")) {
                                    String errorMessage = response.get("message").getAsString();
                                    ErrorDialog
                                            .newInstance(errorMessage, "Error")
                                            .show(getChildFragmentManager(), ErrorDialog.getTAG());
                                } else {
                                    // The presence of an errors object, found under a key taken
                                    // from a string resource, means the PATCH was rejected.
                                    JsonObject errors = response.getAsJsonObject(getString(R.string.errors));
                                    String errorMessage;
                                    String errorTitle;
                                    DialogInterface.OnClickListener listener = null;
                                    if (errors != null) {
                                        JsonElement photoError = errors.get("project_photos.plantCard");
                                        // Flattens the JSON array to plain text, e.g. `["a","b"]`
                                        // becomes "a, b" and `["already added to this project"]`
                                        // becomes already added to this project.
                                        errorText = photoError == null ? "Unable to Add to Project." : photoError.toString().replace("[", "").replace("]", "").replace("\"", "").replace(",", ", ");
                                        // Only an exact match of that stripped text is reworded
                                        // with the project's name.
                                        if (errorText.contentEquals("already added to this project")) {
                                            errorText = "This photo is already part of " + project.getName();
                                        }
                                        if (errorText == null) {
                                            errorText = "Unable to Add to Project.";
                                        }
                                        errorMessage = errorText;
                                        // This title is used for every rejection, whatever the
                                        // error text says.
                                        errorTitle = "Photo Already in Project!";
                                    } else {
                                        // No errors object means success, and tapping OK then
                                        // finishes the host activity.
                                        errorMessage = "You've successfully add this photo to " + project.getName();
                                        listener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().finish();
                                            }
                                        };
                                        errorTitle = "Photo Added to Project!";
                                    }
                                    showAlert(errorTitle, errorMessage, listener);
                                }
                            }
                        });
            } else {
                // In normal mode a tap opens the details screen, whose result returns under
                // `VIEW_PROJECT_ACTIVITY`.
                Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                intent.putExtra(PROJECT_ID_IDENTIFIER, mProject.getId());
                startActivityForResult(intent, VIEW_PROJECT_ACTIVITY);
            }
        });

        mEmptyStateButton.setOnClickListener(v -> displayCreateProject());

        return rootView;
    }

    /**
     * A null listener leaves the positive button just dismissing the dialog.
     */
    private void showAlert(String title, String message, final DialogInterface.OnClickListener listener) {
        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setPositiveButton(R.string.ok, listener)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `mListView` was assigned in `onCreateView`, which runs before this method.
        mListView.setOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful create that returned data.
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_PROJECT_ACTIVITY && data != null) {
            final GProject newProject = CreateProjectActivity.createdProject(data);

            // In add-photo mode the create screen was handed the photo, so this reports success,
            // closes the activity and returns before any reload.
            if (mPhotoAttribute != null) {
                showAlert("Photo Added to Project!", "You've successfully added this photo to " + newProject.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
                return;
            } else {
                // Appends the new project at the end and swaps the empty state for the list.
                mProjectAdapter.add(newProject);

                if (mEmptyStateView.getVisibility() == View.VISIBLE) {
                    mEmptyStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The details screen returns either the edited project or nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == VIEW_PROJECT_ACTIVITY && data != null) {
            GProject project = ProjectDetailsActivity.currentProject(data);
            // Edits copy only the name and description into the row at `mSelectedPosition`, then
            // refresh the list.
            if (project != null) {
                GProject editedProject = mProjectAdapter.getItem(mSelectedPosition);
                editedProject.setName(project.getName());
                editedProject.setDescription(project.getDescription());

                mProjectAdapter.notifyDataSetChanged();
            } else {
                // With no project returned, the row is removed only if the deleted flag is set; an
                // emptied list then shows the empty state.
                if (ProjectDetailsActivity.wasProjectDeleted(data)) {
                    GProject removedProject = mProjectAdapter.getItem(mSelectedPosition);
                    mProjectAdapter.remove(removedProject);
                }
                if (mProjectAdapter.getCount() == 0) {
                    mEmptyStateView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        } else {
            // Runs for every result except a successful details result with data, including a
            // normal-mode create, which has just appended `newProject`. In that case the list is
            // cleared and reloaded from offset 0.
            mProjectAdapter.clear();
            load(0);
        }
    }

    @Override
    public void onLoadMore(int page, int offset) {
        load(offset);
    }

    public void load(int offset) {
        LoadBuilder<Builders.Any.B> builder = Ion.with(this);
        builder.load("https://profiles.app.example/api/v18/projects");
        String authToken = SessionManager.getAuthToken();
        // Asks for up to 20 projects starting at `offset`, authenticated with the session token.
        Builders.Any.B paramBuilder = ((Builders.Any.B) builder)
                .setHeader("User-Token", authToken)
                .addQuery("start", String.valueOf(offset))
                .addQuery("limit", String.valueOf(20));

        paramBuilder.as(new TypeToken<GProjectCollection>() {
        }).setCallback((error, response) -> {
            // A network error is reported, but a non-null response is still processed.
            if (error != null) {
                SessionManager.netError();
            }

            if (response == null) {
                return;
            }

            // A non-empty server message is shown as an error, and no rows are added.
            if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                ErrorDialog
                        .newInstance(response.getMessage(), "Error")
                        .show(getChildFragmentManager(), ErrorDialog.getTAG());
            } else {
                List<GProject> projects = response.projects;
                if (projects == null) {
                    return;
                }

                // The empty state appears only when both this page and the adapter are empty, so
                // an empty later page leaves the existing rows visible.
                if (projects.size() == 0 && mProjectAdapter.getCount() == 0) {
                    mEmptyStateView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    for (GProject project : projects) {
                        mProjectAdapter.add(project);
                    }
                }
            }
        });
    }

    /**
     * Must be called before the user taps a row or creates a project, because those actions check
     * the field at the time they happen.
     */
    public void setPhotoAttribute(GProjectPhotoAttribute photoAttribute) {
        this.mPhotoAttribute = photoAttribute;
    }
}
