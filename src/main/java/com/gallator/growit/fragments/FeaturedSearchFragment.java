/*
 * Shows one featured list, picked by a FeaturedType string in the fragment arguments: trending
 * projects, top groward earners, popular questions, one of two hashtag feeds, or nearby shops.
 * onCreateView reads that type and lets setupAdapters build only the matching adapter and title.
 * It then calls load(0), which fetches pages of 20 items from the type's endpoint and passes each
 * page to addData, which appends it to that adapter. The scroll listener calls load again with the
 * current row count when the last row comes into view. Item clicks open detail or profile screens,
 * and onActivityResult updates or reloads the list when those screens report changes.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Constants;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.GSRBusinessAdapter;
import com.gallator.growit.adapters.GSRHashtagAdapter;
import com.gallator.growit.adapters.GSRProjectAdapter;
import com.gallator.growit.adapters.GSRQuestionAdapter;
import com.gallator.growit.adapters.GSRUserAdapter;
import com.gallator.growit.adapters.SearchtermAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.GFeaturedSearch;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.model.PostFilters;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.model.search.GSRBusiness;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.qa.QuestionListFragment;
import com.gallator.growit.utility.LocationFinder;
import com.gallator.growit.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FeaturedSearchFragment extends BaseSessionFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code checked in onActivityResult; when it matches and the preferred location was
     * updated, the location text is refreshed and the list is loaded again from position 0.
     */
    private static final int REQUEST_CODE_LOCATION = 99;
    private static final String GROUP_IDENTIFIER = "com.gallator.growit.group_identifier";
    private static final String TAG = FeaturedSearchFragment.class.getSimpleName();
    private static final int VIEW_GROUP_ACTIVITY = 3000;
    private static final String ARG_FEATURED_TYPE = "featured_type";

    @BindView(R.id.searchList)
    ListView mListView;
    @BindView(R.id.progressLoading)
    ProgressBar mProgressBar;
    @BindView(R.id.resultText)
    TextView mResultText;
    @BindView(R.id.location_layout)
    RelativeLayout mLocationLayout;
    @BindView(R.id.location_textview)
    TextView mLocationTextView;

    /**
     * setupAdapters creates only the adapter that matches mFeaturedType, so the other typed
     * adapters stay null for the life of the fragment.
     */
    private GSRQuestionAdapter mQuestionAdapter;
    private GSRProjectAdapter mProjectAdapter;
    private GSRHashtagAdapter mHashtagAdapter;
    private GSRUserAdapter mUserAdapter;
    private GSRBusinessAdapter mShopAdapter;
    /**
     * Points at whichever typed adapter setupAdapters created; it is the adapter given to the
     * ListView and the one cleared before a full reload.
     */
    private SearchtermAdapter mCurrentAdapter;

    /**
     * Initial type, kept only when there are no arguments; getArgs sets it before setupAdapters
     * and load switch on it.
     */
    private FeaturedType mFeaturedType = FeaturedType.HASHTAG;
    /**
     * Row count at which the scroll listener last asked for a page, starting at 0. Repeated scroll
     * events at the same bottom position compare against it and do not request the same page
     * again.
     */
    private int mCurrentSearchResultCount;
    /**
     * Created on first use by getFilter.
     */
    private PostFilters mFilter;

    /**
     * Each constant carries the string stored in the fragment arguments, and the static map turns
     * that string back into the constant.
     */
    public enum FeaturedType {
        HASHTAG("featured_hashtag"),
        SHOPS_NEARBY("shops_nearby"),
        TRENDING_PROJECTS("trending_projects"),
        HAPPENIN_HASHTAGS("happenin_hashtags"),
        GROWARD_EARNERS("groward_earners"),
        POPULAR_QA("popular_qa"),
        PLANT_MARKETPLACE("plant_marketplace");

        private String value;
        private static final Map<String, FeaturedType> map = new HashMap<>();

        static {
            for(FeaturedType type : FeaturedType.values()) {
                map.put(type.value, type);
            }
        }

        FeaturedType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Reverse lookup through the map filled in the static block; a string that matches no
         * constant's value returns null.
         */
        public static FeaturedType valueFor(String value) {
            return map.get(value);
        }
    }

//------------------------------------------------------------------------------------------------------------------------
// Lifecycle
//------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_featured_search, container, false);
        // Views are bound first because setupAdapters attaches the adapter and listeners to
        // mListView, and load uses the progress bar and result text.
        ButterKnife.bind(this, v);
        // The type must be known before setupAdapters and load, since both switch on it.
        getArgs();
        setupAdapters();
        load(0);
        // The location row is hidden for every featured type in this fragment.
        mLocationLayout.setVisibility(View.GONE);
        return v;
    }

