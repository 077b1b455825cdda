/*
 * Shows a paged, swipe-refreshable list of the user's own or followed projects, chosen by the
 * boolean passed to newInstance. load asks for up to 20 projects per request; its Ion callback
 * either builds the adapter around the first response or appends to the existing collection, then
 * switches between the list and the empty-state view. The endless-scroll listener calls load with
 * the next offset, while swipe refresh and onResume call reload, which empties the list and starts
 * again from offset 0. Tapping a row opens project details; the result edits or removes that row
 * in place, and creating a project reloads from the start.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.R;
import com.gallator.growit.activities.CreateProjectActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.listeners.EndlessScrollRecyclerViewListener;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectCollection;
import com.gallator.growit.utility.ImageCacheHandler;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.viewholders.ProjectViewHolder;

import java.util.List;

public class ProjectListFragment extends BaseSessionFragment    {

    /**
     * Bundle key read in onCreateView; if there are no arguments, mIsMyOwnProjects stays false,
     * which means followed projects.
     */
    private static final String ARG_IS_OWN_PROJECTS = "ownprojects";

    /**
     * Request code for the details screen; onActivityResult uses it to update or drop the row at
     * mSelectedPosition.
     */
    public static final int VIEW_PROJECT_ACTIVITY = 999;

    /**
     * Intent extra key that carries the tapped project's id to the details screen.
     */
    public static final String PROJECT_ID_IDENTIFIER = "com.gallator.growit.project_id_identifier";

    private static final int REQUEST_CREATE_PROJECT = 1001;

    @BindView(R.id.recycler_view_projects) RecyclerView mProjectRecyclerView;

    @BindView(R.id.swipe_refresh_layout_projects) SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.relative_layout_project_list_empty_state) RelativeLayout mEmptyStateRelativeLayout;

    @BindView(R.id.progressbar_holder) FrameLayout mProgressBar;

    @BindView(R.id.empty_state_text_view) TextView mEmptyStateTextView;

    @BindView(R.id.create_project_button) Button mCreateProjectButton;

    private GProjectCollection mGProjectCollection;

    private ProjectListAdapter mProjectListAdapter;

    private EndlessScrollRecyclerViewListener mEndlessScrollListener;
    private LinearLayoutManager mLayoutManager;

    /**
     * Index of the last tapped row, set in the click handler and read when the details result
     * comes back.
     */
    private int mSelectedPosition;

    private boolean mIsMyOwnProjects;

    public ProjectListFragment()    {

    }

    public static ProjectListFragment newInstance(boolean isMyOwnProjects)  {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_OWN_PROJECTS, isMyOwnProjects);
        ProjectListFragment fragment = new ProjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads rows directly from the list inside the given collection, so changes made to
     * mGProjectCollection.projects appear after notifyDataSetChanged without passing in new data.
     */
    public class ProjectListAdapter extends RecyclerView.Adapter<ProjectViewHolder>    {

        GProjectCollection mProjectCollection;

        public ProjectListAdapter(GProjectCollection projectCollection) {
            mProjectCollection = projectCollection;
        }

        @Override
        public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_project_card,
                    parent, false);

            ButterKnife.bind(this, itemView);

            return new ProjectViewHolder(itemView, getActivity());
        }

        @Override
        public void onBindViewHolder(final ProjectViewHolder holder, final int position)
        {
            // The second argument is the last index; with 5 rows it is 4.
            holder.bindProjectItem(mProjectCollection.projects.get(position), getItemCount() - 1);

            holder.itemView.setOnClickListener(new View.OnClickListener()   {

                @Override
                public void onClick(View view)  {

                    // position is captured when the row is bound, so a click records the index the
                    // row had at that time.
                    mSelectedPosition = position;

                    Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                    intent.putExtra(PROJECT_ID_IDENTIFIER, mProjectCollection.projects.get(position).getId());

                    startActivityForResult(intent, VIEW_PROJECT_ACTIVITY);
                }

            });
        }

        @Override
        public int getItemCount()   {
            return mProjectCollection.projects.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

        // Inflating the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);

        ButterKnife.bind(this, rootView);
        // Turns off nested scrolling for the list so it does not hand scroll deltas to a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mProjectRecyclerView, false);

        if (getArguments() != null) {
            mIsMyOwnProjects = getArguments().getBoolean(ARG_IS_OWN_PROJECTS, false);
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mProjectRecyclerView.setLayoutManager(mLayoutManager);

        // The listener decides when to fetch more and supplies the offset; the page number is not
        // used here.
        mEndlessScrollListener = new EndlessScrollRecyclerViewListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int offset, RecyclerView view) {

                load(offset);
            }
        };

        mProjectRecyclerView.addOnScrollListener(mEndlessScrollListener);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // Empty-state text and the create button depend on the mode; the button shows only for own
        // projects.
        mEmptyStateTextView.setText(mIsMyOwnProjects ? getContext().getString(R.string.empty_projects_your) : getContext().getString(R.string.empty_projects_following));

        mCreateProjectButton.setVisibility(mIsMyOwnProjects ? View.VISIBLE : View.GONE);

        // The progress indicator stays visible until the first load callback hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        load(0);

        return rootView;
    }

    @Override
    public void onResume()  {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView, so the list is
        // fetched again from offset 0 each time the screen comes back.
        reload();
    }

    /**
     * Empties the current list in place and drops the adapter, so the next page with projects
     * builds a fresh adapter around its own response; then it resets paging and fetches offset 0.
     */
    public void reload()    {
        if (mGProjectCollection != null)    {
            mGProjectCollection.projects.clear();

            if (mProjectListAdapter != null)    {
                mProjectListAdapter.notifyDataSetChanged();
                mProjectListAdapter = null;
            }
        }

        // mEndlessScrollListener is created in onCreateView, so reload must not run before the
        // view exists.
        mEndlessScrollListener.resetState();

        load(0);
    }

    /**
     * A null collection counts as empty; that is the state before any page with projects has
     * arrived.
     */
    public void checkEmptyState()   {
        if (mGProjectCollection == null || mGProjectCollection.projects.isEmpty()) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mEmptyStateRelativeLayout.setVisibility(View.VISIBLE);
        }
        else    {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyStateRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * offset 0 replaces the list and any other offset appends to it; the server is asked for at
     * most 20 items starting at offset.
     */
    public void load(final int offset) {

        // Requests one page of own or followed projects, starting at the given offset
        Ion.with(this)
                .load(mIsMyOwnProjects ? "https://profiles.example/api/v18/projects"
                        : "https://profiles.example/api/v18/projects/followed_projects")
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQuery("start", String.valueOf(offset))
                .addQuery("limit", String.valueOf(20))
                .as(new TypeToken<GProjectCollection>() {
                })
                .setCallback((error, response) -> {

                    // The request can finish after the fragment is detached; returning early
                    // avoids touching views or the fragment manager then.
                    if (!isAdded()) {
                        return;
                    }

                    // Both loading indicators are cleared on every outcome, whether the request
                    // succeeded or failed.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressBar.setVisibility(View.INVISIBLE);

                    // A network error is reported but does not end the callback; a null response
                    // then goes to the empty-state check below.
                    if (error != null)
                        SessionManager.netError();

                    if (response == null)   {

                        checkEmptyState();

                        return;
                    }

                    // A non-empty message in the body is treated as a server error and shown in a
                    // dialog, and the list is left as it was.
                    if (response.getMessage() != null && !response.getMessage().isEmpty())  {
                        ErrorDialog dialog = ErrorDialog.newInstance(response.getMessage(), "Error");

                        dialog.show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    }
                    else if (response.projects != null && !response.projects.isEmpty()) {

                        List<GProject> freshLoadData = response.projects;

                        if (freshLoadData == null)
                            return;

                        // Hands the new page to ImageCacheHandler to cache its images.
                        ImageCacheHandler imageCacheHandler = new ImageCacheHandler();
                        imageCacheHandler.execute(freshLoadData);

                        // A first-page response clears the current rows and the paging state, so a
                        // refresh or the reload after creating a project does not duplicate items.
                        if (offset == 0) {
                            if (mGProjectCollection != null)
                                mGProjectCollection.projects.clear();

                            mEndlessScrollListener.resetState();
                        }

                        // When an adapter exists, the page is appended to the collection it
                        // already reads; for example, 20 rows plus a 20-row page gives 40.
                        if (mProjectListAdapter != null) {
                            mGProjectCollection.projects.addAll(freshLoadData);

                            mProjectListAdapter.notifyDataSetChanged();
                        }
                        else    {
                            // Without an adapter, which happens on the first page and after reload
                            // has set it to null, the response itself becomes the backing
                            // collection.
                            mGProjectCollection = response;

                            mProjectListAdapter = new ProjectListAdapter(mGProjectCollection);

                            mProjectRecyclerView.setAdapter(mProjectListAdapter);
                        }

                        checkEmptyState();
                    }
                    else    {

                        // The project list is missing or empty: nothing is added and only the
                        // empty state is refreshed.
                        checkEmptyState();
                    }
                });
    }

    @OnClick(R.id.create_project_button)
    public void onCreateProjectButtonClicked()  {

        Intent createProjectIntent = new Intent(getActivity(), CreateProjectActivity.class);
        startActivityForResult(createProjectIntent, REQUEST_CREATE_PROJECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful details result that carries data is handled; the row is found by
        // mSelectedPosition, not by project id.
        if (resultCode == Activity.RESULT_OK && requestCode == VIEW_PROJECT_ACTIVITY && data != null) {

            GProject updatedGProject = ProjectDetailsActivity.currentProject(data);

            if (updatedGProject != null)    {
                // Copies the four editable fields onto the existing object, so the row keeps its
                // place in the list.
                mGProjectCollection.projects.get(mSelectedPosition).setName(updatedGProject.getName());
                mGProjectCollection.projects.get(mSelectedPosition).setDescription(updatedGProject.getDescription());
                mGProjectCollection.projects.get(mSelectedPosition).setPublic(updatedGProject.isPublic());
                mGProjectCollection.projects.get(mSelectedPosition).setMainImageUrl(updatedGProject.getMainImageUrl());

                mProjectListAdapter.notifyDataSetChanged();
            }
            else if (ProjectDetailsActivity.wasProjectDeleted(data))    {
                // Deleted project: the row is removed and the empty state is checked again, since
                // it may have been the last row.
                mGProjectCollection.projects.remove(mSelectedPosition);
                mProjectListAdapter.notifyDataSetChanged();
                checkEmptyState();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CREATE_PROJECT && data != null)   {
            GProject newProject = CreateProjectActivity.createdProject(data);

            if (newProject != null) {
                // A new project is not inserted locally; loading from offset 0 rebuilds the list
                // with it included.
                load(0);
            }
        }
    }
}
