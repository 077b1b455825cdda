/*
 * Runs a tabbed search screen: a SearchView whose text is pushed into whichever page the ViewPager
 * shows, a location label above the pages, and a panel of featured-feed buttons shown instead of
 * the pager while the search box is empty and unfocused. The last query is kept in
 * mCurrentSearchQuery, so switching pages resubmits it to the newly shown page through
 * currentPage(), which asks the adapter for the fragment registered at the current index. Pages 1
 * and 5 show the "everywhere" location text, both on page change and when LocationActivity
 * returns, and every activity result is relayed to all child pages. Selections made inside the
 * pages come back through the two callback interfaces and start detail activities. The bound views
 * and the adapter exist only after onCreateView, which every other method relies on.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.Analytics;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.HelpIDActivity;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.activities.PlantTypeSearchResultActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.adapters.SearchPagerAdapter;
import com.gallator.growit.model.GComment;
import com.gallator.growit.model.GFeaturedSearch;
import com.gallator.growit.model.GSRPlantType;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.projects.GProjectUpdate;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.qa.QuestionListFragment;

import java.util.List;

/** Fragment for Plants, People, Projects, Hashtags.. search and featured hashtag */
public class SearchPagerFragment extends com.gallator.growit.fragments.BaseSessionFragment
    implements SearchPageFragment.OnSearchItemTouched,
        PlantFragment.OnPlantFragmentInteraction {

  /**
   * Bound by ButterKnife.bind in onCreateView; its current item index is what currentPage(), the
   * tab colors and the location-label rule for indexes 1 and 5 are keyed on.
   */
  @BindView(R.id.view_pager) ViewPager mViewPager;

  @BindView(R.id.search_tab_layout) TabLayout mTabLayout;

  @BindView(R.id.button_featured_hashtag) Button mFeaturedHashtagButton;

  @BindView(R.id.searchText) SearchView mSearchView;

  @BindView(R.id.cancel_button) Button mCancelButton;

  @BindView(R.id.search_layout) RelativeLayout mSearchLayout;

  @BindView(R.id.pager_layout) RelativeLayout mPagerLayout;

  @BindView(R.id.location_textview) TextView mLocationTextView;

  @BindView(R.id.close_button) ImageView mCloseButton;

  @BindView(R.id.search_shadow) ImageView mSearchShadow;

  @BindView(R.id.featured_search) ScrollView mFeaturedSearchScrollView;
  @BindView(R.id.location_layout) RelativeLayout mLocationLayout;

  private static final String TAG = SearchPagerFragment.class.getSimpleName();
  /**
   * Request code for LocationActivity, started from the location label; the label is refreshed
   * only when this code returns RESULT_OK with non-null data.
   */
  private static final int REQUEST_CODE_LOCATION = 99;

  private SearchPagerAdapter mSearchPagerAdapter;
  /**
   * Last text seen by onQueryTextChange or a non-empty submit; it stays null until the first
   * change, and onPageSelected passes it to the new page as it is.
   */
  private String mCurrentSearchQuery;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // refresh the location label after the preferred location changed
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCATION && data != null) {
      // LocationActivity reports from the result intent whether the preferred location changed;
      // only then is the label recomputed, using the same page rule as onPageSelected.
      boolean didReceiveNewLocation =
          com.gallator.growit.activities.LocationActivity.Companion.wasPreferredLocationUpdated(
              data);
      if (didReceiveNewLocation) {
        // Example: returning on page 5 keeps the label at "everywhere" even though a new location
        // was saved, while returning on page 0 shows the new default location text.
        int position = mViewPager.getCurrentItem();
        CharSequence locationText =
            position == 1 || position == 5
                ? getString(R.string.search_location_everywhere)
                : LocationPreferences.getSimpleDisplayTextForDefaultLocation();
        updateLocationText(locationText);
      }
    }

    // forward the result to the child fragments
    List<Fragment> pagedFragments = getChildFragmentManager().getFragments();
    // Every child page receives every result, including this fragment's own location code and the
    // VIEW_PROJECT_ACTIVITY and VIEW_QUESTION_ACTIVITY codes started below. data may be null here.
    if (pagedFragments != null) {
      for (Fragment childFragment : pagedFragments) {
        if (childFragment != null) {
          childFragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag the fragment would not get onCreateOptionsMenu or onOptionsItemSelected,
    // so the close menu item would never appear or respond.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_modal_close, menu);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_pager, container, false);
    ButterKnife.bind(this, view);

    // The adapter is built on the child fragment manager, so the pages are children of this
    // fragment; that is how onActivityResult reaches them through getChildFragmentManager().
    mSearchPagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
    mSearchPagerAdapter.setSearchPagerFragment(this);

    mViewPager.setAdapter(mSearchPagerAdapter);

    mTabLayout.setupWithViewPager(mViewPager);
    // The tab listener is added after setupWithViewPager links tabs to pages, so color changes and
    // tracking run alongside that link.
    mTabLayout.addOnTabSelectedListener(mOnSelectedTabListener);

    // Text changes feed the current page, and focus changes swap between the featured panel and
    // the pager while the query is empty.
    mSearchView.setOnQueryTextListener(queryTextListener);
    mSearchView.setOnQueryTextFocusChangeListener(mFocusChangeListener);

    mViewPager.addOnPageChangeListener(mOnPageChangeListener);

    // The field stays expanded instead of collapsing to an icon; a click re-expands it, and
    // clearFocus keeps it from holding focus as the view is built.
    mSearchView.setIconifiedByDefault(false);

    mSearchView.setOnClickListener(v -> mSearchView.setIconified(false));
    mSearchView.clearFocus();

    // The label starts with the default location text, which matches the rule for index 0, the
    // pager's starting item.
    updateLocationText(LocationPreferences.getSimpleDisplayTextForDefaultLocation());
    mLocationTextView.setOnClickListener(
        v -> {
          // The outcome comes back through onActivityResult under REQUEST_CODE_LOCATION.
          startActivityForResult(
              new Intent(getActivity(), com.gallator.growit.activities.LocationActivity.class),
              REQUEST_CODE_LOCATION);
        });

    configureFeaturedHashtag();
    // Runs after binding because it looks up and restyles the SearchView's internal views.
    configureSearchView();
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.close_button) {
      // The menu close item finishes the host activity directly, whereas the close button goes
      // through back handling.
      getActivity().finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning to the screen resubmits any non-empty query so the current page refreshes its
    // results; an empty query sends nothing.
    String currentQuery = mSearchView.getQuery().toString();
    if (!currentQuery.isEmpty()) {
      SearchPageFragment currentPage = currentPage();
      if (currentPage != null) {
        currentPage.submitQuery(currentQuery);
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // If the field held focus and the query is empty, losing focus here makes the focus listener
    // switch to the featured panel.
    mSearchView.clearFocus();
  }

  @OnClick(R.id.cancel_button)
  public void cancel() {
    // Setting an empty query fires onQueryTextChange with "", which clears the current page; the
    // submit handler ignores empty text. Both branches end with the featured panel shown: clearing
    // focus triggers the focus listener with an empty query, otherwise toggleLayout is called
    // directly.
    mSearchView.setQuery("", true);

    if (mSearchView.hasFocus()) {
      mSearchView.clearFocus();
    } else {
      toggleLayout(true);
    }
  }

  @OnClick(R.id.close_button)
  public void close() {
    // Delegates to the activity's back handling rather than finishing it, unlike the menu item.
    getActivity().onBackPressed();
  }

  SearchView.OnQueryTextListener queryTextListener =
      new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
          // Every keystroke is stored and sent to the page; currentPage() returns null when the
          // adapter has no fragment registered at the current index, in which case only the stored
          // text changes.
          mCurrentSearchQuery = newText;
          SearchPageFragment currentPage = currentPage();
          if (currentPage != null) {
            currentPage.submitQuery(newText);
          }
          return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
          /*
           * NOTE: like onQueryTextChange, except here the search is tracked
           * and the keyboard is hidden
           */
          if (!query.isEmpty()) {
            // Empty submits are ignored entirely; a non-empty one is stored, sent to the page's
            // tracking, and the keyboard is hidden through the host, which must be a
            // GenericActivity for the cast to succeed.
            mCurrentSearchQuery = query;
            SearchPageFragment currentPage = currentPage();
            if (currentPage != null) {
              currentPage.postDataTracking(query);
            }

            GenericActivity view = (GenericActivity) getActivity();
            view.hideKeyboard(mSearchView);
          }
          return true;
        }
      };

  private void updateLocationText(CharSequence text) {
    // Alpha is chosen by comparing the shown text with the "everywhere" string: index 5 gives that
    // string and 0.5 alpha, while a default location text gives full opacity.
    mLocationTextView.setText(text);
    // dim the label when searching everywhere
    mLocationTextView.setAlpha(
        mLocationTextView.getText().toString().equals(getString(R.string.search_location_everywhere))
            ? 0.5f
            : 1.0f);
  }

  private SearchPageFragment currentPage() {
    // The adapter's registered fragment at the current index is cast to SearchPageFragment; it may
    // be null, and every caller checks for that.
    Log.v(TAG, "Current page: " + mViewPager.getCurrentItem());
    return (SearchPageFragment)
        mSearchPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
  }

  @Override
  public void onPlantSelected(PlantCard plant) {
    ((GenericActivity) getActivity()).performProductDetail(plant);
  }

  @Override
  public void onPlantTypeSelected(GSRPlantType plantType) {
    // Opens the plant-type result list for the chosen type.
    startActivity(PlantTypeSearchResultActivity.Companion.newIntent(getActivity(), plantType));
  }

  @Override
  public void onPlantSelected(
      String plantId, GComment.SubjectType subjectType, String commonName) {
    ((GenericActivity) getActivity()).performProductDetail(plantId, subjectType, false);
  }

  @Override
  public void onProfileSelected(int id, String username) {
    // Opens the profile for the selected user id and username.
    GenericActivity.startProfileActivity(getContext(), id, username);
  }

  @Override
  public void onProjectCommentSelected(String projectId, String updateId) {
    // Both ids are parsed with Integer.parseInt, so "12" becomes 12 and non-numeric text throws
    // NumberFormatException; the project goes out as an int id while the update goes out as a
    // whole object holding only its id.
    GProject gProject = new GProject();
    gProject.setId(Integer.parseInt(projectId));
    GProjectUpdate gProjectUpdate = new GProjectUpdate();
    gProjectUpdate.setId(Integer.parseInt(updateId));

    Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
    intent.putExtra("com.gallator.growit.project_id_identifier", gProject.getId());
    intent.putExtra("com.gallator.growit.project.update_identifier", gProjectUpdate);
    // The VIEW_PROJECT_ACTIVITY result returns through onActivityResult and is relayed to every
    // child page.
    startActivityForResult(intent, ProjectListFragment.VIEW_PROJECT_ACTIVITY);
  }

  @Override
  public void onProjectSelected(GProject project) {
    Intent i = new Intent(getActivity(), ProjectDetailsActivity.class);
    // Uses the same project-id extra key as onProjectCommentSelected but without an update extra.
    i.putExtra("com.gallator.growit.project_id_identifier", project.getId());
    startActivityForResult(i, ProjectListFragment.VIEW_PROJECT_ACTIVITY);
  }

  @Override
  public void onQuestionSelected(GQuestion question) {
    Intent questionsIntent = new Intent(getActivity(), QuestionDetailActivity.class);
    // The question object itself is the extra; the VIEW_QUESTION_ACTIVITY result is relayed to the
    // child pages like every other result.
    questionsIntent.putExtra("com.gallator.growit.question_identifier", question);
    startActivityForResult(questionsIntent, QuestionListFragment.VIEW_QUESTION_ACTIVITY);
  }

  @OnClick(R.id.button_featured_hashtag)
  public void showFeaturedHashtag() {
    // Each featured button logs its string resource as the event name before opening its screen.
    trackFirebaseForFeaturedFeed(
        getString(R.string.localytics_search_button_custom));
    // Opens the featured hashtag screen.
    GenericActivity.performFeaturedIntent(getContext(), FeaturedSearchFragment.FeaturedType.HASHTAG);
  }

  private void configureSearchView() {
    // style search text
    int editTextId =
        mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

    TextView searchText = (TextView) mSearchView.findViewById(editTextId);
    searchText.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.lato_bold));
    // A plain float size is interpreted in scaled pixels, so this is 14sp; a color of 0 is fully
    // transparent, which removes the field's own background.
    searchText.setTextSize(14);
    searchText.setTextColor(
        ContextCompat.getColor(getContext(), R.color.camo_green_alpha_100));
    searchText.setHintTextColor(
        ContextCompat.getColor(getContext(), R.color.growit_camo_green_alpha_80));
    searchText.setBackgroundColor(0);

    // set search mag icon
    int magIconId = mSearchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
    ImageView magIcon = ((ImageView) mSearchView.findViewById(magIconId));
    magIcon.setScaleType(ImageView.ScaleType.CENTER);
    magIcon.setImageResource(R.drawable.search_small);

    // set close icon
    int clearButtonId = mSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
    ImageView clearIcon = ((ImageView) mSearchView.findViewById(clearButtonId));
    clearIcon.setImageResource(R.drawable.close_icon);

    // clear the search plate background
    int viewId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
    // The search plate is the view drawing the underline, and a transparent background hides it.
    View searchUnderline = mSearchView.findViewById(viewId);
    if (searchUnderline != null) {
      searchUnderline.setBackgroundColor(0);
    }
  }

  @OnClick(R.id.button_identify)
  public void showHelpIdentify() {
    trackFirebaseForFeaturedFeed(getString(R.string.localytics_search_button_helpid));
    // Help ID is started without expecting a result.
    startActivity(new Intent(getActivity(), HelpIDActivity.class));
  }

  // Featured Feed buttons

  @OnClick(R.id.button_popular_questions)
  public void showPopularQuestions() {
    trackFirebaseForFeaturedFeed(getString(R.string.localytics_search_button_popular_q_a));
    GenericActivity.performFeaturedIntent(getContext(), FeaturedSearchFragment.FeaturedType.POPULAR_QA);
  }

  @OnClick(R.id.button_projects)
  public void showProjects() {
    trackFirebaseForFeaturedFeed(getString(R.string.localytics_search_button_trending_projects));
    GenericActivity.performFeaturedIntent(getContext(), FeaturedSearchFragment.FeaturedType.TRENDING_PROJECTS);
  }

  @OnClick(R.id.button_hashtags)
  public void showHashtags() {
    trackFirebaseForFeaturedFeed(getString(R.string.localytics_search_button_happening_hashtags));
    GenericActivity.performFeaturedIntent(getContext(), FeaturedSearchFragment.FeaturedType.HAPPENIN_HASHTAGS);
  }

  @OnClick(R.id.button_staff)
  public void showStaffPicks() {
    trackFirebaseForFeaturedFeed(getString(R.string.localytics_search_button_plant_marketplace));
    // Unlike the other featured buttons, this opens a GenericActivity fragment type instead of a
    // featured feed type.
    GenericActivity.performIntentWithFragmentType(getContext(), GenericActivity.FragmentType.PLANT_MARKETPLACE);
  }

  /**
   * Labels for featured feed entries; the buttons here open their screens with
   * FeaturedSearchFragment.FeaturedType and GenericActivity.FragmentType values instead.
   */
  enum FeaturedFeed {
    RATE,
    HELP_ID,
    HASHTAG,
    SHOPS,
    HAPPENIN_HASHTAGS,
    TRENDING_PROJECTS,
    STAFF_PLANT_PICKS,
    BEST_GROWARDS,
    POPULAR_QUESTIONS,
  }

  private void trackFirebaseForFeaturedFeed(String feed) {
    // The feed label is the event name, and no parameters are attached.
    Analytics.Companion.logEvent(feed, null);
  }

  private void configureFeaturedHashtag() {
    // When there is no featured hashtag, the button keeps the appearance from its layout.
    final GFeaturedSearch featuredSearch = GFeaturedSearch.getFeaturedHashtag();

    if (featuredSearch != null) {
      // Shows the label and the value on two lines.
      mFeaturedHashtagButton.setText(
          featuredSearch.getFeaturedSearchLabel() + "\n" + featuredSearch.getFeaturedSearchValue());
      mFeaturedHashtagButton.setBackgroundColor(featuredSearch.getBackgroundColor());

      // Glide loads the image as a bitmap at a requested 342x354 size; when it is ready, a custom
      // drawable replaces the plain background color set above.
      Glide.with(this)
          .asBitmap()
          .load(featuredSearch.getBackgroundImageUrl())
          .into(
              new SimpleTarget<Bitmap>(342, 354) {
                @Override
                public void onResourceReady(
                    final Bitmap resource, Transition<? super Bitmap> transition) {
                  Drawable backgroundDrawable =
                      new Drawable() {
                        @Override
                        public void draw(@NonNull Canvas canvas) {
                          Paint paint = new Paint();
                          paint.setColor(featuredSearch.getBackgroundColor());

                          // Width and height are read at draw time, so the drawable follows the
                          // button's current size.
                          final int measuredWidth = mFeaturedHashtagButton.getWidth();
                          final int measuredHeight = mFeaturedHashtagButton.getHeight();

                          // center the 342x354 image inside the button
                          int left = measuredWidth / 2 - 171;
                          int top = measuredHeight / 2 - 177;

                          // 3dp in pixels for the current density, e.g. 6 px at a density of 2.0.
                          float radius =
                              TypedValue.applyDimension(
                                  TypedValue.COMPLEX_UNIT_DIP,
                                  3,
                                  getResources().getDisplayMetrics());

                          canvas.drawRoundRect(
                              new RectF(0, 0, measuredWidth, measuredHeight),
                              radius,
                              radius,
                              paint);
                          // The same paint is used, so the background color's alpha also makes the
                          // bitmap equally translucent.
                          canvas.drawBitmap(resource, left, top, paint);
                        }

                        @Override
                        public void setAlpha(int alpha) {}

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {}

                        @Override
                        public int getOpacity() {
                          return PixelFormat.TRANSLUCENT;
                        }
                      };

                  // Replaces the solid background color set earlier with the
                  // rounded-rect-plus-image drawing.
                  mFeaturedHashtagButton.setBackgroundDrawable(backgroundDrawable);
                }
              });
    }
  }

  private TabLayout.OnTabSelectedListener mOnSelectedTabListener =
      new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          // The adapter logs a tracking event for the selected tab index.
          mSearchPagerAdapter.trackLocalyticsFor(tab.getPosition(), getContext());

          int selectedTabColor;
          // Tab index picks the highlight color; index 0, and any index above 6, falls back to the
          // plants color, while unselected text is always muddy green.
          switch (tab.getPosition()) {
            case 1:
              selectedTabColor = R.color.growit_tab_people;
              break;
            case 2:
              selectedTabColor = R.color.growit_tab_projects;
              break;
            case 3:
              selectedTabColor = R.color.growit_tab_questions;
              break;
            case 4:
              selectedTabColor = R.color.growit_tab_comments;
              break;
            case 5:
              selectedTabColor = R.color.growit_tab_hashtags;
              break;
            case 6:
              selectedTabColor = R.color.growit_tab_shops;
              break;
            default:
              selectedTabColor = R.color.growit_tab_plants;
              break;
          }

          mTabLayout.setTabTextColors(
              ContextCompat.getColor(getActivity(), R.color.muddy_green),
              ContextCompat.getColor(getActivity(), selectedTabColor));
          mTabLayout.setSelectedTabIndicatorColor(
              ContextCompat.getColor(getActivity(), selectedTabColor));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}
      };

  View.OnFocusChangeListener mFocusChangeListener =
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // Only acts on an empty query: gaining focus shows the pager and losing it shows the
          // featured panel; with text present the layout stays as it is.
          if (mSearchView.getQuery().toString().isEmpty()) {
            toggleLayout(!hasFocus);
          }
        }
      };

  private void toggleLayout(boolean isSearchOpen) {
    // true shows the shadow, featured panel and close button and hides the location row, pager and
    // cancel button; false does the reverse, so the two sets are never visible at once.
    if (isSearchOpen) {
      mSearchShadow.setVisibility(View.VISIBLE);
      mFeaturedSearchScrollView.setVisibility(View.VISIBLE);
      mCloseButton.setVisibility(View.VISIBLE);

      mLocationLayout.setVisibility(View.GONE);
      mPagerLayout.setVisibility(View.GONE);
      mCancelButton.setVisibility(View.GONE);

    } else {
      mSearchShadow.setVisibility(View.GONE);
      mFeaturedSearchScrollView.setVisibility(View.GONE);
      mCloseButton.setVisibility(View.GONE);

      mLocationLayout.setVisibility(View.VISIBLE);
      mPagerLayout.setVisibility(View.VISIBLE);
      mCancelButton.setVisibility(View.VISIBLE);
    }
  }

  private ViewPager.OnPageChangeListener mOnPageChangeListener =
      new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
          CharSequence locationText =
              position == 1 || position == 5
                  ? getString(R.string.search_location_everywhere)
                  : LocationPreferences.getSimpleDisplayTextForDefaultLocation();
          // Pages 1 and 5 show "everywhere" and the others show the default location, the same
          // rule as in onActivityResult.
          updateLocationText(locationText);

          SearchPageFragment currentPage = currentPage();
          if (currentPage != null) {
            // The stored query is resubmitted so each page shows results for the same text; before
            // any typing this passes null.
            currentPage.submitQuery(mCurrentSearchQuery);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
      };
}
