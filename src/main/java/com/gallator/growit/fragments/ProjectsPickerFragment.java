/*
 * Lets the user pick projects in one of two modes, chosen by whether a photo attribute came in the
 * arguments. Without a photo, taps toggle projects into mSelectedProjects, and the done button
 * returns them to the calling activity as a ProjectsPickerSelected that
 * getSelectedProjectsFromBundle reads back. With a photo, each tap sends a POST or DELETE that
 * adds the photo to the tapped project or removes it, then updates that project's media count in
 * place. Pages of up to 20 projects are fetched through Ion when the endless scroll listener asks
 * for more. The footer row opens CreateProjectActivity, and the project it returns is appended to
 * the list.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.CreateProjectActivity;
import com.gallator.growit.adapters.ProjectsPickerAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.ionapi.ProjectsPickerSelected;
import com.gallator.growit.listeners.EndlessScrollListener;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectCollection;
import com.gallator.growit.model.projects.GProjectMediaWrapper;
import com.gallator.growit.model.projects.GProjectPhotoAttribute;
import com.gallator.growit.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ProjectsPickerFragment extends BaseSessionFragment implements EndlessScrollListener.OnLoadMoreListener {

    /**
     * Argument key for the photo whose project membership is edited; whether it is present decides
     * the mode in onCreateView.
     */
    private static final String ARG_PHOTO = "gphoto";
    /**
     * Written by onAddProjectClicked and read by getSelectedProjectsFromBundle, so both sides use
     * this one key.
     */
    static private final String KEY_SELECTED_PROJECTS = "kSelectedProjects";
    /**
     * Request code that onActivityResult matches to recognise a result from CreateProjectActivity.
     */
    static private final int CREATE_PROJECT_ACTIVITY = 99;

    /**
     * Projects toggled on in selection mode, in the order they were tapped; it is created only
     * when null in onCreateView, so it survives view recreation.
     */
    private List<GProject> mSelectedProjects;
    private GProjectPhotoAttribute   mPhotoAttribute;
    private ListView                 mListView;
    private ProjectsPickerAdapter    mProjectAdapter;
    /**
     * The most recently tapped project; the media request callback reads it again when the reply
     * arrives.
     */
    private GProject                 mProject;
    private View                     mEmptyStateView;
    private Button                   mEmptyStateButton;
    /**
     * Row that opens project creation; code that appends rows removes it first and adds it back
     * afterwards so it stays last.
     */
    private LinearLayout             mFooterView;

    /**
     * Calls onLoadMore as the list scrolls; it is attached in onViewCreated.
     */
    private EndlessScrollListener    endlessScrollListener = new EndlessScrollListener(this);

    /**
     * Body of the alert shown when a media response carries errors.
     */
    private static String errorText = "Unable to Add to Project.";

    @BindView(R.id.add_project_done_button) TextView mDoneTextView;
    /**
     * Overlay shown while any request runs; its touch listener consumes every touch.
     */
    @BindView(R.id.progressbar_holder) FrameLayout mProgressBar;

    public ProjectsPickerFragment() {

    }

    /**
     * Reached from both the footer row and the empty-state button; the created project comes back
     * through onActivityResult.
     */
    private void displayCreateProject() {

        Analytics.Companion.logEvent(getString(R.string.localytics_new_project_from_plant_card), null);
        final Intent createProjectIntent = new Intent(getActivity(), CreateProjectActivity.class);
        startActivityForResult(createProjectIntent, CREATE_PROJECT_ACTIVITY);
    }

    /**
     * The caller passes the extras of the result intent; if the key is absent, getSerializable
     * returns null.
     */
    static public ProjectsPickerSelected getSelectedProjectsFromBundle(Bundle bundle) {

        return (ProjectsPickerSelected)bundle.getSerializable(KEY_SELECTED_PROJECTS);
    }

    /**
     * Passing null gives selection mode; the photo travels through the argument bundle, so it must
     * be Serializable.
     */
    static public ProjectsPickerFragment newInstance(GProjectPhotoAttribute photo) {

        final ProjectsPickerFragment fragment = new ProjectsPickerFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARG_PHOTO, photo);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * With a null listener the OK button only dismisses the dialog.
     */
    private void showAlert(String title, String msg, DialogInterface.OnClickListener listener) {
        new MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme).setPositiveButton(R.string.ok, listener).setTitle(title).setMessage(msg).show();
    }

    /**
     * Fetches up to 20 of the user's projects starting at offset start, for selection mode, and
     * appends them to the adapter.
     */
    public void load(int start) {

        mProgressBar.setVisibility(View.VISIBLE);
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(this);
        requestBuilder.load("https://profiles.app.example/api/v18/projects");
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(start))
                .addQuery("limit", String.valueOf(20))
                .as(new TypeToken<GProjectCollection>() {})
                .setCallback((error, projectCollection) -> {
                    // The callback can arrive after the fragment is detached, so the views are
                    // touched only while it is added.
                    if (isAdded()) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // A network error is reported even if the fragment is gone, before the early
                    // return below.
                    if (error != null) SessionManager.netError();
                    if (!isAdded() || projectCollection == null) return;

                    // A non-empty message in the body is treated as a server error and shown
                    // instead of any projects.
                    if(projectCollection.getMessage() != null && !projectCollection.getMessage().isEmpty()) {
                        ErrorDialog dialog = ErrorDialog.newInstance(projectCollection.getMessage(), "Error");
                        dialog.show(getChildFragmentManager(), ErrorDialog.getTAG());
                        return;
                    }

                    List<GProject> projects = projectCollection.projects;
                    if (projects == null) return;

                    // The empty state appears only if this page is empty and nothing was loaded
                    // before; an empty later page just keeps the list showing.
                    if (projects.size() == 0 && mProjectAdapter.getCount() == 0) {
                        mEmptyStateView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    else {
                        mEmptyStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        // Removing the footer before the appends and adding it back after keeps it
                        // below the new rows.
                        mListView.removeFooterView(mFooterView);
                        for (GProject prj : projects)
                            mProjectAdapter.add(prj);
                        mListView.addFooterView(mFooterView);
                    }

                });
    }

    /**
     * Same paging as load, but against the list endpoint for the photo's media id and type; the
     * item click handler reads the getMediaAlreadyAdded flag of these projects.
     */
    public void loadWithPhotoID(int start) {

        mProgressBar.setVisibility(View.VISIBLE);
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(this);
        requestBuilder.load(Constants.getProjectListAPI(mPhotoAttribute.getMediaId(), mPhotoAttribute.getMediaType()));
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(start))
                .addQuery("limit", String.valueOf(20))
                .as(new TypeToken<GProjectCollection>() {})
                .setCallback((error, projectCollection) -> {
                    if (isAdded()) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if (error != null) SessionManager.netError();
                    if (!isAdded() || projectCollection == null) return;

                    if(projectCollection.getMessage() != null && !projectCollection.getMessage().isEmpty()) {
                        ErrorDialog dialog = ErrorDialog.newInstance(projectCollection.getMessage(), "Error");
                        dialog.show(getChildFragmentManager(), ErrorDialog.getTAG());
                        return;
                    }

                    List<GProject> projects = projectCollection.projects;
                    if (projects == null) return;

                    if (projects.size() == 0 && mProjectAdapter.getCount() == 0) {
                        mEmptyStateView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    else {
                        mEmptyStateView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                        mListView.removeFooterView(mFooterView);
                        for (GProject prj : projects)
                            mProjectAdapter.add(prj);
                        mListView.addFooterView(mFooterView);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {

            case ProjectsPickerFragment.CREATE_PROJECT_ACTIVITY:
            {
                if (data == null) return;

                // The new project is appended at the end of the list, with the footer moved below
                // it.
                GProject newProject = CreateProjectActivity.createdProject(data);

                mListView.removeFooterView(mFooterView);
                mProjectAdapter.add(newProject);
                mListView.addFooterView(mFooterView);
                // If the empty state was showing, the first created project switches the view back
                // to the list.
                if (mEmptyStateView.getVisibility() == View.VISIBLE) {
                    mEmptyStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            }

        }

    }

    /**
     * Wraps the current selection, which is an empty list if nothing was picked, sets it as the
     * activity's OK result and finishes the host activity.
     */
    @OnClick(R.id.add_project_done_button)
    public void onAddProjectClicked() {
        Analytics.Companion.logEvent(getString(R.string.localytics_project_add_add), null);
        ProjectsPickerSelected pps = new ProjectsPickerSelected();
        pps.setSelectedProjects(mSelectedProjects);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED_PROJECTS, pps);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projects_picker, container, false);
        ButterKnife.bind(this, view);

        if (getActivity() instanceof BaseSessionActivity) {
            ((BaseSessionActivity)getActivity()).setToolbarEnabled(false);
        }
        setBackButtonEnabled(false);

        // The mode is fixed here: without arguments or without a photo the fragment stays in
        // selection mode.
        if (getArguments() != null)
            mPhotoAttribute = (GProjectPhotoAttribute)getArguments().getSerializable(ARG_PHOTO);
        // The done button is needed only in selection mode; in photo mode each tap takes effect at
        // once.
        mDoneTextView.setVisibility(mPhotoAttribute == null ? View.VISIBLE : View.GONE);
        // Selections made before a view recreation are kept.
        if (mSelectedProjects == null) mSelectedProjects = new ArrayList<>();
        mListView = (ListView) view.findViewById(R.id.project_list);
        mEmptyStateView = view.findViewById((R.id.projects_empty_state));
        mEmptyStateButton = (Button) view.findViewById(R.id.projects_empty_state_button);

        Typeface st = ResourcesCompat.getFont(getActivity(), R.font.stryde_regular);
        mEmptyStateButton.setTypeface(st);

        // The adapter outlives view recreation, so projects already loaded are kept; the selection
        // list above is kept with it.
        if (mProjectAdapter == null) mProjectAdapter = new ProjectsPickerAdapter(getActivity());
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the ListView supplies its layout params when the row is added
        // as a footer.
        mFooterView =  (LinearLayout)layoutInflater.inflate(R.layout.footer_view_add_new_project, null, false);
        mFooterView.setOnClickListener(view1 -> displayCreateProject());
        // ListView wraps its adapter for headers and footers only if one exists when setAdapter
        // runs on some platform levels; adding the footer first and removing it straight after
        // leaves the adapter wrapped, so the later add and remove calls work while the list starts
        // with no footer.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mProjectAdapter);
        mListView.removeFooterView(mFooterView);

        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            // Stored in mProject because the asynchronous callback below updates this project.
            mProject = mProjectAdapter.getItem(position);
            // With a photo, add it to or remove it from the tapped project; otherwise toggle the project's selection
            if ( mPhotoAttribute != null ) {

                String uri = Constants.getProjectMediaAPI(mProject.getId());
                mProgressBar.setVisibility(View.VISIBLE);
                final GProjectMediaWrapper projectMedia = new GProjectMediaWrapper();
                projectMedia.setGProjectPhotoAttribute(mPhotoAttribute);
                Gson gson = new Gson();
                // Gson serialises the wrapper and it is parsed back into a JsonObject, because
                // setJsonObjectBody takes that type.
                JsonObject json = new JsonParser().parse(gson.toJson(projectMedia)).getAsJsonObject();

                Future<GProjectMediaWrapper> requestHandle;

                // If the photo is already in the project, DELETE removes it; otherwise POST adds
                // it. Both requests send the same body.
                if (mProject.getMediaAlreadyAdded()) {
                    Builders.Any.F req = Ion.with(getActivity())
                            .load("DELETE", uri)
                            .setHeader("User-Token", SessionManager.getAuthToken())
                            .setJsonObjectBody(json);
                    requestHandle = req.as(new TypeToken<GProjectMediaWrapper>() {});

                } else {
                    Builders.Any.F req = Ion.with(getActivity())
                            .load("POST", uri)
                            .setHeader("User-Token", SessionManager.getAuthToken())
                            .setJsonObjectBody(json);
                    requestHandle = req.as(new TypeToken<GProjectMediaWrapper>() {});
                }
                requestHandle.setCallback((error, mediaCollection) -> {
                    if (isAdded()) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    // Unlike load, a network error here ends silently without calling netError.
                    if (!isAdded() || error != null || mediaCollection == null) return;

                    if(mediaCollection.getMessage() != null && !mediaCollection.getMessage().isEmpty()) {
                        ErrorDialog dialog = ErrorDialog.newInstance(mediaCollection.getMessage(), "Error");
                        dialog.show(getChildFragmentManager(), ErrorDialog.getTAG());
                        return;
                    }

                    // A non-null errors field shows the alert and leaves the project unchanged.
                    if (mediaCollection.getErrors() != null)
                        showAlert("Photo Already in Project!", errorText, null);
                    else {
                        // The count is computed from the old flag before the flag flips: a count
                        // of 4 with the photo present becomes 3 and the flag becomes false; 4
                        // without it becomes 5 and the flag becomes true.
                        int count = mProject.getMediaAlreadyAdded() ?
                                mProject.getMediaCount() - 1 : mProject.getMediaCount() + 1;
                        mProject.setMediaCount(count);
                        boolean isAdded = !mProject.getMediaAlreadyAdded();
                        mProject.setMediaAlreadyAdded(isAdded);
                        mProjectAdapter.notifyDataSetChanged();
                    }

                });

            } else  {
                // The list mirrors each project's flag: turning it on appends the project, turning
                // it off removes it through equals.
                mProject.setSelected(!mProject.isSelected());
                if (mProject.isSelected()) mSelectedProjects.add(mProject);
                else mSelectedProjects.remove(mProject);
                mProjectAdapter.notifyDataSetChanged();
            }

        });

        mEmptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCreateProject();
            }
        });

        //Clicks shouldnt go through this hold holder
        mProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        // Example: with 20 items loaded the next request starts at offset 19; with none it starts
        // at 0.
        int lastItem = 0;
        if(totalItemsCount > 0) lastItem = totalItemsCount - 1;

        // The mode decides the endpoint: the plain project list, or the list tied to the photo.
        if (mPhotoAttribute == null){
            load(lastItem);
        }
        else {
            loadWithPhotoID(lastItem);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No other code here calls load or loadWithPhotoID, so every page request, the first
        // included, starts from this listener's onLoadMore.
        mListView.setOnScrollListener(endlessScrollListener);
    }
}
