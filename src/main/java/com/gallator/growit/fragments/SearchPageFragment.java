/*
 * Shows one category of search results (plants, projects, people, questions, comments, hashtags or
 * shops) in a paged list, chosen by the SearchType stored in the fragment arguments. A query
 * enters through setCurrentSearchQuery or submitQuery, which stores it, clears the list and calls
 * load(0). load merges filter, location and query parameters into a request, and its callback
 * passes the parsed GSearchResult to addData, which fills the adapter that matches the type.
 * Scrolling to the end requests the next page of 20, starting at the current row count, and
 * tapping a row is forwarded to an OnSearchItemTouched listener. A response that arrives for an
 * older query is dropped by comparing the query captured at request time with the current one.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.AnalyticsAttribute;
import com.gallator.growit.R;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.GSRBusinessAdapter;
import com.gallator.growit.adapters.GSRCommentAdapter;
import com.gallator.growit.adapters.GSRHashtagAdapter;
import com.gallator.growit.adapters.GSRPlantTypeAdapter;
import com.gallator.growit.adapters.GSRProjectAdapter;
import com.gallator.growit.adapters.GSRQuestionAdapter;
import com.gallator.growit.adapters.GSRUserAdapter;
import com.gallator.growit.adapters.SearchtermAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.GSRPlantType;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.model.GSearchResult;
import com.gallator.growit.model.PostFilters;
import com.gallator.growit.model.projects.GProject;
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

/**
 * The fragment acts as the query holder for its adapters, so each adapter can read the current
 * query through getQuery.
 */
public class SearchPageFragment extends BaseSessionFragment implements AdapterView.OnItemClickListener, SearchtermAdapter.SearchQueryHolder {

    private static final String TAG = SearchPageFragment.class.getSimpleName();
    /**
     * Bundle key for the SearchType's type string; newInstance writes it and getArgs reads it.
     */
    private static final String ARG_SEARCH_TYPE = "search_type";

    /**
     * One typed adapter per category. setupAdapters creates only the one that matches mSearchType,
     * so the others stay null, and addData, onItemClick and onActivityResult reach only the
     * matching one.
     */
    protected GSRPlantTypeAdapter mPlantTypeAdapter;
    protected GSRHashtagAdapter mHashtagAdapter;
    protected GSRUserAdapter mUserAdapter;
    protected GSRQuestionAdapter mQuestionAdapter;
    protected GSRProjectAdapter mProjectAdapter;
    protected GSRCommentAdapter mCommentAdapter;
    protected GSRBusinessAdapter mShopAdapter;
    /**
     * The adapter attached to the list, held untyped so clearAdapterData can empty it whatever the
     * category.
     */
    private SearchtermAdapter mCurrentAdapter;
    private SearchType mSearchType = SearchType.PLANTS;
    /**
     * Query parameter map merged into each search request. submitQuery replaces it with a single
     * entry, and while it is empty load does nothing.
     */
    Map<String, List<String>> mSearchQueries = new HashMap<>();
    /**
     * Text of the latest query; the load callback compares it with the query captured when the
     * request started, to discard stale responses.
     */
    private String mCurrentSearchQuery = "";
    private OnSearchItemTouched mSearchItemTouchedListener;
    private PostFilters mFilter;

    /**
     * List end position for which the scroll listener last requested a page. It keeps the same
     * page from being requested again while the list stays at its end.
     */
    private int mCurrentSearchResultCount;

    /**
     * These fields are package-private because SearchPageFragment_ViewBinding assigns them
     * directly when ButterKnife.bind runs.
     */
    @BindView(R.id.searchList)
    ListView mListView;
    @BindView(R.id.progressLoading)
    ProgressBar mProgressBar;
    @BindView(R.id.resultText)
    TextView mResultText;

    /**
     * Resetting the count to 0 lets the scroll listener request pages again once a new result set
     * fills the list.
     */
    private void clearAdapterData() {
        mCurrentSearchResultCount = 0;
        if (mCurrentAdapter != null) {
            mCurrentAdapter.clear();
        }
    }