//------------------------------------------------------------------------------------------------------------------------
// Public Util Methods
//------------------------------------------------------------------------------------------------------------------------
    private void getArgs() {
        // When the arguments lack the key, the HASHTAG string is looked up as the default. With no
        // arguments at all, the field keeps its initial HASHTAG value.
        if (getArguments() != null) mFeaturedType = FeaturedType.valueFor(getArguments().getString(ARG_FEATURED_TYPE, FeaturedType.HASHTAG.getValue()));
    }

    /**
     * Stores the type's string value rather than the enum, and getArgs maps it back when the view
     * is created.
     */
    public static FeaturedSearchFragment newInstance(FeaturedType featuredType) {
        Bundle args = new Bundle();
        args.putString(ARG_FEATURED_TYPE, featuredType.getValue());
        FeaturedSearchFragment fragment = new FeaturedSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapters() {
        switch (mFeaturedType) {
            case TRENDING_PROJECTS: {
                mProjectAdapter = new GSRProjectAdapter(getActivity(), R.layout.item_project_card, new ArrayList<>());
                setTitle(R.string.search_featured_projects);
                mCurrentAdapter = mProjectAdapter;
                break;
            }
            case GROWARD_EARNERS: {
                mUserAdapter = new GSRUserAdapter(getActivity(), R.layout.searchrow_user, new ArrayList<>());
                setTitle(R.string.search_featured_groward_earners);
                mCurrentAdapter = mUserAdapter;
                break;
            }
            case POPULAR_QA: {
                mQuestionAdapter = new GSRQuestionAdapter(getActivity(), R.layout.item_question_card, new ArrayList<>());
                setTitle(R.string.search_featured_questions);
                mCurrentAdapter = mQuestionAdapter;
                break;
            }
            case HAPPENIN_HASHTAGS: {
                setTitle(R.string.search_featured_happenin);
                mHashtagAdapter = new GSRHashtagAdapter(getActivity(), R.layout.searchrow_hashtag, new ArrayList<>());
                mCurrentAdapter = mHashtagAdapter;
                break;
            }
            // The title comes from the stored featured hashtag when GFeaturedSearch has one, and
            // otherwise from a fixed string resource.
            case HASHTAG: {
                GFeaturedSearch featuredHashtag = GFeaturedSearch.getFeaturedHashtag();
                if (featuredHashtag != null) {
                    setTitle(featuredHashtag.getFeaturedSearchValue());
                } else {
                    setTitle(R.string.search_featured_hashtag_title);
                }
                mHashtagAdapter = new GSRHashtagAdapter(getActivity(), R.layout.searchrow_hashtag, new ArrayList<>());
                mCurrentAdapter = mHashtagAdapter;
                break;
            }
            case SHOPS_NEARBY: {
                mShopAdapter = new GSRBusinessAdapter(getActivity(), R.layout.searchrow_shop, new ArrayList<>());
                setTitle(R.string.search_shops);
                mCurrentAdapter = mShopAdapter;
                break;
            }
        }

        mListView.setAdapter(mCurrentAdapter);
        mListView.setOnItemClickListener(this);
        // Infinite scroll: reaching the bottom of the list requests the next page, using the
        // current row count as the start offset.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Timber.d("Scroll State : %s", scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Timber.d("On SCROLL : " + view.getId() + "  ::::: ");
                if(view.getId() == R.id.searchList) {
                    // With fewer than 20 rows, which is one page's limit, no further page is
                    // requested.
                    if(totalItemCount < 20) {
                        return;
                    }
                    final int last = firstVisibleItem + visibleItemCount;
                    Timber.d( "last : " + last + " ::: " + totalItemCount);
                    // last is one past the last visible position, so it equals totalItemCount only
                    // when the final row is on screen. For example, firstVisibleItem 12 and
                    // visibleItemCount 8 with 20 rows gives last 20, which calls load(20) to fetch
                    // rows starting at 20.
                    if(last == totalItemCount) {
                        if(last == 0) return;

                        // onScroll fires many times while the bottom stays visible, and this check
                        // lets only the first of those calls send a request. Once the page arrives
                        // the total grows, for example to 40, and the next time the bottom is
                        // reached last has a new value.
                        if(mCurrentSearchResultCount != last) {
                            Timber.d("onScroll() - last item position%s", last);
                            mCurrentSearchResultCount = last;
                            FeaturedSearchFragment.this.load(mCurrentSearchResultCount);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the PostFilters on first call; later calls return that same instance.
     */
    public PostFilters getFilter() {
        if(mFilter == null) mFilter = new PostFilters();
        return mFilter;
    }

    /**
     * Requests one page starting at position, 0 for the first page, and appends the results. It
     * never clears the adapter, so a caller that wants a fresh list clears mCurrentAdapter before
     * calling.
     */
    public void load(int position) {
        Timber.d( "load: %s", position);
        mProgressBar.setVisibility(View.VISIBLE);

        // The empty-result text is hidden while loading and its wording is set per type below; the
        // callback shows it only if the adapter ends up empty.
        mResultText.setVisibility(View.INVISIBLE);
        Map filters = getFilter().getFilterAsParamMap();
        String url = "";
        switch (mFeaturedType) {
            case TRENDING_PROJECTS: {
                url = "https://profiles.app.example/api/v18/projects/trending";
                mResultText.setText(getActivity().getString(R.string.search_projects_empty));
                break;
            }
            case GROWARD_EARNERS: {
                url = "https://profiles.app.example/api/v18/growards/top_earners";
                mResultText.setText(getActivity().getString(R.string.search_people_empty));
                break;
            }
            case POPULAR_QA: {
                url = "https://profiles.app.example/api/v18/questions/popular";
                mResultText.setText(getActivity().getString(R.string.search_questions_empty));
                break;
            }
            case HAPPENIN_HASHTAGS: {
                url = "https://profiles.app.example/api/v18/happening_hashtags";
                mResultText.setText(getActivity().getString(R.string.search_hashtags_empty));
                break;
            }
            case HASHTAG: {
                url = "https://profiles.app.example/api/v18/featured_hashtag";
                mResultText.setText(getActivity().getString(R.string.search_hashtags_empty));
                break;
            }
            case SHOPS_NEARBY: {
                url = Constants.API_SEARCH_SHOPS;
                // Nearby shops add LocationFinder's location query parameters to the filter
                // parameters.
                filters.putAll(LocationFinder.getLocationParamMap());
                mResultText.setText(getActivity().getString(R.string.search_shops_empty));
                break;
            }
        }

        // The builder is cast to Builders.Any.B to reach the header and query methods. The session
        // token goes in the User-Token header, start and limit select the page, and the JSON
        // response is parsed into a GSearchResult.
        LoadBuilder request = Ion.with(this);
        request.load(url);
        ((Builders.Any.B) request)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .addQueries(filters)
                .addQuery("start", String.valueOf(position))
                .addQuery("limit", String.valueOf(20))
                .as(new TypeToken<GSearchResult>() {
                })
                .setCallback((exception, result) -> {
                    // A network exception is reported through SessionManager, but the callback
                    // still goes on to check result. When result is null it only hides the
                    // progress bar and returns.
                    if (exception != null) {
                        SessionManager.netError();
                    }
                    if (result == null) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // A non-empty message in the response is treated as a server error and shown
                    // in a dialog, and no rows are added.
                    if (result.getMessage() != null && !result.getMessage().isEmpty()) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        ErrorDialog.newInstance(result.getMessage(), "Error")
                                .show(getSupportFragmentManager(), ErrorDialog.getTAG());
                    } else {

                        mProgressBar.setVisibility(View.INVISIBLE);

                        addData(result);

                        // Counts every row in the adapter, not just this page, so the empty text
                        // appears only when the whole list is empty.
                        int size = mListView.getAdapter().getCount();
                        Timber.d( "Loaded " + size + " " + mFeaturedType.getValue());
                        if (size == 0) {
                            mResultText.setVisibility(View.VISIBLE);
                        } else {
                            mResultText.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Appends the page's list for the current type to that type's adapter; a null list adds
     * nothing. Both hashtag types read the comments list into the shared hashtag adapter.
     */
    private void addData(GSearchResult result) {
        switch (mFeaturedType) {
            case TRENDING_PROJECTS: {
                List<GProject> list = result.getProjects();
                if(list == null) return;
                for(GProject gProject : list) {
                    mProjectAdapter.add(gProject);
                }
                break;
            }
            case GROWARD_EARNERS: {
                List<GSRUser> list = result.getUsers();
                if(list == null) return;
                for(GSRUser user : list) {
                    mUserAdapter.add(user);
                }
                break;
            }
            case POPULAR_QA: {
                List<GQuestion> list = result.getQuestions();
                if(list == null) return;
                for(GQuestion question : list) {
                    mQuestionAdapter.add(question);
                }
                break;
            }
            case HAPPENIN_HASHTAGS:
            case HASHTAG: {
                List<GComment> list = result.getComments();
                if(list == null) return;
                for(GComment comment : list) {
                    mHashtagAdapter.add(comment);
                }
                break;
            }
            case SHOPS_NEARBY: {
                List<GSRBusiness> list = result.getShops();
                if(list == null) return;
                for(GSRBusiness shop : list) {
                    mShopAdapter.add(shop);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location result triggers a reload only when LocationActivity reports that the
        // preferred location actually changed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCATION) {
            if (data != null) {
                if (LocationActivity.Companion.wasPreferredLocationUpdated(data)) {
                    mLocationTextView.setText(LocationPreferences.getDisplayTextForDefaultLocation());
                    load(0);
                }
            }
        }

        // VIEW_PROJECT_ACTIVITY is the code used when opening project details from onItemClick.
        if (resultCode == Activity.RESULT_OK && requestCode == ProjectListFragment.VIEW_PROJECT_ACTIVITY) {
            if (data != null) {
                GProject project = ProjectDetailsActivity.currentProject(data);
                // A returned project replaces the matching row by id. If no project comes back and
                // the details screen reports a deletion, the list is cleared and fetched again
                // from position 0.
                if (project != null) {
                    if (mProjectAdapter != null) mProjectAdapter.updateProject(project.getId(), project);
                } else if(ProjectDetailsActivity.wasProjectDeleted(data)) {
                    if(mCurrentAdapter != null) mCurrentAdapter.clear();
                    load(0);
                }
            }
        }

        // VIEW_QUESTION_ACTIVITY is the code used when opening question details from onItemClick.
        if (resultCode == Activity.RESULT_OK && requestCode == QuestionListFragment.VIEW_QUESTION_ACTIVITY) {
            if (data != null) {
                // Questions are handled the same way as projects: update the row by question id,
                // or clear and reload after a deletion.
                GQuestion question = QuestionDetailActivity.Companion.currentQuestion(data);
                if (question != null) {
                    mQuestionAdapter.updateQuestion(question.getId(), question);
                } else if(QuestionDetailActivity.Companion.wasQuestionDeleted(data)) {
                    if(mCurrentAdapter != null) mCurrentAdapter.clear();
                    load(0);
                }
            }
        }
    }

//------------------------------------------------------------------------------------------------------------------------
// Implement AdapterView.OnItemClickListener
//------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the current type's adapter, which is the adapter bound to the list.
        switch (mFeaturedType) {
            case TRENDING_PROJECTS: {
                GProject project = mProjectAdapter.getItem(i);
                Intent projectIntent = new Intent(getActivity(), ProjectDetailsActivity.class);
                projectIntent.putExtra("com.gallator.growit.project_id_identifier", project.getId());
                startActivityForResult(projectIntent, ProjectListFragment.VIEW_PROJECT_ACTIVITY);
                break;
            }
            case GROWARD_EARNERS: {
                GSRUser item = mUserAdapter.getItem(i);
                // User ids are held as strings and parsed to int for the profile screen; a
                // non-numeric id throws NumberFormatException.
                GenericActivity.startProfileActivity(getContext(), Integer.parseInt(item.getId()), item.getUsername());
                break;
            }
            case POPULAR_QA: {
                GQuestion question = mQuestionAdapter.getItem(i);
                Intent questionDetailIntent = new Intent(getActivity(), QuestionDetailActivity.class);
                questionDetailIntent.putExtra("com.gallator.growit.question_identifier", question);
                startActivityForResult(questionDetailIntent, QuestionListFragment.VIEW_QUESTION_ACTIVITY);
                break;
            }
            case HAPPENIN_HASHTAGS:
            case HASHTAG: {
                GComment hashtag = mHashtagAdapter.getItem(i);
                // Photo and video-card subjects open through the host activity, which must be a
                // GenericActivity. Update subjects open project details with the parsed project id
                // and a newly built GProjectUpdate, using the project request code so that
                // onActivityResult handles the result. Other subject types do nothing.
                if (hashtag.getSubjectType() == GComment.SubjectType.PHOTO || hashtag.getSubjectType() == GComment.SubjectType.VIDEO_CARD) {
                    // Start photo, video card activity..
                    ((GenericActivity) getActivity()).performProductDetail(hashtag.getSubjectId(), hashtag.getSubjectType(), false);
                } else if (hashtag.getSubjectType().equals(GComment.SubjectType.UPDATE)) {
                    GProjectUpdate mUpdate = new GProjectUpdate();
                    Intent projectDetailIntent = new Intent(getActivity(), ProjectDetailsActivity.class);
                    projectDetailIntent.putExtra("com.gallator.growit.project_id_identifier", Integer.parseInt(hashtag.getProjectId()));
                    projectDetailIntent.putExtra("com.gallator.growit.project.update_identifier", mUpdate);
                    startActivityForResult(projectDetailIntent, ProjectListFragment.VIEW_PROJECT_ACTIVITY);
                }
                break;
            }
            case SHOPS_NEARBY: {
                GSRBusiness shop = mShopAdapter.getItem(i);
                // Shops open the business profile with the parsed id and the shop name.
                GenericActivity.startProfileActivity(getContext(), Integer.parseInt(shop.getId()), shop.getName());
            }
        }
    }
}
