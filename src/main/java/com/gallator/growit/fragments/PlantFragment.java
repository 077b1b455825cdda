package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gallator.growit.Constants;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.FeedAdapter;
import com.gallator.growit.interfaces.ActionListener;
import com.gallator.growit.listeners.EndlessScrollListener;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.PostFilters;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.nearbyfeed.FilterViewModel;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.util.PlantCardOptionsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for the feed lists: a pull-to-refresh list of feed cards that pages 20 at a time as the
 * user scrolls. Subclasses fetch a page in load(int) or load(int, boolean) and hand the cards to
 * appendCards; this class keeps the list, the spinner, the empty text and the filters.
 */
public class PlantFragment extends BaseSessionFragment implements FeedAdapter.ProfileFragmentInteractionListener {

    private static final int REQUEST_CODE_LOCATION = 98;
    private static final int REQUEST_CODE_PROJECT = 999;
    private static final int REQUEST_CODE_QUESTION = 2000;

    /**
     * Which feed the fragment shows. Subclasses set it before the first load.
     */
    public enum ListMode {
        LIST_DEFAULT,
        LIST_RATEDFEED,
        LIST_HELPIDENTIFY,
        LIST_MYPROFILE,
        LIST_USERPLANTLIST,
        LIST_PLANT_SEARCH,
        LIST_QUESTION,
        LIST_QUESTION_BY_CATEGORY
    }

    /**
     * Implemented by the host activity; a tap on a plant card is passed on here.
     */
    public interface OnPlantFragmentInteraction {
        void onPlantSelected(PlantCard plantCard);
    }

    private final List<FeedItem> feedItems = new ArrayList<>();
    private FeedAdapter feedAdapter;
    private FilterViewModel filterViewModel;
    private OnPlantFragmentInteraction listener;

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private TextView emptyTextView;
    private TextView locationTextView;
    private View listFooter;

    private ListMode currentListMode = ListMode.LIST_DEFAULT;
    private boolean filterOpen;
    private String feedUrl;
    private String title;

    /**
     * The next page starts after the cards already held, so the offset is the list size. The first
     * page is loaded by onViewCreated, reload and refresh: the list calls this listener at once
     * when it is set or emptied, and that call (no card held yet) loads nothing.
     */
    private final EndlessScrollListener endlessScrollListener =
            new EndlessScrollListener((page, totalItemsCount) -> {
                if (!feedItems.isEmpty()) load(feedItems.size(), true);
            });

    /**
     * Fetches the page of cards that starts at position. Subclasses that need no refresh flag
     * override this form; the default fetches nothing.
     */
    public void load(int position) {
    }

    /**
     * Fetches the page of cards that starts at position. isRefresh is true when the pull-to-refresh
     * or the footer already shows that a load is running, so no spinner is needed. The default
     * passes on to load(int).
     */
    public void load(int position, boolean isRefresh) {
        load(position);
    }

    /**
     * Drops every card and loads the first page again.
     */
    public void reload() {
        feedItems.clear();
        feedAdapter.notifyDataSetChanged();
        endlessScrollListener.resetState();
        load(0, false);
    }

