/*
 * Runs the signed-in main screen: a tab bar drives a non-swipeable pager, and an animated add menu
 * opens over it and routes taps to the add-plant, add-project or add-question screens. A filter
 * overlay, an onboarding pager and a location-permission request are layered on top. onCreate
 * binds views, wires the filter observer, loads the menu frames and builds the tabs. onResume
 * resets the menu, opens any deep link stored by setLinkedContent and registers this activity with
 * PlantCardOptionsHelper, whose card actions the on* callbacks forward to. Two flags,
 * mMenuAnimating and mMenuActionInProgress, gate every menu open or close, and results from the
 * add screens come back through onActivityResult, which switches to the matching tab.
 */
package com.gallator.growit.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.PreferencesKt;
import com.gallator.growit.R;
import com.gallator.growit.adapters.OnboardingPagerAdapter;
import com.gallator.growit.adapters.SessionPagerAdapter;
import com.gallator.growit.fragments.FeaturedSearchFragment;
import com.gallator.growit.fragments.FilterFragment;
import com.gallator.growit.fragments.PlantDetailReportDialogFragment;
import com.gallator.growit.fragments.PlantFragment;
import com.gallator.growit.gcm.GcmUtility;
import com.gallator.growit.interfaces.ActionListener;
import com.gallator.growit.model.GFeaturedSearch;
import com.gallator.growit.model.LinkedContentType;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.nearbyfeed.FilterViewModel;
import com.gallator.growit.qa.AddQuestionActivity;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.qa.QuestionListFragment;
import com.gallator.growit.util.PlantCardOptionsHelper;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.polygon.Point;
import com.gallator.growit.views.FrameAnimationDrawable;
import com.gallator.growit.views.SwipeViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public final class SessionActivity
		extends BaseSessionActivity
		implements PlantFragment.OnPlantFragmentInteraction, ActionListener,
				   PlantDetailReportDialogFragment.ActionListener, PlantCardOptionsHelper.HelperActionListener {

	private static final String TAG = SessionActivity.class.getSimpleName();
	/**
	 * Request codes for startActivityForResult. Only the create-project and add-question codes
	 * have a case in onActivityResult here.
	 */
	private static final int REQUEST_CREATE_PROJECT = 1001;
	public static final int REQUEST_ADD_PLANT = 1002;
	private static final int REQUEST_ADD_QUESTION = 1003;

	@Nullable
	@BindView(R.id.collapsing_toolbar)
	CollapsingToolbarLayout collapsingToolbar;
	@Nullable
	@BindView(R.id.appbar_layout)
	AppBarLayout appBarLayout;
	@BindView(R.id.search_button)
	ImageButton mSearchButton;
	@BindView(R.id.viewpager)
	SwipeViewPager mViewPager;
	@Nullable
	@BindView(R.id.tabLayout)
	TabLayout mTabLayout;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	/**
	 * Holds the profile tab's indicator view. It is assigned only in setTabBackgroundResources,
	 * for tab index 4.
	 */
	private View mActivityTabIndicator;
	@BindView(R.id.toolbar_layout)
	View mTopBar;
	@SuppressWarnings("unused")
	@BindView(R.id.menu_animation_button_shadow)
	ImageView mMenuAnimationButtonShadow;
	@SuppressWarnings("unused")
	@BindView(R.id.menu_mask_view)
	View mMenuMaskView;
	@SuppressWarnings("unused")
	@BindView(R.id.menu_animation_button_off)
	ImageView mMenuAnimationButtonOff;
	@SuppressWarnings("unused")
	@BindView(R.id.menu_animation_button_on)
	ImageView mMenuAnimationButtonOn;
	@SuppressWarnings("unused")
	@BindView(R.id.menu_animation_imageview)
	ImageView mMenuAnimationImageView;
	@BindView(R.id.fourth_onboard_button)
	RadioButton mFourthRadioButton;
	@BindView(R.id.onboarding_rel)
	RelativeLayout mOnboardingRelativeLayout;
	@BindView(R.id.onboarding_viewpager)
	ViewPager mOnboardingViewPager;
	@BindView(R.id.onboarding_radio_group)
	RadioGroup mRadioGroup;

	/**
	 * Top-left corners of the three add-menu hit areas, in the menu image's pixel coordinates.
	 * They stay null until the first touch computes them.
	 */
	private Point mMenuButtonPlantStart;
	private Point mMenuButtonProjectStart;
	private Point mMenuButtonQuestionStart;

	/**
	 * Width and height shared by all three hit areas, computed together with the corners.
	 */
	private Point mMenuButtonSize;
	/**
	 * Fractions of the menu image's measured width (x) and height (y). They are multiplied out
	 * once, on the first touch in mMenuTouchListener.
	 */
	private Point mMenuButtonSizePercent = new Point(0.42f, 0.28f);
	private Point mMenuButtonQuestionPercent = new Point(0.18f, 0.07f);
	private Point mMenuButtonPlantPercent = new Point(0.09f, 0.42f);
	private Point mMenuButtonProjectPercent = new Point(0.58f, 0.29f);
	private View mProjectsTabIndicator;
	private Context mContext;

	private FilterViewModel filterViewModel;

	@Override
	public void onAddToProject(PlantCard plantCard) {
		PlantCardOptionsHelper.Companion.addToProject(plantCard);
	}

	/**
	 * mMenuAnimating is true from the start of runMenuAnimation until its fade set ends.
	 * mMenuActionInProgress is set when a menu item is hit and cleared in onResume. While either
	 * flag is true, open and close requests are ignored.
	 */
	private boolean mMenuAnimating = false, mMenuActionInProgress = false;

	//Menu Button Listener
	View.OnClickListener mMenuButtonClickListener = view -> {
		// onCreate attaches this to the off button, so a tap there opens the menu when nothing is
		// animating or in progress.
		if (!mMenuAnimating && !mMenuActionInProgress) {
			toggleMenuAnimation(true);
		}
	};
	/**
	 * Holds at most one entry: the content type and id parsed from the latest notification
	 * intent's url extra. onResume consumes it and then clears it.
	 */
	private HashMap<LinkedContentType, String> linkedContent;

	private View.OnTouchListener mMenuTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			//block click trigger while waiting for menu item navigation
			if (mMenuActionInProgress) {
				// Once an item has been hit, further touches go unhandled until onResume clears
				// the flag.
				return false;
			}

			//only calculate this once
			if (mMenuButtonQuestionStart == null) {
				// Example: for a 1000 by 800 image, the shared size is 420 by 224. The plant area
				// spans x 90 to 510 and y 336 to 560. The project area spans x 580 to 1000 and y
				// 232 to 456. The question area spans x 180 to 600 and y 56 to 280.
				float width = (float) mMenuAnimationImageView.getMeasuredWidth(),
						height = (float) mMenuAnimationImageView.getMeasuredHeight();

				float w = width * mMenuButtonSizePercent.x, h = height * mMenuButtonSizePercent.y;

				mMenuButtonSize = new Point(w, h);
				mMenuButtonQuestionStart = new Point(width * mMenuButtonQuestionPercent.x,
													height * mMenuButtonQuestionPercent.y);
				mMenuButtonPlantStart = new Point(width * mMenuButtonPlantPercent.x,
												 height * mMenuButtonPlantPercent.y);
				mMenuButtonProjectStart = new Point(width * mMenuButtonProjectPercent.x,
												   height * mMenuButtonProjectPercent.y);
			}

			// MotionEvent coordinates are relative to the image view, which is the same space the
			// hit areas were computed in.
			float x = event.getX(), y = event.getY();

			//plant
			if (x >= mMenuButtonPlantStart.x && y >= mMenuButtonPlantStart.y &&
					x <= mMenuButtonPlantStart.x + mMenuButtonSize.x &&
					y <= mMenuButtonPlantStart.y + mMenuButtonSize.y) {
				// Setting the flag before starting anything blocks a second item or a menu toggle
				// until the screen resumes.
				mMenuActionInProgress = true;


				Map<String, String> eventAddPlant = new HashMap<>();
				eventAddPlant.put(getString(R.string.localytics_nav_add_button_attribute),
								  getString(
										  R.string.localytics_nav_add_button_attribute_add_photo));
				Analytics.Companion.logEvent(getString(R.string.localytics_nav_add_plant), eventAddPlant);

				timber.log.Timber.i("$mMenuTouchListener Add plant button");
				//ask for the photo permissions first if they are still required
				if (addPhotoPermissionsRequired(PermissionsCheckState.ADD_PHOTO_PLANT)) {
					// The permission helper takes over, and the flag stays set, so addPlant is not
					// called from this touch.
					return true;
				}

				addPlant();

				return true;
			}

			//project
			if (x >= mMenuButtonProjectStart.x && y >= mMenuButtonProjectStart.y &&
					x <= mMenuButtonProjectStart.x + mMenuButtonSize.x &&
					y <= mMenuButtonProjectStart.y + mMenuButtonSize.y) {
				// Project is checked before question, so where the two areas overlap (x 580 to
				// 600, y 232 to 280 in the example above), the project item wins.
				mMenuActionInProgress = true;

				Map<String, String> eventAddProject = new HashMap<>();
				timber.log.Timber.i("$mMenuTouchListener Add project button");

				eventAddProject.put(getString(R.string.localytics_nav_add_button_attribute),
									getString(
											R.string.localytics_nav_add_button_attribute_add_project));
				Analytics.Companion.logEvent(getString(R.string.localytics_nav_add_project), eventAddProject);

				Intent createProjectIntent =
						new Intent(getApplicationContext(), CreateProjectActivity.class);
				startActivityForResult(createProjectIntent, REQUEST_CREATE_PROJECT);

				return true;
			}

			//question
			if (x >= mMenuButtonQuestionStart.x && y >= mMenuButtonQuestionStart.y &&
					x <= mMenuButtonQuestionStart.x + mMenuButtonSize.x &&
					y <= mMenuButtonQuestionStart.y + mMenuButtonSize.y) {
				// This area is checked last, and it does not overlap the plant area in the example
				// sizes.
				mMenuActionInProgress = true;

				// tracking menu selection to add question
				timber.log.Timber.i("$mMenuTouchListener Add question button");
				Map<String, String> eventAddQuestion = new HashMap<>();
				eventAddQuestion.put(getString(R.string.localytics_nav_add_button_attribute),
									 getString(
											 R.string.localytics_nav_add_button_attribute_add_question));
				Analytics.Companion.logEvent(getString(R.string.localytics_nav_add_question), eventAddQuestion);

				Intent createQuestionIntent =
						new Intent(getApplicationContext(), AddQuestionActivity.class);
				startActivityForResult(createQuestionIntent, REQUEST_ADD_QUESTION);
				return true;
			}

			// A touch outside all three areas is not consumed, so the view's own click handling
			// runs, and that handler does nothing.
			Log.d(TAG, "Menu Animation Touch: " + event.getX() + " : " + event.getY());
			return false;
		}
	};

	/**
	 * Launches the add-plant screen under the public REQUEST_ADD_PLANT code. onActivityResult here
	 * has no case for that code.
	 */
	private void addPlant() {
		Intent addPlantIntent =
				new Intent(getApplicationContext(), AddPlantActivity.class);
		startActivityForResult(addPlantIntent, REQUEST_ADD_PLANT);
	}

	/**
	 * A height of 0 marks the bar as hidden, so repeated calls do nothing. showAppBar restores
	 * WRAP_CONTENT.
	 */
	private void hideAppBar() {
		if (appBarLayout.getLayoutParams().height != 0) {
			appBarLayout.setExpanded(false);
			appBarLayout.getLayoutParams().height = 0;
		}
	}

	private List<FrameAnimationDrawable.MyFrame> mMenuAnimationFrames;
	private List<FrameAnimationDrawable.MyFrame> mMenuAnimationFramesReverse;

	/**
	 * Snaps the menu to its closed look without animation: the mask and on-button are gone, the
	 * off button is opaque and unrotated, and the frame image is cleared. onResume calls this so
	 * the menu is closed whenever the screen returns from an item's screen.
	 */
	private void hideMenu() {
		mMenuMaskView.setVisibility(View.GONE);
		mMenuAnimationButtonOff.setAlpha(1f);
		mMenuAnimationButtonOff.setRotation(0);
		mMenuAnimationButtonOn.setRotation(0);
		mMenuAnimationButtonOn.setVisibility(View.GONE);
		mMenuAnimationImageView.setVisibility(View.GONE);
		mMenuAnimationImageView.setImageBitmap(null);
	}

	//finalMaskAlpha 1 opens the menu, 0 closes it
	private void runMenuAnimation(@NonNull final List<FrameAnimationDrawable.MyFrame> animationFrames,
								  final float finalMaskAlpha) {
		// The animation runs on two tracks. First, a press bounce shrinks the button to 0.9 over
		// 100 ms and enlarges it back to 1.0 over 80 ms, after which the menu frames play on the
		// image. Second, after a 180 ms delay, a 500 ms crossfade rotates both buttons to 135
		// degrees (or back to 0), swaps their alphas and fades the mask to finalMaskAlpha.
		// mMenuAnimating stays true until the crossfade ends, about 680 ms after the start.
		mMenuAnimating = true;
		float rotation = finalMaskAlpha == 1f ? 135f : 0;
		if (finalMaskAlpha == 1f) {
			// An opening starts from an empty image, which the first frame then fills.
			mMenuAnimationImageView.setImageBitmap(null);
		}
		// Start values are the opposite of the end values, so the crossfade always covers the full
		// range. For example, an opening starts the mask and the on-button at alpha 0 and ends
		// both at 1, while the off button goes from 1 to 0.
		mMenuMaskView.setAlpha(1f - finalMaskAlpha);
		mMenuMaskView.setVisibility(View.VISIBLE);
		mMenuAnimationButtonOff.setAlpha(finalMaskAlpha);
		mMenuAnimationButtonOn.setAlpha(1f - finalMaskAlpha);
		mMenuAnimationButtonOn.setVisibility(View.VISIBLE);
		mMenuAnimationImageView.setVisibility(View.VISIBLE);

		// The bounce plays on whichever button is visible at the start: the off button when
		// opening, the on button when closing.
		ImageView menuAnimationButton =
				(finalMaskAlpha == 1f) ? mMenuAnimationButtonOff : mMenuAnimationButtonOn;

		ObjectAnimator shrinkOffAnimationButtonX =
				ObjectAnimator.ofFloat(menuAnimationButton, "scaleX", 0.9f).setDuration(100),
				shrinkOffAnimationButtonY =
						ObjectAnimator.ofFloat(menuAnimationButton, "scaleY", 0.9f).setDuration(100),
				enlargeOffAnimationButtonX =
						ObjectAnimator.ofFloat(menuAnimationButton, "scaleX", 1.0f).setDuration(80),
				enlargeOffAnimationButtonY =
						ObjectAnimator.ofFloat(menuAnimationButton, "scaleY", 1.0f).setDuration(80),
				rotateOffButton =
						ObjectAnimator.ofFloat(mMenuAnimationButtonOff, "rotation", rotation),
				rotateOnButton =
						ObjectAnimator.ofFloat(mMenuAnimationButtonOn, "rotation", rotation),
				fadeOffButton =
						ObjectAnimator.ofFloat(mMenuAnimationButtonOff, "alpha", 1f - finalMaskAlpha),
				fadeOnButton =
						ObjectAnimator.ofFloat(mMenuAnimationButtonOn, "alpha", finalMaskAlpha),
				fadeMask = ObjectAnimator.ofFloat(mMenuMaskView, "alpha", finalMaskAlpha);

		AnimatorSet buttonAnimationSet = new AnimatorSet();
		// Each enlarge starts only after its own shrink, so the whole bounce lasts 180 ms before
		// the listener below fires.
		buttonAnimationSet.playTogether(shrinkOffAnimationButtonX, shrinkOffAnimationButtonY); //1
		buttonAnimationSet.play(enlargeOffAnimationButtonX)
				.after(shrinkOffAnimationButtonX);       //2
		buttonAnimationSet.play(enlargeOffAnimationButtonY)
				.after(shrinkOffAnimationButtonY);       //2
		buttonAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);

				// Frames play only once the bounce ends. When closing, the image is hidden and
				// cleared after the reversed frames finish, independently of when the fade set
				// ends.
				FrameAnimationDrawable
						.animateRawManually(animationFrames, mMenuAnimationImageView, () -> {
							if (finalMaskAlpha == 0f) {
								mMenuAnimationImageView.setVisibility(View.GONE);
								mMenuAnimationImageView.setImageBitmap(null);
							}
						});
			}
		});

		AnimatorSet fadeAnimationSet = new AnimatorSet();
		fadeAnimationSet.playTogether(fadeOffButton, rotateOffButton, fadeOnButton, rotateOnButton,
									  fadeMask);
		// The delay equals the 100 ms shrink plus the 80 ms enlarge, so the crossfade begins just
		// as the bounce ends.
		fadeAnimationSet.setStartDelay(180);
		fadeAnimationSet.setDuration(500);
		fadeAnimationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);

				// Only a close hides the mask and on-button. After an open, the mask stays visible
				// so that a tap on it reaches onMenuMaskClicked.
				if (finalMaskAlpha == 0f) {
					mMenuMaskView.setVisibility(View.GONE);
					mMenuAnimationButtonOn.setVisibility(View.GONE);
					Analytics.Companion.logEvent(getString(R.string.localytics_nav_close_button), null);
				} else {
					Analytics.Companion.logEvent(getString(R.string.localytics_nav_open_button), null);
				}

				// The flag is cleared last, so no toggle can start until the buttons and the mask
				// have settled.
				mMenuAnimating = false;
			}
		});

		// Both sets start together, and the fade set's start delay keeps them in sequence.
		buttonAnimationSet.start();
		fadeAnimationSet.start();
	}

	@Override
	public void onShare(PlantCard plantCard) {
		// Passes along the card's needs-identification flag together with the card.
		PlantCardOptionsHelper.Companion.share(plantCard, plantCard.getNeedsIdentification());
	}

	@Override
	public void onReportPlant(final String type, final String notes) {
		// A null type reports nothing. The unacceptable-content category is reported by its own
		// string with no notes. Any other category is reported under the plant-type flag id with
		// the user's notes, so the chosen type string itself is not passed on.
		if (type != null) {
			if (type.equals(getString(R.string.flag_category_unacceptable_content))) {
				PlantCardOptionsHelper.Companion.report(type, null);
			} else {
				String flagTypeId =
						getString(com.gallator.growit.R.string.flag_category_plant_type);
				PlantCardOptionsHelper.Companion.report(flagTypeId, notes);
			}
		}
	}

	@Override
	public void onShowReport(PlantCard plantCard) {
		// The dialog's later onReportPlant callback carries no card, so the card is stored in the
		// helper before the dialog opens.
		PlantCardOptionsHelper.Companion.setPlanCard(plantCard);

		PlantDetailReportDialogFragment reportDialog = new PlantDetailReportDialogFragment();
		reportDialog.show(getSupportFragmentManager(), "Plant card report");
	}

	/**
	 * The id is parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException to
	 * the caller.
	 */
	public void performProductDetail(String id, boolean needsIdentifaction) {
		PlantCard plantCard = PlantCard.fromPhotoId(Integer.valueOf(id));
		plantCard.setNeedsIdentification(needsIdentifaction);
		performProductDetail(plantCard);
	}

	@Override
	public void performProductDetail(PlantCard plantCard) {
		Intent plantItem = PlantDetailActivity.Companion.newIntent(this, plantCard);
		// Request code 101 is the same code that onSuccessDelete replays into onActivityResult.
		startActivityForResult(plantItem, 101);
	}

	//sets the tab icons and keeps references to the tab indicators
	protected void setTabBackgroundResources(List<View> tabs) {

		// Index i follows the order in which setupTabLayout inflated the tabs. Index 2 has no case
		// and keeps its layout's look. Only the projects and profile tabs keep their indicator
		// views in fields. Home starts with its active icon because the pager opens on page 0.
		for (int i = 0; i < tabs.size(); i++) {

			//get image view for tab
			ImageView tabIcon = (ImageView) ((ViewGroup) tabs.get(i)).getChildAt(0);
			// getChildAt returns null when a tab layout has no second child, which is why the
			// indicator is null-checked before it is stored.
			View tabIndicator = ((ViewGroup) tabs.get(i)).getChildAt(1);

			switch (i) {
				case 0: //home feed
					tabIcon.setBackgroundResource(R.drawable.home_active);
					break;
				case 1: //my projects
					tabIcon.setBackgroundResource(R.drawable.projects_rest);
					if (tabIndicator != null) {
						mProjectsTabIndicator = tabIndicator;
					}
					break;
				case 3: //q&a
					tabIcon.setBackgroundResource(R.drawable.q_a_off);
					break;
				case 4: //profile
					tabIcon.setBackgroundResource(R.drawable.profile_rest);
					if (tabIndicator != null) {
						mActivityTabIndicator = tabIndicator;
					}
					break;
			}
		}
	}


	private void setupTabLayout() {

		// create tab view list
		List<View> tabs = new ArrayList<>();
		LayoutInflater inflater = getLayoutInflater();

		// add tab to the nav bar
		tabs.add(inflater.inflate(R.layout.tab_button_with_indicator, null));
		tabs.add(inflater.inflate(R.layout.tab_button_with_indicator, null));
		// The middle tab uses the layout without an indicator and has no branch in either tab
		// listener, so selecting it moves the pager nowhere.
		tabs.add(inflater.inflate(R.layout.tab_button, null));
		tabs.add(inflater.inflate(R.layout.tab_button_with_indicator, null));
		tabs.add(inflater.inflate(R.layout.tab_button_with_indicator, null));

		// set indicators
		setTabBackgroundResources(tabs);

		// add views to tabs
		for (View view : tabs) {
			TabLayout.Tab tab = mTabLayout.newTab();
			tab.setCustomView(view);
			mTabLayout.addTab(tab);
		}

		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// setup view pager for navigating tabs
		SessionPagerAdapter sessionPagerAdapter =
				new SessionPagerAdapter(getSupportFragmentManager(),
										PreferencesKt.preferencesFromContext(getApplicationContext()));
		mViewPager.setAdapter(sessionPagerAdapter);
		// With paging disabled, the pager changes page only through setCurrentItem calls from the
		// tab listener.
		mViewPager.setPagingEnabled(false);
		mViewPager.setCurrentItem(0);

		//tab listener
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Returns early for a tab with no custom view. Every tab added above has one.
				ViewGroup viewGroup = (ViewGroup) tab.getCustomView();
				if (viewGroup == null) {
					return;
				}

				ImageView tabButton = (ImageView) viewGroup.getChildAt(0);
				// Selecting a tab hides that tab's own indicator view, if its layout has one.
				View indicator = viewGroup.findViewById(R.id.tab_indicator);
				if (indicator != null) {
					indicator.setVisibility(View.GONE);
				}

				// Any tab change closes the feed filter overlay before the switch runs.
				filterViewModel.hideFilter();
				// Tab positions 3 and 4 map to pager pages 2 and 3 because the middle tab has no
				// page; for example, tapping profile (position 4) shows page 3. Only the home tab
				// shows the app bar; the others collapse it.
				switch (tab.getPosition()) {
					case 0:
						Analytics.Companion.logEvent(getString(R.string.localytics_nav_home), null);
						showAppBar();
						tabButton.setBackgroundResource(R.drawable.home_active);
						mViewPager.setCurrentItem(tab.getPosition());
						break;
					case 1:
						Analytics.Companion.logEvent(getString(R.string.localytics_nav_projects), null);
						hideAppBar();
						tabButton.setBackgroundResource(R.drawable.projects_active);
						mViewPager.setCurrentItem(tab.getPosition());
						break;
					case 3:
						Analytics.Companion.logEvent(getString(R.string.localytics_nav_qa), null);
						hideAppBar();
						tabButton.setBackgroundResource(R.drawable.q_a_on);
						mViewPager.setCurrentItem(tab.getPosition() - 1);
						break;
					case 4:
						Analytics.Companion.logEvent(getString(R.string.localytics_nav_profile), null);
						hideAppBar();
						tabButton.setBackgroundResource(R.drawable.profile_active);
						mViewPager.setCurrentItem(tab.getPosition() - 1);
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				ViewGroup viewGroup = (ViewGroup) tab.getCustomView();
				if (viewGroup == null) {
					return;
				}

				ImageView icon = (ImageView) viewGroup.getChildAt(0);

				//give them back the normal icon
				switch (tab.getPosition()) {
					case 0:
						icon.setBackgroundResource(R.drawable.home_off);
						break;
					case 1:
						icon.setBackgroundResource(R.drawable.projects_rest);
						break;
					case 3:
						icon.setBackgroundResource(R.drawable.q_a_off);
						break;
					case 4:
						icon.setBackgroundResource(R.drawable.profile_rest);
						break;
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) { }
		});

	}

	@Override
	final protected void onCreate(final Bundle savedInstanceState) {
		timber.log.Timber.tag(TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session);

		mContext = SessionActivity.this;

		// Binding must happen before any @BindView field is used, both below and in
		// setupTabLayout.
		ButterKnife.bind(this);

		//view model
		filterViewModel = ViewModelProviders.of(this).get(FilterViewModel.class);
		// The feed's Filter shows FilterFragment over the tabs; Back or another tab hides it.
		filterViewModel.filterShown().observe(this, shown -> {
			// The presence checks keep the observer idempotent: a repeated true does not add a
			// second FilterFragment, and a false with no filter shown does nothing.
			Fragment filter = getSupportFragmentManager().findFragmentById(R.id.filter_container);
			if (shown && filter == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.filter_container, new FilterFragment()).commit();
			} else if (!shown && filter != null) {
				getSupportFragmentManager().beginTransaction().remove(filter).commit();
			}
		});

		//get animation frames
		FrameAnimationDrawable.loadRaw(R.drawable.menu_animation, SessionActivity.this,
									   (frames) -> {
										   // The forward frames open the menu, and a reversed copy
										   // closes it, which leaves the delivered list untouched.
										   // Until this callback runs, both lists are null.
										   mMenuAnimationFrames = frames;
										   mMenuAnimationFramesReverse =
												   new ArrayList<>(mMenuAnimationFrames);
										   Collections.reverse(mMenuAnimationFramesReverse);
									   });

		setSessionToolbar(mToolbar, false);

		// search
		mSearchButton.setVisibility(View.VISIBLE);
		findViewById(R.id.toolbarLocationButton).setVisibility(View.VISIBLE);

		// tab layout
		setupTabLayout();

		// menu
		mMenuAnimationImageView.setOnTouchListener(mMenuTouchListener);
		// ButterKnife.bind has already attached onMenuOffButtonClicked to this view. A view holds
		// one click listener, so this later call replaces it, and taps on the off button open the
		// menu.
		mMenuAnimationButtonOff.setOnClickListener(mMenuButtonClickListener);

		// notifications
		setLinkedContent(getIntent());

		// An id that is non-null and empty starts background registration. Every other case sends
		// the id to the backend.
		String gcmRegistrationId = GcmUtility.getRegistrationId();
		if ((gcmRegistrationId != null) && (gcmRegistrationId.isEmpty())) {
			GcmUtility.registerInBackground(gcmRegistrationId);
		} else {
			GcmUtility.sendRegistrationIdToBackend(gcmRegistrationId);
		}

		GFeaturedSearch.refreshFeaturedSearches(this);

		// onboarding
		if (SessionManager.shouldShowOnBoarding()) {
			// The first radio button is checked up front because onPageSelected fires only when
			// the page changes.
			mOnboardingRelativeLayout.setVisibility(View.VISIBLE);
			mRadioGroup.check(mRadioGroup.getChildAt(0).getId());

			mOnboardingViewPager.setAdapter(
					new OnboardingPagerAdapter(getSupportFragmentManager(),
											   OnboardingPagerAdapter.TutorialType.ONBOARDING));
			mOnboardingViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
										   int positionOffsetPixels) { }

				@Override
				public void onPageSelected(int position) {
					// Keeps the radio group in step with the pager: page position n checks radio
					// child n.
					mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
				}

				@Override
				public void onPageScrollStateChanged(int state) { }
			});
		}

		// The generated dispatcher calls enqueueWorkers directly when fine location is already
		// granted. Otherwise it requests the permission, showing showRationaleForLocation first
		// when the platform asks for a rationale.
		SessionActivityPermissionsDispatcher.enqueueWorkersWithPermissionCheck(this);
	}

	/**
	 * Checks whether location services are enabled
	 */
	@NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
	public void enqueueWorkers() {
		// mContext is set in onCreate before the dispatcher can reach this method.
		SessionManager.checkLocationServicesEnabled(mContext);
	}

	@OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
	public void showRationaleForLocation(final PermissionRequest request) {
		// OK resumes the pending permission request. Cancel abandons it, so enqueueWorkers does
		// not run.
		new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.DialogTheme)
				.setTitle(R.string.location_services_tour_title)
				.setMessage(R.string.location_services_tour_message)
				.setPositiveButton(R.string.ok, (dialog, button) -> request.proceed())
				.setNegativeButton(R.string.cancel, (dialog, button) -> request.cancel())
				.create()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
										   final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets the generated dispatcher run enqueueWorkers once the grant
		// arrives.
		SessionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	// stores the content for deep linking
	private void setLinkedContent(Intent intent) {
		// Reads the url extra and splits it on "/". For example, the components [w, x, y,
		// question, 42] have five parts, so the type comes from the second-to-last part
		// ("question") and the stored id is the last part ("42"). With four parts or fewer, both
		// the type and the stored value come from the last part.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String reference = null;
			// Only the url extra is read; every other extra is ignored.
			for (String key : bundle.keySet()) {
				if (key.equals("url")) {
					reference = bundle.getString("url");
				}
			}

			if (reference != null) {

				// deeplink scheme
				String[] components = reference.split("/");
				String startNode = components.length <= 4
						? components[components.length - 1]
						: components[components.length - 2];

				LinkedContentType linkedContentType = LinkedContentType.Companion.from(startNode);
				// An unrecognised type leaves linkedContent as it was, so an earlier link that was
				// not yet consumed still opens on the next resume.
				if (linkedContentType != null) {
					linkedContent = new HashMap<>();
					linkedContent.put(linkedContentType, components[components.length - 1]);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results for two request codes are handled here. Other codes, such as 101
		// and REQUEST_ADD_PLANT, reach only super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CREATE_PROJECT:
					if (data != null) {
						if (CreateProjectActivity.createdProject(data) != null) {
							hideAppBar();
							// Tab 1 is projects. Selecting it fires onTabSelected, which moves the
							// pager. requireNonNull throws at once if the tab does not exist.
							Objects.requireNonNull(mTabLayout.getTabAt(1)).select();
						}
					}

					break;
				case REQUEST_ADD_QUESTION:
					if (AddQuestionActivity.Companion.createQuestion(data) != null) {
						hideAppBar();
						// Tab 3 is Q&A, which shows pager page 2.
						Objects.requireNonNull(mTabLayout.getTabAt(3)).select();
						// The Q&A page's lists, where they are open already, are handed the question.
						GQuestion question = AddQuestionActivity.Companion.createQuestion(data);
						// Walks two levels: first the top-level fragments, then each one's child
						// fragments. Only QuestionListFragments nested exactly one level down
						// receive the new question.
						for (Fragment pager : getSupportFragmentManager().getFragments()) {
							for (Fragment page : pager.getChildFragmentManager().getFragments()) {
								if (page instanceof QuestionListFragment) {
									((QuestionListFragment) page).questionAdded(question);
								}
							}
						}
					}

					break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification tapped while this activity exists arrives here instead of through
		// onCreate. The stored link is opened by the next onResume.
		setLinkedContent(intent);
	}

	@Override
	public void onDelete(PlantCard plantCard) {
		PlantCardOptionsHelper.Companion.delete(plantCard);
	}

	@Override
	public void onEdit(PlantCard plantCard) {
		// The edit call needs only the card's id and whether it is a video card.
		PlantCardOptionsHelper.Companion.edit(plantCard.getId(), plantCard.isVideoCard());
	}

	@Override
	public void onRemovePlantFromProject(PlantCard plantCard) {
		PlantCardOptionsHelper.Companion.removeFromProject(plantCard);
	}

	@Override
	public void onMakeCoverPhoto(PlantCard plantCard) {
	}

	public void performDisplayInvitePager() {
		Bundle bundle = new Bundle();
		// GenericActivity chooses its screen from the "fragment" extra, the same key that the
		// search and profile launches use.
		bundle.putSerializable("fragment", GenericActivity.FragmentType.INVITE);
		Intent intent = GenericActivity.newIntent(this, bundle);
		startActivity(intent);
	}

	public void performDisplayAmbassadorTutorial() {
		// hide the fourth radio button
		mFourthRadioButton.setVisibility(View.GONE);
		mOnboardingRelativeLayout.setVisibility(View.VISIBLE);
		mRadioGroup.check(mRadioGroup.getChildAt(0).getId());

		mOnboardingViewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager(),
																   OnboardingPagerAdapter.TutorialType.AMBASSADOR));

		mOnboardingViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) { }

			@Override
			public void onPageSelected(final int position) {
				mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}

	public void showAppBar() {
		// appBarLayout is a nullable binding, so it is checked here. This restores the height that
		// hideAppBar zeroed and expands the bar without animation.
		if (appBarLayout != null && mViewPager != null) {
			appBarLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			appBarLayout.setExpanded(true, false);
		}
	}

	@OnClick(R.id.search_button)
	public void onSearchButtonClicked() {

		// Search button was clicked. Log
		Analytics.Companion.logEvent(getString(R.string.localytics_search_open), null);

		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment", GenericActivity.FragmentType.SEARCH);
		Intent intent = GenericActivity.newIntent(this, bundle);
		startActivity(intent);
	}

	@OnClick(R.id.menu_mask_view)
	public void onMenuMaskClicked() {
		// A tap on the mask closes the menu, but only when nothing is animating or in progress.
		if (!mMenuAnimating && !mMenuActionInProgress) {
			toggleMenuAnimation(false);
		}
	}

	@OnClick(R.id.menu_animation_button_off)
	public void onMenuOffButtonClicked() {
		// The click listener set in onCreate replaces this binding, so the off button normally
		// opens the menu through mMenuButtonClickListener instead.
		if (!mMenuAnimating && !mMenuActionInProgress) {
			toggleMenuAnimation(false);
		}
	}

	/**
	 * Taps that miss every menu item fall through mMenuTouchListener to this handler and do
	 * nothing.
	 */
	@OnClick(R.id.menu_animation_imageview)
	public void onMenuAnimationViewClicked() {
		//no op
	}

	@OnClick(R.id.ok_button)
	void onOnboardingCloseClicked() {
		// Closing the overlay only hides it; the pager and its listener stay attached.
		if (mOnboardingRelativeLayout != null) {
			mOnboardingRelativeLayout.setVisibility(View.GONE);
		}
	}

	private void toggleMenuAnimation(final boolean isOpening) {
		// This repeats the callers' checks, so a direct call is also ignored mid-animation or
		// mid-action.
		if (!mMenuAnimating && !mMenuActionInProgress) {
			runMenuAnimation(isOpening ? mMenuAnimationFrames : mMenuAnimationFramesReverse,
							 isOpening ? 1f : 0f);
		}
	}

	@Override
	public void onPlantSelected(PlantCard plantCard) {
		// Plant selection from a fragment opens the same detail screen, under request code 101.
		performProductDetail(plantCard);
	}

	@Override
	public void onBackPressed() {
		// filterShown holds no value until it is first set. A null value counts as hidden, so Back
		// then leaves normally.
		if (filterViewModel.filterShown().getValue() != null &&
				filterViewModel.filterShown().getValue()) {
			filterViewModel.hideFilter();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the closed menu and re-enables its items each time the screen returns, for
		// example after an add screen finishes.
		hideMenu();
		mMenuActionInProgress = false;

		//handle any linked content
		if (linkedContent != null) {
			// Each branch catches its own parse and launch failures, such as a non-numeric id, and
			// logs them, so a bad link does not stop the rest of onResume.
			for (LinkedContentType type : linkedContent.keySet()) {
				switch (type) {
					case QUESTION:
						try {
							int id = Integer.parseInt(linkedContent.get(type));

							GQuestion question = new GQuestion();
							question.setId(id);

							Intent i = new Intent(this, QuestionDetailActivity.class);
							i.putExtra("com.gallator.growit.question_identifier", question);
							startActivity(i);
						} catch (Exception e) {
							timber.log.Timber.e(e);
						}
						break;
					case PROJECT:
						try {
							int id = Integer.parseInt(linkedContent.get(type));

							GProject project = new GProject();
							project.setId(id);

							Intent i = new Intent(this, ProjectDetailsActivity.class);
							i.putExtra("com.gallator.growit.project_id_identifier", project.getId());
							startActivity(i);
						} catch (Exception e) {
							timber.log.Timber.e(e);
						}
						break;
					case USER:
					// USER passes the raw part as a username. PROFILE parses it as a numeric user
					// id and falls back to 0 when the value is absent.
					case PROFILE: try {

						Bundle bundle = new Bundle();
						if (type.equals(LinkedContentType.USER)) {
							bundle.putString("username",
											 linkedContent.get(type));
						} else {
							bundle.putInt("userId",
										  linkedContent.get(type) != null ?
												  Integer.parseInt(
														  linkedContent.get(type)) : 0);
						}

						bundle.putSerializable("fragment",
											   GenericActivity.FragmentType.PROFILE);
						Intent intent = GenericActivity.newIntent(this, bundle);
						startActivity(intent);
					} catch (Exception e) {
						timber.log.Timber.e(e);
					}
					break;
					case PLANT_MARKETPLACE:
						try {
							Bundle bundle = new Bundle();
							bundle.putSerializable("fragment",
												   GenericActivity.FragmentType.PLANT_MARKETPLACE);
							Intent intent = GenericActivity.newIntent(this, bundle);
							startActivity(intent);
						} catch (Exception e) {
							timber.log.Timber.e(e);
						}
						break;
					case SHOPS: {

						String startNode = linkedContent.get(type);
						// Only the "nearby" value opens a screen; any other value is ignored.
						switch (startNode) {
							case "nearby":
								GenericActivity.performFeaturedIntent(this,
																	  FeaturedSearchFragment.FeaturedType.SHOPS_NEARBY);
								break;

							default:
								//no op
								break;
						}
					}
					break;
					case PHOTOS:
						try {
							int id = Integer.parseInt(linkedContent.get(type));
							PlantCard photo = PlantCard.fromPhotoId(id);
							startActivity(PlantDetailActivity.Companion.newIntent(
									getApplicationContext(), photo));
						} catch (Exception e) {
							timber.log.Timber.e(e);
						}
						break;
					case VIDEO_CARDS:
						try {
							int videoId = Integer.parseInt(linkedContent.get(type));
							VideoCard video = VideoCard.fromVideoId(videoId);
							startActivity(PlantDetailActivity.Companion.newIntent(
									getApplicationContext(), video));
						} catch (Exception e) {
							timber.log.Timber.e(e);
						}
						break;
				}
			}
			// Cleared after one pass, so a link opens once and not on every resume.
			linkedContent = null;
		}
		// The analytics user id is set only for a logged-in session.
		if (SessionManager.isLoggedIn()) {
			Analytics.Companion.setUserId(SessionManager.getId());
		}

		// Registered again on each resume, so the helper's card actions use this activity as
		// context and call back into it.
		PlantCardOptionsHelper.Companion.setContext(this);
		PlantCardOptionsHelper.Companion.setHelperListener(this);
	}

	/** A card deleted from a feed's menu: the feed is told as a card's detail tells it. */
	@Override
	public void onSuccessDelete() {
		// Replays request code 101 through onActivityResult with a deleted flag. This class's
		// switch has no case for 101, so only super's onActivityResult handles it.
		onActivityResult(101, Constants.PHOTO_EDIT_RESULT_CODE, new Intent().putExtra(Constants.PHOTO_DELETED_KEY, true));
	}

}
