/*
 * Shows one unrated plant photo at a time and lets the user rate it "leave it" or "love it".
 * onCreateView builds the two Ion callbacks and then requests the unrated feed. The download
 * callback fills the photos queue and calls load, which shows the head card and preloads the next
 * image. A rate click updates the local count, disables the buttons through showRatings and posts
 * the rating; a clean upload response calls ratingSent, which drops the head and calls load again,
 * refetching once the queue is empty. The field photo holds the card on screen and is null in the
 * empty state, and the rate buttons only get listeners once Glide has finished drawing a card's
 * image.
 */
package com.gallator.growit.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.ProjectsPickerActivityKt;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.ionapi.PhotoRating;
import com.gallator.growit.model.GPhotoCollection;
import com.gallator.growit.model.GPlant;
import com.gallator.growit.model.Location;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.PedalView;
import com.gallator.growit.views.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RateFragment extends BaseSessionFragment {
    private static final String TAG = RateFragment.class.getSimpleName();

    private static final String PHOTO_ATTRIBUTE_DATA = "com.gallator.growit.project.photoattribute.data";
    /**
     * Card currently on screen; the rate, profile and projects handlers all read it, and it is
     * null when nothing is left to rate.
     */
    private PlantCard photo;
    /**
     * Key understood by onRatingStateCallback, where it is the only case the switch handles.
     */
    static final int NOTHING_TO_RATE = 1;
    /**
     * Queue of cards from the unrated feed; index 0 is the card being shown until ratingSent
     * removes it after a rating is accepted.
     */
    private List<PlantCard> photos = new ArrayList<>();

    private ImageView plantImageView;
    private LinearLayout buttonLayoutLeaveIt;
    private LinearLayout buttonLayoutLoveIt;
    private ImageView leaveItImageView;
    private TextView loveItImageView;
    private TextView leaveItTextView;
    private TextView loveItTextView;
    private TextView descriptionView;
    private TextView userView;
    private ProgressBar progressBar;
    private View emptyStateView;
    private FrameLayout overlayContainer;

    /**
     * Both callbacks are assigned in onCreateView before getUnratedPhotos runs, because that
     * request and every later sendRating pass them straight to Ion.
     */
    private FutureCallback unratedDownloadCallback;
    private FutureCallback ratedUploadCallback;

    private PedalView pedalView;

    private ImageView addToProjectsButton;

    /**
     * Gives the leave-it button a pressed look only while the action is ACTION_DOWN, so lifting
     * the finger clears it; returning false lets the click listener still receive the gesture.
     */
    View.OnTouchListener leaveItTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            leaveItImageView.setSelected(motionEvent.getAction() == MotionEvent.ACTION_DOWN);
            leaveItTextView.setSelected(motionEvent.getAction() == MotionEvent.ACTION_DOWN);
            return false;
        }
    };

    View.OnClickListener leaveItClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "Action - leave it");
            // The count is raised locally before the server answers, so showRatings can show it at
            // once; showRatings also detaches the listeners so the same card cannot be rated
            // twice.
            photo.setLeaveItRatings(photo.getLeaveItRatings() + 1);
            showRatings();
            sendRating(photo, getString(R.string.plant_detail_rating_leave_it));
            // Highlight leave it button
            leaveItImageView.setSelected(true);
            leaveItTextView.setSelected(true);
        }
    };

    /**
     * Same pressed-look handling as the leave-it touch listener, applied to the love-it views.
     */
    View.OnTouchListener loveItTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            loveItImageView.setSelected(motionEvent.getAction() == MotionEvent.ACTION_DOWN);
            loveItTextView.setSelected(motionEvent.getAction() == MotionEvent.ACTION_DOWN);
            return false;
        }
    };

    View.OnClickListener loveItClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "Action - love it");
            // As with leave it, for example a card with 4 love-it ratings shows 5 right after the
            // tap, whatever the upload later returns.
            photo.setLoveItRatings(photo.getLoveItRatings() + 1);
            showRatings();
            sendRating(photo, getString(R.string.plant_detail_rating_love_it));
            // Highlight love it button
            loveItImageView.setSelected(true);
            loveItTextView.setSelected(true);
        }
    };

    /**
     * Opens the grower's profile only when the host activity has a container view and the card
     * carries a user id.
     */
    View.OnClickListener profileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity().findViewById(R.id.container) != null) {
                if (photo.getUserId() != null) {
                    GenericActivity.startProfileActivity(getActivity(), photo.getUserId(), photo.getGrowerUsername());
                }
            }
        }
    };

    /**
     * Passes the current card to the projects picker; a tap while no card is shown does nothing.
     */
    View.OnClickListener projectsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (photo != null) {
                photo.getFirstPlant();
                ProjectsPickerActivityKt.startProjectsPickerActivity(getActivity(), photo);
            }
        }
    };

    public RateFragment() {
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle s) {
        setTitle(R.string.rate);
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        setupView(view);

        // A non-empty server message is shown in a dialog, a non-empty photo list replaces the
        // queue and is displayed, and a null collection switches to the empty state; a collection
        // with no message and no photos leaves the screen as it is.
        unratedDownloadCallback = (FutureCallback<GPhotoCollection>) (e, collection) -> {
            if (e != null )
                showError(e);
            if (collection != null) {
                if (collection.getMessage() != null && !collection.getMessage().isEmpty()) {
                    ErrorDialog.newInstance(collection.getMessage(), "Error")
                            .show(getChildFragmentManager(), ErrorDialog.getTAG());
                } else if (collection.photos != null && collection.photos.size() > 0) {
                    photos = collection.photos;
                    load();
                }
            } else {
                onRatingStateCallback(NOTHING_TO_RATE);
            }
        };
        // The queue advances only when the response has no "message" and no "errors" key and the
        // queue is not empty; in every other case the current card stays on screen.
        ratedUploadCallback = (FutureCallback<JsonObject>) (e, jsonObject) -> {
            if (e != null)
                showError(e);
            else if (jsonObject != null) {
                if (jsonObject.has("message")) {
                    ErrorDialog.newInstance(jsonObject.get("message").getAsString(), "Error")
                            .show(getSupportFragmentManager(), ErrorDialog.getTAG());
                } else if (jsonObject.get("errors") == null && photos.size() > 0) {
                    ratingSent();
                }
            }
        };
        // Started here rather than later so the first card can load while the view is being
        // attached.
        getUnratedPhotos();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the rate helper overlay when the session asks for it.
        if (SessionManager.shouldShowRateHelperOverlay()) {
            displayRateHelperOverlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen hides the empty state and redraws the current card, which
        // reloads its image and re-enables the rate buttons.
        emptyStateView.setVisibility(View.GONE);
        if (photo != null && isReady()) {
            displayPhoto(photo);
        }
    }

    /**
     * Finds the views and wires the profile and projects listeners; the rate buttons are not wired
     * here, and on first creation photo is null, so updatePlantLabels blanks the labels and leaves
     * the buttons without listeners.
     */
    private void setupView(View view) {
        descriptionView = (TextView) view.findViewById(R.id.plant_type);
        userView = (TextView) view.findViewById(R.id.user_name);
        userView.setOnClickListener(profileListener);

        pedalView = (PedalView) view.findViewById(R.id.pedal_view);

        plantImageView = (ImageView) view.findViewById(R.id.item_photo);

        buttonLayoutLeaveIt = (LinearLayout) view.findViewById(R.id.leave_it);
        leaveItImageView = (ImageView) view.findViewById(R.id.leave_it_image);
        leaveItTextView = (TextView) view.findViewById(R.id.leave_it_text);

        buttonLayoutLoveIt = (LinearLayout) view.findViewById(R.id.love_it);
        loveItImageView = (TextView) view.findViewById(R.id.love_it_image);
        loveItTextView = (TextView) view.findViewById(R.id.love_it_text);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        // The progress bar stays visible until an image finishes loading or the empty state is
        // shown.
        progressBar.setVisibility(View.VISIBLE);

        addToProjectsButton = view.findViewById(R.id.image_view_rate_add_to_project);
        addToProjectsButton.setOnClickListener(projectsListener);

        overlayContainer = view.findViewById(R.id.overlay_container);

        emptyStateView = view.findViewById(R.id.empty_state_view);

        updatePlantLabels();
    }

    /**
     * Adds the helper overlay fragment into overlayContainer; when the overlay asks to be
     * dismissed, the container fades out over 300 ms and only when the fade ends is it hidden and
     * the fragment removed.
     */
    private void displayRateHelperOverlay() {
        RateHelperOverlayFragment fragment = new RateHelperOverlayFragment();

        fragment.setOverlayListener(new RateHelperOverlayFragment.OverlayListener() {
            @Override
            public void dismissOverlay() {
                overlayContainer.animate()
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                overlayContainer.setVisibility(View.GONE);
                                // Remove fragment from child manager.
                                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                                fragmentTransaction.remove(fragment);
                                fragmentTransaction.commit();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
            }
        });

        // Add fragment to child manager.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.overlay_container, fragment);
        fragmentTransaction.commit();
        // Alpha is reset to 1 because an earlier dismissal leaves the container at 0.
        overlayContainer.setAlpha(1.0f);
        overlayContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Attached by hideRatings when a card's image is ready, and detached again by
     * removeRateButtonListeners.
     */
    private void addRateButtonListeners() {
        // Add views onTouch events
        buttonLayoutLeaveIt.setOnTouchListener(leaveItTouchListener);
        buttonLayoutLeaveIt.setOnClickListener(leaveItClickListener);
        //Add views onTouch events
        buttonLayoutLoveIt.setOnTouchListener(loveItTouchListener);
        buttonLayoutLoveIt.setOnClickListener(loveItClickListener);
    }

    /**
     * Detaching both listeners makes the buttons ignore taps until the next image finishes
     * loading.
     */
    private void removeRateButtonListeners() {
        // Remove views onTouch events
        buttonLayoutLeaveIt.setOnTouchListener(null);
        buttonLayoutLeaveIt.setOnClickListener(null);
        // Remove views onTouch events
        buttonLayoutLoveIt.setOnTouchListener(null);
        buttonLayoutLoveIt.setOnClickListener(null);
    }

    /**
     * Makes the given card current, shows progress and fills the labels before the image arrives;
     * only onResourceReady resets and enables the rate buttons, and returning false there lets
     * Glide still place the image into the view.
     */
    public void displayPhoto(PlantCard selectedPhoto) {
        photo = selectedPhoto;
        showProgress(true);
        updatePlantLabels();
        GlideApp
                .with(RateFragment.this)
                .load(photo.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hideRatings();
                        showProgress(false);
                        return false;
                    }
                })
                .into(plantImageView);
    }

    /**
     * With a card it fills the listing text, grower name and petal colors from the first plant;
     * with no card it blanks the text, hides the petal view and project button, and leaves both
     * rate buttons without listeners.
     */
    private void updatePlantLabels() {

        if (photo != null) {
            pedalView.setVisibility(View.VISIBLE);
            addToProjectsButton.setVisibility(View.VISIBLE);

            descriptionView.setText(ViewExtensionsKt.plantListing(photo, getContext()));
            userView.setText(photo.getGrowerUsername());

            GPlant firstPlant = photo.getFirstPlant();
            if (firstPlant != null) {
                // Colors come only from the first plant, and when there is none the petal view
                // keeps its previous colors.
                pedalView.setColors(firstPlant.getColors());
            }

        } else {
            descriptionView.setText("");
            userView.setText("");
            pedalView.setVisibility(View.INVISIBLE);
            addToProjectsButton.setVisibility(View.INVISIBLE);
            hideRatings();
            removeRateButtonListeners();
        }
    }

    /**
     * Skips the current card without rating it, along the same path as an accepted rating.
     */
    public void loadNext() {
        ratingSent();
    }

    /**
     * Shows progress loading indicator
     */
    public void showProgress(final boolean show) {
        // Visibility is set at once and again when the alpha animation ends, so the bar is shown
        // immediately and hidden once it has faded to 0.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Brought to front so it draws above the photo.
        progressBar.bringToFront();
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Puts the buttons back into the unrated state: listeners attached, plain labels, nothing
     * selected.
     */
    private void hideRatings() {
        addRateButtonListeners();
        leaveItTextView.setText(getString(R.string.plant_detail_btn_title_leave_it));
        loveItTextView.setText(getString(R.string.plant_detail_btn_title_love_it));
        // Clear selected labels
        loveItImageView.setSelected(false);
        loveItTextView.setSelected(false);
        leaveItImageView.setSelected(false);
        leaveItTextView.setSelected(false);
    }

    /**
     * Labels become the count plus the label, for example 12 followed by the love-it title, and
     * the listeners are removed so only one rating is sent per card.
     */
    private void showRatings() {
        removeRateButtonListeners();
        leaveItTextView.setText(photo.getLeaveItRatings() + " " + getString(R.string.plant_detail_btn_title_leave_it));
        loveItTextView.setText(photo.getLoveItRatings() + " " + getString(R.string.plant_detail_btn_title_love_it));
    }

    /**
     * Requests the unrated feed with the default location's latitude and longitude; if reading the
     * location throws, the request goes out without coordinates.
     */
    private void getUnratedPhotos() {
        Location selectedLocation = SessionManager.getDefaultLocation();

        String url = "https://profiles.app.example/api/v18/unrated_feed";
        try {
            url = "https://profiles.app.example/api/v18/unrated_feed?latitude=" + String.valueOf(selectedLocation.getLatitude()) + "&longitude=" +
                    String.valueOf(selectedLocation.getLongitude());

        } catch (Exception e) {

        }

        LoadBuilder<Builders.Any.B> bldr = Ion.with(this);
        bldr.load(url);
        ((Builders.Any.B) bldr)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GPhotoCollection>() {
                })
                .setCallback(unratedDownloadCallback);
    }

    /**
     * Shows a short connection toast and notifies SessionManager of the network error.
     */
    private void showError(Exception e) {
        Toast.makeText(getActivity(), "Error with Connection", Toast.LENGTH_SHORT).show();
        SessionManager.netError();
    }

    /**
     * Logs an analytics event with the rating label, then posts a body of the form
     * {"photo_rating": ...} to the given photo's ratings path, with the result handled by
     * ratedUploadCallback.
     */
    public void sendRating(PlantCard photo, String rating) {
        // Analytics
        HashMap<String, String> analyticsParams = new HashMap<>();
        analyticsParams.put(getString(R.string.analytics_photo_rating), rating);
        Analytics.Companion.logEvent(this.getString(R.string.analytics_photo_rated), analyticsParams);

        // The rating text is the localized label passed in by the click handler.
        JsonObject photoRating = new PhotoRating(rating).createPhotoRatingObject();

        JsonObject jsonRequestObject = new JsonObject();
        jsonRequestObject.add("photo_rating", photoRating);
        String url = "https://profiles.app.example/api/v18/photos/" + photo.getId() + "/photo_ratings";
        LoadBuilder<Builders.Any.B> bld = Ion.with(this);
        bld.load(url);
        ((Builders.Any.B) bld)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .setJsonObjectBody(jsonRequestObject).asJsonObject()
                .setCallback(ratedUploadCallback);
    }

    /**
     * An empty queue triggers a new fetch; otherwise the head card is shown and, when there is a
     * second card, its image is loaded into Glide's cache so it can appear quickly.
     */
    private void load() {
        if (photos.size() == 0) {
            getUnratedPhotos();
        } else {
            displayPhoto(photos.get(0));
            if (photos.size() > 1) {
                GlideApp.with(this)
                        .load(photos.get(1).getImageUrl())
                        .preload();
            }
        }
    }

    /**
     * Needs a non-empty queue, because remove(0) throws on an empty list; for example with 3 cards
     * queued, the head is dropped and the former second card is displayed.
     */
    private void ratingSent() {
        photos.remove(0);
        load();
    }

    /**
     * For NOTHING_TO_RATE it clears the card and image, shows the empty state, blanks the labels,
     * detaches the rate buttons and hides progress; other keys do nothing.
     */
    public void onRatingStateCallback(int key) {
        switch (key) {
            case (NOTHING_TO_RATE):
                photo = null;
                plantImageView.setImageDrawable(null);
                emptyStateView.setVisibility(View.VISIBLE);
                updatePlantLabels();
                showProgress(false);
                break;
        }
    }
}
