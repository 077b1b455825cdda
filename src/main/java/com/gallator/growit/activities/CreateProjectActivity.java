package com.gallator.growit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.R;
import com.gallator.growit.fragments.CreateProjectFragment;
import com.gallator.growit.model.projects.GProject;

/**
 * Hosts CreateProjectFragment, which creates a project or edits the one passed in. The saved
 * project, or the deletion, is returned to the caller.
 */
public class CreateProjectActivity extends BaseSessionActivity {

    private static final String CREATED_PROJECT = "com.gallator.growit.project.created";
    private static final String PROJECT_DELETED = "com.gallator.growit.project.deleted";

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Nullable
    @BindView(R.id.sessionToolbarHeading)
    TextView mToolbarTitleTextView;

    public static GProject createdProject(Intent data) {
        return (GProject) data.getSerializableExtra(CREATED_PROJECT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);

        if (mToolbar != null) {
            setSessionToolbar(mToolbar, true);
        }
        if (mToolbarTitleTextView != null) {
            // An edited project arrives in the intent; otherwise a new one is created.
            mToolbarTitleTextView.setText(ProjectDetailsActivity.currentProject(getIntent()) != null
                    ? R.string.edit_project : R.string.create_project);
            mToolbarTitleTextView.setVisibility(View.VISIBLE);
        }

        if (savedInstanceState == null) {
            CreateProjectFragment fragment = new CreateProjectFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public void createResultFromProject(GProject project) {
        Intent data = new Intent();
        data.putExtra(CREATED_PROJECT, project);
        setResult(RESULT_OK, data);
        finish();
    }

    public void createDeleteResult() {
        Intent data = new Intent();
        data.putExtra(PROJECT_DELETED, true);
        setResult(RESULT_OK, data);
        finish();
    }
}