    /**
     * Adds a page of cards after those already shown.
     */
    public void appendCards(List<? extends FeedItem> cards) {
        feedItems.addAll(cards);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Ends a load: spinner and refresh indicator stop, and the empty text shows when no card is
     * held.
     */
    public void loadComplete() {
        showProgress(false);
        setRefreshing(false);
        setNoMatch(feedAdapter.getCount() == 0);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setNoMatch(boolean noMatch) {
        emptyTextView.setVisibility(noMatch ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(String text) {
        emptyTextView.setText(text);
    }

    /**
     * The footer is a spinner below the last card while more cards may come.
     */
    public void addListFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(listFooter, null, false);
        }
    }

    public void removeListFooter() {
        listView.removeFooterView(listFooter);
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    public AbsListView getListView() {
        return listView;
    }

    public AbsListView.OnScrollListener getEndlessScrollListener() {
        return endlessScrollListener;
    }

    /**
     * Shared with the host activity, so the filter screen and every feed see the same filters.
     */
    public FilterViewModel getFilterViewModel() {
        if (filterViewModel == null) {
            filterViewModel = new ViewModelProvider(requireActivity()).get(FilterViewModel.class);
        }
        return filterViewModel;
    }

    /**
     * The filters of the rated feed: the shared filters, or none when nothing is set.
     */
    public PostFilters getRatedFilter() {
        PostFilters filters = getFilterViewModel().getFilters().getValue();
        return filters != null ? filters : new PostFilters();
    }

    /**
     * The current filters as request parameters.
     */
    public Map<String, List<String>> filtersAsMap() {
        return getRatedFilter().getFilterAsParamMap();
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public ListMode getCurrentListMode() {
        return currentListMode;
    }

    public void setCurrentListMode(ListMode currentListMode) {
        this.currentListMode = currentListMode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the title and shows it in the host's toolbar.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlantFragmentInteraction) {
            listener = (OnPlantFragmentInteraction) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plant_list, container, false);

        // The adapter shows the list held here, so cards kept from an earlier view come back.
        feedAdapter = new FeedAdapter(getActivity(), (List) feedItems);
        if (getActivity() instanceof ActionListener) {
            feedAdapter.setActionListener(new HostActionListener((ActionListener) getActivity()));
        }
        feedAdapter.setProfileFragmentInteractionListener(this);

        listFooter = new ProgressBar(getContext());

        listView = view.findViewById(R.id.plant_list);
        listView.setAdapter(feedAdapter);
        listView.setOnScrollListener(endlessScrollListener);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof PlantCard && listener != null) {
                listener.onPlantSelected((PlantCard) item);
            } else if (item instanceof GProject) {
                Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                intent.putExtra(ProjectListFragment.PROJECT_ID_IDENTIFIER, ((GProject) item).getId());
                startActivityForResult(intent, REQUEST_CODE_PROJECT);
            } else if (item instanceof GQuestion) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra(QuestionDetailActivity.QUESTION_IDENTIFIER, (GQuestion) item);
                startActivityForResult(intent, REQUEST_CODE_QUESTION);
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            feedItems.clear();
            feedAdapter.notifyDataSetChanged();
            endlessScrollListener.resetState();
            load(0, true);
        });

        progressBar = view.findViewById(R.id.progress_bar);
        emptyTextView = view.findViewById(R.id.empty_text);
        emptyTextView.setVisibility(View.GONE);

        // Shows the location the feed is searched around; a tap lets the user pick another.
        locationTextView = view.findViewById(R.id.location_textview);
        locationTextView.setText(LocationPreferences.getSimpleDisplayTextForDefaultLocation());
        view.findViewById(R.id.location_layout).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), REQUEST_CODE_LOCATION));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (feedItems.isEmpty()) {
            load(0, false);
        } else {
            setNoMatch(false);
        }
        // The filters are read at load, so the list loads again when the filter panel closes.
        getFilterViewModel().filterShown().observe(getViewLifecycleOwner(), shown -> {
            if (filterOpen && !shown) reload();
            filterOpen = shown;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A project opened from the list comes back changed (its card is updated) or deleted.
        if (requestCode == REQUEST_CODE_PROJECT && resultCode == Activity.RESULT_OK && data != null) {
            GProject project = ProjectDetailsActivity.currentProject(data);
            if (project != null) {
                feedAdapter.updateProject(project.getId(), project);
            } else if (ProjectDetailsActivity.wasProjectDeleted(data)) {
                reload();
            }
        }
        // A new preferred location changes what the feed holds, so it is loaded again.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == Activity.RESULT_OK && data != null
                && LocationActivity.Companion.wasPreferredLocationUpdated(data)) {
            locationTextView.setText(LocationPreferences.getSimpleDisplayTextForDefaultLocation());
            reload();
        }
        // A question opened from the list comes back changed (its card is updated) or removed.
        if (requestCode == REQUEST_CODE_QUESTION && resultCode == Activity.RESULT_OK && data != null) {
            GQuestion question = QuestionDetailActivity.Companion.currentQuestion(data);
            if (question != null) {
                feedAdapter.updateQuestion(question.getId(), question);
            } else if (QuestionDetailActivity.Companion.wasQuestionDeleted(data)) {
                reload();
            }
        }
        // A card's detail or edit screen tells of an edited or deleted card: the list loads again
        // (NearbyFragment does so itself).
        if (resultCode == Constants.PHOTO_EDIT_RESULT_CODE && data != null && !(this instanceof NearbyFragment)
                && (data.getBooleanExtra(Constants.PHOTO_EDITED_KEY, false) || data.getBooleanExtra(Constants.PHOTO_DELETED_KEY, false))) {
            reload();
        }
    }

    /**
     * The filter item is offered only on the default feed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_plant_list, menu);
        menu.findItem(R.id.filter).setVisible(currentListMode == ListMode.LIST_DEFAULT);
    }

    /**
     * Filter opens the host's filter panel (SessionActivity shows FilterFragment), or closes it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            FilterViewModel model = getFilterViewModel();
            if (Boolean.TRUE.equals(model.filterShown().getValue())) model.hideFilter();
            else model.showFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The comment count: the card's detail, where it opens on its comments.
     */
    @Override
    public void displayPlantDetail(PlantCard plantCard) {
        if (listener != null) listener.onPlantSelected(plantCard);
    }

    /**
     * The grower's name: their profile.
     */
    @Override
    public void displayProfile(PlantCard plantCard) {
        GenericActivity.startProfileActivity(getActivity(),
                plantCard.getUserId() != null ? plantCard.getUserId() : 0, plantCard.getGrowerUsername());
    }

    /**
     * The garden type was saved: its card leaves the list.
     */
    @Override
    public void gardenTypeCardDismiss() {
        for (Iterator<FeedItem> it = feedItems.iterator(); it.hasNext(); ) {
            if (it.next().getCardType() == FeedItem.CardType.GARDEN_TYPE) it.remove();
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * The card menu's actions go to the host activity; an edit is started from this fragment, so
     * that the edit's result (Constants.PHOTO_EDIT_RESULT_CODE) comes back to the list.
     */
    private class HostActionListener implements ActionListener {
        private final ActionListener host;

        HostActionListener(ActionListener host) {
            this.host = host;
        }

        @Override public void onAddToProject(PlantCard card) { host.onAddToProject(card); }
        @Override public void onDelete(PlantCard card) { host.onDelete(card); }
        @Override public void onEdit(PlantCard card) {
            PlantCardOptionsHelper.Companion.edit(card.getId(), card.isVideoCard(), PlantFragment.this);
        }
        @Override public void onMakeCoverPhoto(PlantCard card) { host.onMakeCoverPhoto(card); }
        @Override public void onRemovePlantFromProject(PlantCard card) { host.onRemovePlantFromProject(card); }
        @Override public void onShowReport(PlantCard card) { host.onShowReport(card); }
        @Override public void onShare(PlantCard card) { host.onShare(card); }
    }
}