    /**
     * The type falls back to PLANTS only when the argument is missing; valueFor returns null for a
     * string that matches no type.
     */
    private void getArgs() {
        if (this.getArguments() != null) {
            this.mSearchType = SearchType.valueFor(this.getArguments().getString(ARG_SEARCH_TYPE, SearchType.PLANTS.getType()));
        }
    }

    /**
     * The type is put in the arguments so getArgs can restore it, and the parent pager is
     * registered as the listener that receives item taps.
     */
    public static SearchPageFragment newInstance(SearchType type, SearchPagerFragment parent) {
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_TYPE, type.getType());

        SearchPageFragment fragment = new SearchPageFragment();
        fragment.setSearchItemTouchedListener(parent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create the adapter for the current search type and attach the list listeners
     */
    private void setupAdapters() {
        // Each case assigns both the typed field and mCurrentAdapter, starting from an empty list.
        // Hashtag rows are comments, as in the COMMENTS case.
        switch (mSearchType) {
            case PLANTS:
                mCurrentAdapter = mPlantTypeAdapter = new GSRPlantTypeAdapter(this.getActivity(), R.layout.searchrow_planttype, new ArrayList<GSRPlantType>());
                break;
            case PROJECTS:
                mCurrentAdapter = mProjectAdapter = new GSRProjectAdapter(getActivity(), R.layout.item_project_card, new ArrayList<GProject>());
                break;
            case PEOPLE:
                mCurrentAdapter = mUserAdapter = new GSRUserAdapter(this.getActivity(), R.layout.searchrow_user, new ArrayList<GSRUser>());
                break;
            case QUESTIONS:
                mCurrentAdapter = mQuestionAdapter = new GSRQuestionAdapter(getActivity(), R.layout.item_question_card, new ArrayList<GQuestion>());
                break;
            case COMMENTS:
                mCurrentAdapter = mCommentAdapter = new GSRCommentAdapter(this.getActivity(), R.layout.searchrow_comment, new ArrayList<GComment>());
                break;
            case SHOPS:
                mCurrentAdapter = mShopAdapter = new GSRBusinessAdapter(this.getActivity(), R.layout.searchrow_shop, new ArrayList<GSRBusiness>());
                break;
            case HASHTAGS:
                mCurrentAdapter = mHashtagAdapter = new GSRHashtagAdapter(getActivity(), R.layout.searchrow_hashtag, new ArrayList<GComment>());
                break;
        }
        // Only after the adapter is attached does it get this fragment as its query holder.
        if (mCurrentAdapter != null) {
            mListView.setAdapter(mCurrentAdapter);
            mCurrentAdapter.setQueryHolder(this);
        }
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 20 rows loaded, the first visible row at 12 and 8 rows
                // visible, lastItem is 20 and equals the total, so load(20) fetches rows from
                // offset 20. Later onScroll calls at the same end find the count already at 20 and
                // do nothing. An empty list (lastItem 0) never triggers a load.
                if (view.getId() == R.id.searchList) {
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount && lastItem != 0) {
                        if (mCurrentSearchResultCount != lastItem) {
                            Log.d(TAG, "onScroll() - last item position" + lastItem);
                            mCurrentSearchResultCount = lastItem;
                            load(mCurrentSearchResultCount);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the list from the result that matches mSearchType to that type's adapter; HASHTAGS
     * reads the comments list, like COMMENTS. A null list returns without adding anything. The
     * typed adapter must already exist from setupAdapters.
     */
    public void addData(GSearchResult searchResult) {
        switch (mSearchType) {
            case PLANTS:
                List<GSRPlantType> plantTypes = searchResult.getPlantTypes();
                if (plantTypes == null) return;
                for (GSRPlantType item: plantTypes) {
                    mPlantTypeAdapter.add(item);
                }
                break;
            case PROJECTS:
                List<GProject> projects = searchResult.getProjects();
                if (projects == null) return;
                for (GProject item: projects) {
                    mProjectAdapter.add(item);
                }
                break;
            case PEOPLE:
                List<GSRUser> users = searchResult.getUsers();
                if (users == null) return;
                for (GSRUser item: users) {
                    mUserAdapter.add(item);
                }
                break;
            case QUESTIONS:
                List<GQuestion> questions = searchResult.getQuestions();
                if (questions == null) return;
                for (GQuestion item: questions) {
                    mQuestionAdapter.add(item);
                }
                break;
            case COMMENTS:
                List<GComment> comments = searchResult.getComments();
                if (comments == null) return;
                for (GComment item: comments) {
                    mCommentAdapter.add(item);
                }
                break;
            case HASHTAGS:
                List<GComment> hashtags = searchResult.getComments();
                if (hashtags == null) return;
                for (GComment item: hashtags) {
                    mHashtagAdapter.add(item);
                }
                break;
            case SHOPS:
                List<GSRBusiness> shops = searchResult.getShops();
                if (shops == null) return;
                for (GSRBusiness item: shops) {
                    mShopAdapter.add(item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates an empty PostFilters on first use, so load always has a filter to turn into
     * parameters; setupFilter can replace it.
     */
    public PostFilters getFilter() {
        if (mFilter == null) {
            mFilter = new PostFilters();
        }
        return mFilter;
    }

    public String getQuery() {
        return mCurrentSearchQuery;
    }

    /**
     * Async method to load results from a network call
     * Loads further results of the current query if `start` > 0
     * @param start - offset of the first result to load
     */
    public void load(int start) {
        Log.v(TAG, "load: "+start);
        String endpoint = "";
        // Nothing has been submitted yet, so there is no query parameter to send.
        if (mSearchQueries.size() < 1) return;

        // An empty query clears the list instead of making a request. submitQuery stores a null
        // query as an empty one, so a blank search ends here as well.
        if (mCurrentSearchQuery != null && mCurrentSearchQuery.isEmpty()) {
            clearAdapterData();
            return;
        }
        // The progress bar shows while the request runs. The result text is set below to the
        // type's empty-results message and stays hidden until the callback finds no rows.
        mProgressBar.setVisibility(View.VISIBLE);
        mResultText.setVisibility(View.INVISIBLE);

        // Parameters are merged in a fixed order with putAll. On a duplicate key, location values
        // replace filter values, and the query entry replaces both.
        Map<String, List<String>> locationParams=LocationFinder.getLocationParamMap();
        Map<String, List<String>> params=getFilter().getFilterAsParamMap();
        params.putAll(locationParams);
        params.putAll(mSearchQueries);
        // Each type picks its empty-results message and its endpoint. HASHTAGS uses the same
        // endpoint as COMMENTS and differs only by the parameter name that SearchType gives it.
        switch (mSearchType) {
            case PLANTS:  mResultText.setText(getActivity().getString(R.string.search_plants_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/plant_types";
                break;
            case PROJECTS: mResultText.setText(getActivity().getString(R.string.search_projects_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/projects";
                break;
            case PEOPLE: mResultText.setText(getActivity().getString(R.string.search_people_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/users";
                break;
            case QUESTIONS: mResultText.setText(getActivity().getString(R.string.search_questions_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/questions";
                break;
            case COMMENTS: mResultText.setText(getActivity().getString(R.string.search_comments_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/comments";
                break;
            case HASHTAGS:
                mResultText.setText(getActivity().getString(R.string.search_hashtags_empty));
                endpoint = "https://profiles.app-api.example/api/v18/search/comments";
                break;
            case SHOPS:  mResultText.setText(getActivity().getString(R.string.search_shops_empty));
                endpoint = "https://profiles.app-api.example/api/v18/businesses";
                break;

        }

        // The query is captured so the callback can tell whether a newer query was submitted while
        // this request ran.
        final String mParentQuery = mCurrentSearchQuery;
        Timber.d("Loading query: %s", mCurrentSearchQuery);
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(this);
        // The request carries the session token header, the merged parameters, the start offset
        // and a fixed page size of 20, and the response is parsed into a GSearchResult.
        requestBuilder.load(endpoint);
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .addQueries(params)
                .addQuery("start",String.valueOf(start))
                .addQuery("limit",String.valueOf(20))
                .as(new TypeToken<GSearchResult>() {
                })
                .setCallback((error, object) -> {
                        Timber.d("Query load complete.");

                    // A network error is reported to SessionManager but does not return here. With
                    // no parsed object, the code below shows the empty-results text if the query
                    // is still current.
                    if (error != null) {
                        // Network error
                        SessionManager.netError();
                    }

                    // A server message is shown before the staleness check below, and the progress
                    // bar is hidden on this path only when the response is for the current query.
                    if (object != null && object.getMessage() != null && !object.getMessage().isEmpty()) {
                        if (mParentQuery.equals(mCurrentSearchQuery)) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                        // Generic server error
                        ErrorDialog error1 = ErrorDialog.newInstance(object.getMessage(), "Error");
                        // The dialog goes on the child fragment manager, and the method returns
                        // without adding rows.
                        error1.show(getChildFragmentManager(), ErrorDialog.getTAG());
                        return;
                    }

                    // A response for an older query is dropped here, and the progress bar is left
                    // to the request for the current query.
                    if (!mParentQuery.equals(mCurrentSearchQuery)) {
                        return;
                    }
                    mProgressBar.setVisibility(View.INVISIBLE);

                    // Object was not parsed properly
                    if (object == null) {
                        // The empty-results text is shown when nothing could be parsed.
                        mResultText.setVisibility(View.VISIBLE);
                        return;
                    }

                    this.addData(object);
                    // The count is the adapter's total after appending. A later page that adds
                    // nothing therefore keeps the text hidden when earlier rows exist.
                    int count = mListView.getAdapter().getCount();
                    Timber.d("Loaded " + count+ " "+ mSearchType.getType());
                    if(count == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                    } else {
                        mResultText.setVisibility(View.INVISIBLE);
                    }
            });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // VIEW_PROJECT_ACTIVITY and VIEW_QUESTION_ACTIVITY must match the request codes used
            // when the project and question details screens were started.
            if (requestCode == ProjectListFragment.VIEW_PROJECT_ACTIVITY && data != null) {
                // An edited project replaces its row by id. A deleted one clears the list and
                // reloads from offset 0 with the stored query parameters, because the row
                // positions no longer match.
                if (mSearchType.equals(SearchType.PROJECTS)) {
                    GProject result = ProjectDetailsActivity.currentProject(data);
                    if (result != null) {

                        mProjectAdapter.updateProject(result.getId(), result);

                    } else if (ProjectDetailsActivity.wasProjectDeleted(data)) {
                        clearAdapterData();
                        load(0);
                    }
                }
            }
            if (requestCode == QuestionListFragment.VIEW_QUESTION_ACTIVITY && data != null) {

                // Questions get the same handling: an edited question replaces its row by id, and
                // a deletion clears the list and reloads it from offset 0.
                if (mSearchType.equals(SearchType.QUESTIONS)) {
                    GQuestion result = QuestionDetailActivity.Companion.currentQuestion(data);
                    if (result != null) {
                        mQuestionAdapter.updateQuestion(result.getId(), result);
                    } else if (QuestionDetailActivity.Companion.wasQuestionDeleted(data)) {
                        clearAdapterData();
                        load(0);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before setupAdapters, which attaches the adapter and the
        // listeners to mListView.
        View view =  inflater.inflate(R.layout.fragment_search_page, container, false);
        ButterKnife.bind(this, view);
        // getArgs runs here as well as in onCreate, so setupAdapters builds the adapter for the
        // type in the arguments.
        this.getArgs();
        this.setupAdapters();
        // A new view therefore starts with no current query, so load does not request results
        // until submitQuery or setCurrentSearchQuery sets one.
        this.mCurrentSearchQuery = ""; // To avoid a null reference
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets mSearchType as soon as the fragment is created, before
        // any view exists.
        this.getArgs();
    }

    /**
     * When an item of the list is clicked, send some basic information to the provided
     * OnSearchItemTouched listener so it can handle the selection
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every tap posts the current query to the tracking endpoint before the selection is
        // forwarded to the listener.
        this.postDataTracking(mCurrentSearchQuery); // Submit some tracking data

        switch (mSearchType) {
            case PLANTS:
                GSRPlantType plantType = mPlantTypeAdapter.getItem(i);
                mSearchItemTouchedListener.onPlantTypeSelected(plantType);
                if(plantType != null) {
                    Map<AnalyticsAttribute, String> attributes = new HashMap<>();
                    attributes.put(AnalyticsAttribute.PLANT_NAME, plantType.getName());
                }
                break;
            case PROJECTS:
                GProject project = mProjectAdapter.getItem(i);
                mSearchItemTouchedListener.onProjectSelected(project);
                if(project != null) {
                    Map<AnalyticsAttribute, String> attributes = new HashMap<>();
                    attributes.put(AnalyticsAttribute.PROJECT_NAME, project.getName());
                }
                break;
            // People and shops pass their id through Integer.parseInt, which throws
            // NumberFormatException for an id that is not a decimal integer.
            case PEOPLE:
                GSRUser user = mUserAdapter.getItem(i);
                mSearchItemTouchedListener.onProfileSelected(Integer.parseInt(user.getId()), user.getUsername());
                Map<AnalyticsAttribute, String> attributes = new HashMap<>();
                attributes.put(AnalyticsAttribute.USER_NAME, user.getUsername());
                break;
            case QUESTIONS:
                GQuestion question = mQuestionAdapter.getItem(i);
                mSearchItemTouchedListener.onQuestionSelected(question);
                Map<AnalyticsAttribute, String> questionAttributes = new HashMap<>();
                questionAttributes.put(AnalyticsAttribute.QUESTION_ID, String.valueOf(question.getId()));
                break;
            // A comment on a photo or video card opens its subject together with the comment id,
            // and a comment on an update opens the project comment. Any other subject type is
            // ignored.
            case COMMENTS:
                GComment comment = mCommentAdapter.getItem(i);
                if (comment.getSubjectType() == GComment.SubjectType.PHOTO || comment.getSubjectType() == GComment.SubjectType.VIDEO_CARD) {
                    mSearchItemTouchedListener.onPlantSelected(comment.getSubjectId(), comment.getSubjectType(), comment.getId().toString());
                } else if (comment.getSubjectType() == GComment.SubjectType.UPDATE) {
                    mSearchItemTouchedListener.onProjectCommentSelected(comment.getProjectId(), comment.getSubjectId());
                }
                break;
            case HASHTAGS:
                GComment hashtag = mHashtagAdapter.getItem(i);
                if (hashtag.getSubjectType() == GComment.SubjectType.PHOTO || hashtag.getSubjectType() == GComment.SubjectType.VIDEO_CARD) {
                    mSearchItemTouchedListener.onPlantSelected(hashtag.getSubjectId(), hashtag.getSubjectType(), hashtag.getId().toString());
                } else if (hashtag.getSubjectType() == GComment.SubjectType.UPDATE) {
                    mSearchItemTouchedListener.onProjectCommentSelected(hashtag.getProjectId(), hashtag.getSubjectId());
                }
                break;
            case SHOPS:
                GSRBusiness shop = mShopAdapter.getItem(i);
                mSearchItemTouchedListener.onProfileSelected(Integer.parseInt(shop.getId()), shop.getName());
                break;
        }
    }

    /**
     * Posts tracking data for a search query
     * @param query the search query to track
     */
    public void postDataTracking(String query) {
        // The body maps the type name to the query; a plant search for rose sends plantname set to
        // rose.
        JsonObject params = new JsonObject();
        params.addProperty(mSearchType.getType(), query);
        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(this);
        requestBuilder.load("https://profiles.app-api.example/api/v18/data_tracking/search");
        ((Builders.Any.B) requestBuilder)
        .setHeader("User-Token", SessionManager.getAuthToken())
        .setJsonObjectBody(params)
        .asJsonObject()
        .setCallback((error, jsonObject) -> {
            // A response that contains a message field is shown in an error dialog; in every case
            // the completion is logged.
            if (jsonObject != null && jsonObject.has("message")) {
                ErrorDialog errorDialog = ErrorDialog.newInstance(jsonObject.get("message").getAsString(), "Error");
                errorDialog.show(getSupportFragmentManager(), ErrorDialog.getTAG());
            }
            Timber.d("Data Tracking Result Completed");
        });
    }

    /**
     * Stores the query and submits it right away, which clears the list and reloads it.
     */
    public void setCurrentSearchQuery(String currentSearchQuery) {
        mCurrentSearchQuery = currentSearchQuery;
        this.submitQuery(currentSearchQuery);
    }

    public void setSearchItemTouchedListener(OnSearchItemTouched listener) {
        mSearchItemTouchedListener = listener;
    }

    public void setupFilter(PostFilters filter) {
        this.mFilter = filter;
    }

    /**
     * Submit a query to the search engine, clear the results, and load new ones
     * @param query the search query
     */
    public void submitQuery(String query) {
        Log.v(TAG, "Searching for "+ mSearchType.getType() +" with query: "+query);
        // A null query is stored as an empty string, so load's emptiness check and the callback's
        // comparison have a value to work with. The raw query is still what goes into the
        // parameter list below.
        this.mCurrentSearchQuery = query == null ? "" : query;
        this.clearAdapterData();

        // The parameter map is cleared so that it holds one entry, keyed by the type's value. For
        // PLANTS and the query rose, that entry is name mapped to a list holding rose.
        List<String> queries = new ArrayList<>();
        queries.add(query);
        mSearchQueries.clear();
        mSearchQueries.put(mSearchType.getValue(),queries);

        // The analytics attribute named search_type carries the query text.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("search_type", query);
        Analytics.Companion.logEvent(getString(R.string.localytics_search_done), attributes);


        // Tracking is logged before load(0) starts the first page.
        this.trackSearchBegan();
        this.load(0);
    }

    /**
     * Logs a search-results event whose single attribute maps the type name to the string resource
     * id for that category. Each of the seven types has a case, so the starting value of 0 is
     * replaced.
     */
    public void trackSearchBegan() {
        int type = 0;
        switch (mSearchType) {
            case PLANTS:
                type = (R.string.search_plant_types);
                break;
            case PROJECTS:
                type = (R.string.search_projects);
                break;
            case PEOPLE:
                type = (R.string.search_people);
                break;
            case QUESTIONS:
                type = (R.string.search_questions);
                break;
            case COMMENTS:
                type = (R.string.search_comments);
                break;
            case HASHTAGS:
                type = (R.string.search_hashtags);
                break;
            case SHOPS:
                type = (R.string.search_shops);
                break;
        }

        Map<String, Integer> attributes = new HashMap<>();
        attributes.put(mSearchType.type, type);
        Analytics.Companion.logEvent(getString(R.string.localytics_search_results), attributes);
    }

    /**
     * Each constant pairs value, the request parameter name used as the query key, with type, the
     * identifier that is stored in the arguments, sent in tracking and used for lookup. The
     * constructor takes value first, so PLANTS has the value name and the type plantname.
     */
    public enum SearchType {
        PLANTS("name", "plantname"),
        PROJECTS("text", "project"),
        PEOPLE("username","username"),
        QUESTIONS("text", "question"),
        COMMENTS("text", "comment"),
        HASHTAGS("hashtag", "hashtag"),
        SHOPS("text", "shop");

        /**
         * Built once when the enum is loaded, keyed by type. The seven types are distinct, so no
         * entry overwrites another.
         */
        private static final Map<String, SearchType> map = new HashMap<>();
        static {
            for (SearchType t : SearchType.values()) {
                map.put(t.type, t);
            }
        }

        public static SearchType valueFor(String type) {
            return map.get(type);
        }

        private String type;

        public String getValue() {
            return value;
        }

        private String value;

        SearchType(String value, String type) {
            this.value = value;
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    /**
     * Implemented by the parent passed to newInstance; onItemClick calls one of these methods per
     * tap, according to the search type.
     */
    public interface OnSearchItemTouched {

        void onPlantSelected(String plantId, GComment.SubjectType subjectType, String commentId);

        void onPlantTypeSelected(GSRPlantType plantType);

        void onProjectSelected(GProject project);

        void onProjectCommentSelected(String projectId, String commentId);

        void onQuestionSelected(GQuestion question);

        void onProfileSelected(int profileId, String profileName);
    }
}
