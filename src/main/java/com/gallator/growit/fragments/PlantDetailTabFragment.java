/*
 * Shows the detail screen for one plant card, photo or video: a header with the grower, a square
 * image or a looping muted video, name, location and rating labels, and a two-page tab pager. The
 * first page holds either an identification fragment or an information fragment, and the second
 * holds comments. The card comes in through the init arguments and is reloaded in onCreateView
 * through PlantDetailHelper; setupView then wires the views, and updateDisplay refreshes labels,
 * identification state and child fragments, in that order. Ratings and suggestion removal go to
 * the server through Ion or Common. Menu items, profile taps and suggestion changes are handed to
 * the host activity through ActionListener, and activity results are routed to the matching child
 * fragment by request code.
 */
package com.gallator.growit.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.GlideRequest;
import com.gallator.growit.Preferences;
import com.gallator.growit.PreferencesKt;
import com.gallator.growit.R;
import com.gallator.growit.activities.CommentActivity;
import com.gallator.growit.activities.PlantDetailActivity;
import com.gallator.growit.activities.PlantTypesActivity;
import com.gallator.growit.activities.plant.PhotoDetailsActivity;
import com.gallator.growit.common.PlantIdentificationStateEnum;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.ionapi.PhotoRating;
import com.gallator.growit.model.GPlant;
import com.gallator.growit.model.GPlantTypeSuggestion;
import com.gallator.growit.model.GSinglePhoto;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.PlantType;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.service.GrowItService;
import com.gallator.growit.util.Common;
import com.gallator.growit.util.PlantDetailHelper;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.PagerSlidingTabStrip;
import com.gallator.growit.views.ViewExtensionsKt;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab host built on TabBaseFragment, which supplies the viewPager and adapter used here; this
 * class supplies the page fragments, their titles and the page count, and keeps the header views
 * above the pager in step with the selected page.
 */
public class PlantDetailTabFragment extends TabBaseFragment<Fragment> {
    public static final String TAG = PlantDetailTabFragment.class.getSimpleName();

    /**
     * Pager page positions, shared by createFragmentForIndex, the start-tab choice in onCreateView
     * and onPageSelected.
     */
    private static final int COMMENT_TAB_INDEX = 1;
    private static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Only onPageSelected compares against this position, for screens that don't need
     * identification.
     */
    private static final int DETAIL_TAB_INDEX = 2;
    /**
     * Argument keys for the bundle written by init and read back in onCreate; KEY_PHOTO holds the
     * serialized card for both photos and videos.
     */
    private static final String KEY_IS_VIDEO = "kisvideokey";
    private static final String KEY_PHOTO = "kphotokey";
    /**
     * Request codes tested in onActivityResult to pick the child fragment that receives a result.
     */
    private static final int REQUEST_CODE_COMMENT = 1009;
    private static final int REQUEST_CODE_PlANT_TYPE = 1001;
    /**
     * Used both as the pager page count and as the offscreen page limit, so both pages stay alive
     * while the user swipes.
     */
    private static final int TOTAL_TABS = 2;
    private static final int IDENTIFY_TAB_INDEX = 0;

    private Button addCommentBtn;
    private LinearLayout addCommentButtonLinearLayout;
    private Button addSuggestionBtn;
    /**
     * Host activity callbacks, assigned in onAttach only when the activity implements
     * ActionListener, and null otherwise.
     */
    ActionListener actionListener;

    private ImageView growerImageView;

    private TextView hmidView;

    private ImageView icPlay;

    private ImageView icSoundView;

    private JWPlayerView jwPlayerView;

    private ProgressBar progressBar;

    private TextView removeUserSuggestedName;

    private View soundContainerView;

    private TextView suggestionsTitle;

    private TextView userSuggestedName;

    private LinearLayout userSuggestedNameLinearLayout;

    private TextView userView;

    private ProgressBar videoTimeBar;

    /**
     * Child page fragments created in setupView; exactly one of detailIdentifyFragment and
     * detailInformationFragment is built, depending on isNeedsIdentification.
     */
    private PlantDetailCommentsFragment detailCommentsFragment;
    private PlantDetailIdentifyFragment detailIdentifyFragment;
    private PlantDetailInformationFragment detailInformationFragment;

    /**
     * Created in onCreate, and used to reload cards and to search suggestion lists.
     */
    PlantDetailHelper pdHelper;

    private NestedScrollView nestedScrollView;

    private PagerSlidingTabStrip pagerSlidingTabStrip;

    /**
     * Card shown on screen; for videos, setPlantCard points this at the same object as videoCard,
     * so code reading only plantCard still sees the video.
     */
    private PlantCard plantCard;

    private ImageView userTypeView;

    private PhotoView plantImageView;

    private TextView plantDetailPlantNameView;
    private TextView plantDetailBotanicalNameView;
    private TextView plantDetailLocationView;
    private TextView plantDetailRatingLikeItView;
    private TextView plantDetailRatingLeaveItView;

    private Toolbar toolbar;

    private View plantDetailNameContainer;
    private View suggestNameContainer;

    private View titleBarContainer;

    /**
     * Set only when the fragment was created for a video; replaced in onCreateView by the freshly
     * loaded video, which may be null.
     */
    private VideoCard videoCard;

    /**
     * Read from the arguments in onCreate; it picks which card field each handler reads and
     * whether the player lifecycle calls run.
     */
    private boolean isVideo = false;

    /**
     * Computed by updatePlantLabels and read by updateNeedsIdentificationDisplay and the identify
     * fragment, so it has to be set before those run.
     */
    private PlantIdentificationStateEnum identificationState;
    /**
     * Copied from the reloaded card in onCreateView before the tabs are built; it picks the first
     * page, its title and the header colours.
     */
    private boolean isNeedsIdentification = false;
    /**
     * GrowItService resolved lazily through Koin, on first get rather than when the fragment is
     * built.
     */
    private Lazy<GrowItService> growItService = KoinJavaComponent.inject(GrowItService.class);
    /**
     * Detail source id taken from the card passed in; the value "comment", in any letter case,
     * makes the screen open on the comments tab.
     */
    private String pushDetailSourceId;
    private int startTabIndex = DEFAULT_TAB_INDEX;

    /**
     * Passes whichever card is current to the host, so a video opens the video owner's profile.
     */
    private View.OnClickListener displayProfileListener = view -> actionListener.onDisplayProfile(isVideo?
                videoCard : plantCard);

    /**
     * Opens the comment editor for the current card. It starts through the activity, so the result
     * is delivered to the activity's onActivityResult and not directly to this fragment.
     */
    private View.OnClickListener addCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlantCard card = isVideo? videoCard : plantCard;
            // Clears focus from any focused view before leaving the screen.
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null)  {
                focusedView.clearFocus();
            }

            Intent intent = CommentActivity.newIntent(getActivity(),
                    String.valueOf(card.getId()), card.isVideoCard());
            getActivity().startActivityForResult(intent, REQUEST_CODE_COMMENT);
        }
    };

    /**
     * Opens the plant type picker. The owner of the card picks as IDENTIFIED, which names the
     * plant; anyone else picks as SUGGESTED. The state travels to the picker as its enum name
     * string.
     */
    private View.OnClickListener addSuggestionListener = view -> {
        PlantCard card = isVideo? videoCard : plantCard;
        Preferences preferences = PreferencesKt.preferencesFromContext(getContext());

        boolean userIsOwner = card.isUserPlantCard(preferences.getCurrentUserId().intValue());

        PlantIdentificationStateEnum state = userIsOwner?
                PlantIdentificationStateEnum.IDENTIFIED
                : PlantIdentificationStateEnum.SUGGESTED;

        Intent intent = PlantTypesActivity.newIntent(getActivity(),
                String.valueOf(state));

        getActivity().startActivityForResult(intent, REQUEST_CODE_PlANT_TYPE);
    };

    /**
     * Handles taps on the two rating labels. Each tap logs an analytics event with the rating and
     * media type, then updates counts and selection through updateLoveIt or updateLeaveIt. The
     * tapped view's parent is cast to LinearLayout because those methods find the other label by
     * child position in that parent.
     */
    private View.OnClickListener ratingsListener = view -> {
        int id = view.getId();
        HashMap<String, String> eventAttributes = new HashMap<>();
        LinearLayout layout = (LinearLayout) view.getParent();
        TextView viewButton = (TextView) view;
        switch(id) {
            case R.id.text_view_plant_detail_like_count:
                eventAttributes.put("plant_detail_rate", "like_it");
                eventAttributes.put("media_type", Constants.getMediaType(getPlantCard().isVideoCard()));
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_rate), eventAttributes);
                updateLoveIt(viewButton, layout);
                break;
            case R.id.text_view_plant_detail_leave_count:
                eventAttributes.put("plant_detail_rate", "leave_it");
                eventAttributes.put("media_type", Constants.getMediaType(getPlantCard().isVideoCard()));
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_rate), eventAttributes);
                updateLeaveIt(viewButton, layout);
                break;
            default:
                break;
        }
    };

    /**
     * Logs which page the user swiped to: position 0 logs the info swipe event, and any other
     * position logs the comments swipe event.
     */
    private ViewPager.OnPageChangeListener viewPageOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int pos) {
            HashMap<String, String> attributes =  new HashMap<>();
            attributes.put("media_type", Constants.getMediaType(getPlantCard().isVideoCard()));
            if (pos == 0) {
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_swipe_info), attributes);
            } else {
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_swipe_comments), attributes);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Withdraws the current user's own name suggestion. It sends a DELETE for that suggestion with
     * the session token, and on success mirrors the removal in the card's local suggestion list
     * before telling the host and refreshing the identify page. Nothing happens when the user has
     * no suggestion on this card.
     */
    private View.OnClickListener removeUserSuggestedNameListener = view -> {
        final PlantCard card = isVideo? videoCard: plantCard;

        GPlantTypeSuggestion suggestion = card.getUserPlantTypeSuggestion(SessionManager.getId());
        if (suggestion == null) {
            return;
        }

        String url = Constants.getUrlUserSuggestionsAPI(suggestion.getId());

        LoadBuilder<Builders.Any.B> httpRequestBuilder = Ion.with(getActivity());
        Builders.Any.B requestBuilder = httpRequestBuilder.load("DELETE", url);
        requestBuilder.setHeader("User-Token", SessionManager.getAuthToken()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // A transport failure or an empty body ends silently, leaving the card unchanged.
                if ( e != null || jsonObject == null) {
                    return;
                }

                // A body that carries a "message" key counts as a server error; its text is shown
                // in an ErrorDialog and the local state is left alone.
                if (jsonObject.has("message")) {
                    String errorMsg = jsonObject.get("message").getAsString();
                    ErrorDialog.newInstance(errorMsg, "Error")
                            .show(getChildFragmentManager(), ErrorDialog.getTAG());
                    return;
                }

                card.setUserPlantTypeSuggestion(null);

                // Looks up the withdrawn suggestion by id in the card's list; a negative index
                // means it is not in the local list, so only the user's own suggestion link was
                // cleared.
                int idx = pdHelper.suggestionIndexOf(card.getPlantTypeSuggestions(), suggestion.getId());
                if (idx < 0) {
                    Timber.e("Could complete removing user suggestion");
                    return;
                }

                GPlantTypeSuggestion temp = card.getPlantTypeSuggestions().get(idx);

                // The entry is taken out of the list and the current user is removed from its
                // voters. If other users still back it, it goes back in at the end. For example,
                // an entry with users A and B, withdrawn by A, returns as an entry backed only by
                // B at the end of the list; an entry backed only by A is dropped.
                if (pdHelper.isUserSuggested(temp.getUsers())) {
                    card.removeSuggestionFromPlantType(temp);
                    temp.removeUser(SessionManager.getId());

                    if (temp.getUsers().size() > 0) {
                        card.getPlantTypeSuggestions().add(temp);
                    }
                }

                actionListener.onSuggestionChange(null, PlantIdentificationStateEnum.NO_SUGGESTION);

                // Page 0 is the identify page only when identification is needed, hence the type
                // check before calling updateFragment.
                PlantDetailIdentifyFragment fragment = (PlantDetailIdentifyFragment) adapter.getItem(0);

                if (fragment instanceof PlantDetailIdentifyFragment) {
                    ((PlantDetailIdentifyFragment) fragment).updateFragment();
                }
            }
        });
    };

    /**
     * Logs audio focus changes; playback and mute state are left as they are.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Timber.d("AudioFocus Loss");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Timber.d("AudioFocus Pause");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Timber.d("AudioFocus Can Duck");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Timber.d("AudioFocus Gain");
        }
    };

    /**
     * Shows a dialog that can't be cancelled, saying the photo is gone; its OK button finishes the
     * host activity.
     */
    private void alertPhotoDeleted() {
        com.google.android.material.dialog.MaterialAlertDialogBuilder mBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme);
        mBuilder.setPositiveButton(R.string.ok, (dialog, which) -> getActivity().finish()).setTitle(getString(R.string.growit)).setMessage(getActivity().getString(R.string.plant_photo_detail_deleted)).setCancelable(false).show();
    }

    /**
     * Sends the user's rating for the current card. The PhotoRating JSON is wrapped as
     * "video_card_rating" and posted to the video rating endpoint for videos, or wrapped as
     * "photo_rating" and posted to the photo rating endpoint otherwise, in both cases with the
     * card id in the URL.
     */
    private void createRatingObject(String rating) {
        PlantCard card = isVideo? videoCard : plantCard;

        Common util = new Common();
        final HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("Rating", rating);

        PhotoRating ratingObject = new PhotoRating(rating);
        JsonObject jsonObj = new JsonObject();
        JsonObject photoRatingObj = ratingObject.createPhotoRatingObject();
        String url = "";
        if (isVideo) {
            jsonObj.add("video_card_rating", photoRatingObj);
            url = Constants.getVideoRatingAPI(String.valueOf(card.getId()));
        } else {
            jsonObj.add("photo_rating", photoRatingObj);
            url = Constants.getPhotoRatingAPI(String.valueOf(card.getId()));
        }
        util.postWithParams(getContext(), url, jsonObj);
    }

    /**
     * Factory for this fragment. The card and the video flag go into the arguments bundle so they
     * are restored with the fragment, and onCreate reads them back.
     */
    public static PlantDetailTabFragment init(PlantCard photoCard, boolean isVideo) {
        PlantDetailTabFragment tabFragment = new PlantDetailTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PHOTO, photoCard);
        args.putBoolean(KEY_IS_VIDEO, isVideo);
        tabFragment.setArguments(args);

        return tabFragment;
    }

    /**
     * Fetches the plant detail for the current plantCard id with the "nearby_feed" argument and
     * the session token; with no plantCard it returns at once without a request.
     */
    private void loadPhoto() {
        final Integer photoId = photoId();
        if (photoId == null) {
            return;
        }

        LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(this);
        Builders.Any.B photoRequest = requestBuilder.load(Constants.getPlantDetailAPI(photoId, "nearby_feed"));
        // The exception argument is not inspected; a null result is treated as a deleted photo and
        // ends the screen through alertPhotoDeleted.
        photoRequest.setHeader("User-Token", SessionManager.getAuthToken()).as(new TypeToken<GSinglePhoto>() {
        }).setCallback((Exception e, GSinglePhoto singlePhoto) -> {

            if (singlePhoto == null) {
                alertPhotoDeleted();
                return;
            }

            // A returned photo is only stored through setPlantCard; updateDisplay is not called
            // here.
            if (singlePhoto.photo != null) {
                setPlantCard(singlePhoto.photo);
                return;
            }

            if (singlePhoto.getMessage() != null && !singlePhoto.getMessage().isEmpty()) {
                final String errorMsg = singlePhoto.getMessage();
                ErrorDialog.newInstance(errorMsg, "Error")
                        .show(getChildFragmentManager(), ErrorDialog.getTAG());
            }
        });
    }

    /**
     * Returns null when there is no plantCard, which tells loadPhoto to skip the request.
     */
    private Integer photoId() {
        Integer photoId = null;
        if (plantCard != null) {
            photoId = plantCard.getId();
        }
        return photoId;
    }

    /**
     * Requests media audio focus and toggles the player's mute on success, so a granted tap on the
     * sound icon flips sound on or off. API 26 and up use an AudioFocusRequest that accepts
     * delayed gain; older versions use the stream-based request. A failed request leaves mute as
     * it was, and any other result, such as a delayed grant, changes nothing.
     */
    private void setAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int result;
        AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mPlaybackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(afChangeListener)
                            .build();
            result = audioManager.requestAudioFocus(mFocusRequest);
        } else{
            result = audioManager.requestAudioFocus(afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                jwPlayerView.setMute(jwPlayerView.getMute()?false:true);
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                jwPlayerView.setMute(jwPlayerView.getMute());
                break;
            default: // Neither of the above two
        }
    }

    /**
     * Finds and wires every view, builds the child page fragments for the current identification
     * mode, sets up the video player when there is a video, and finally selects the start tab.
     * isNeedsIdentification, startTabIndex and the cards must be set before this runs, which
     * onCreateView does.
     */
    private void setupView(View rootView) {
        final int darkMagenta = getResources().getColor(R.color.dark_magenta);
        final int white = getResources().getColor(R.color.white);
        final int mutedGreen = getResources().getColor(R.color.muddy_green);

        progressBar = rootView.findViewById(R.id.progress);

        // Only one first-page fragment is built; createFragmentForIndex returns the matching field
        // for page 0.
        detailCommentsFragment = new PlantDetailCommentsFragment();
        if (isNeedsIdentification) {
            detailIdentifyFragment = PlantDetailIdentifyFragment.init(pushDetailSourceId);
        } else {
            detailInformationFragment = new PlantDetailInformationFragment();
        }

        titleBarContainer = rootView.findViewById(R.id.plant_detail_top_bar);
        int topBarColor = isNeedsIdentification? darkMagenta : white;
        titleBarContainer.setBackgroundColor(topBarColor);
        suggestNameContainer = rootView.findViewById(R.id.suggestNameLinearLayout);
        plantDetailNameContainer = rootView.findViewById(R.id.plant_detail_name_layout);

        userView = rootView.findViewById(R.id.user);

        int userTextColor = isNeedsIdentification? white : mutedGreen;

        userView.setTextColor(userTextColor);
        userView.setOnClickListener(displayProfileListener);
        hmidView = rootView.findViewById(R.id.hmid);
        userTypeView = rootView.findViewById(R.id.user_type_icon);
        growerImageView = rootView.findViewById(R.id.grower_image);

        // Sets the image height to the screen width in pixels, giving a square area such as 1080
        // by 1080 on a 1080-pixel-wide screen.
        plantImageView = rootView.findViewById(R.id.plant_card_image);
        plantImageView.getLayoutParams().height = getContext()
                .getResources().getDisplayMetrics().widthPixels;
        plantImageView.requestLayout();

        // video
        jwPlayerView = rootView.findViewById(R.id.plant_video);
        JWPlayerView.setLicenseKey(getContext(),
                "YOUR_JWPLAYER_LICENSE_KEY");

        soundContainerView = rootView.findViewById(R.id.ic_sound_container);
        icSoundView = rootView.findViewById(R.id.ic_sound);
        videoTimeBar = rootView.findViewById(R.id.video_time_bar);
        icPlay = rootView.findViewById(R.id.ic_play);

        // A video card that could not be loaded gets no player.
        if (isVideo && videoCard != null) {
            soundContainerView.setVisibility(View.VISIBLE);
            videoTimeBar.setVisibility(View.VISIBLE);
            icPlay.setVisibility(View.GONE);

            jwPlayerView.setVisibility(View.VISIBLE);
            jwPlayerView.getLayoutParams().height = getContext()
                    .getResources().getDisplayMetrics().widthPixels;
            jwPlayerView.requestLayout();
            PlaylistItem.Builder item = new PlaylistItem.Builder();
            item.file(videoCard.getVideo().streamUrl());
            item.mediaId(videoCard.getVideo().getVideoUrl());

            PlaylistItem playlistItem = item.build();
            List<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
            playlist.add(playlistItem);
            PlayerConfig.Builder config = new PlayerConfig.Builder();
            config.playlist(playlist);
            config.mute(true);
            config.repeat(true);
            config.autostart(false);
            config.stretching("fill");
            config.controls(false);
            PlayerConfig jwPlayerConfig = config.build();
            jwPlayerView.setup(jwPlayerConfig);
            // Tapping the video pauses it if playing or plays it if paused, and shows the play
            // icon only while paused; other player states ignore the tap.
            jwPlayerView.addOnDisplayClickListener(event -> {
                if (jwPlayerView.getState() == PlayerState.PLAYING) {
                    Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_video_play), null);
                    jwPlayerView.pause();
                    icPlay.setVisibility(View.VISIBLE);
                } else if (jwPlayerView.getState() == PlayerState.PAUSED) {
                    Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_video_stop), null);
                    jwPlayerView.play();
                    icPlay.setVisibility(View.GONE);
                }
            });
            // Duration and position are scaled by 100 and truncated to int so the bar keeps
            // hundredths: a duration of 12.345 gives a max of 1234, and a position of 3.2 gives
            // progress 320.
            jwPlayerView.addOnTimeListener(timeEvent -> {
                videoTimeBar.setMax(Double.valueOf(timeEvent.getDuration()*100).intValue());
                videoTimeBar.setProgress ( Double.valueOf(timeEvent.getPosition()*100).intValue());
            });
            jwPlayerView.addOnWarningListener(error -> Timber.d(error.getException(), "WARNING: %s", error.getMessage()));
            // autostart is off in the config, so playback starts here once the player reports
            // ready.
            jwPlayerView.addOnReadyListener(ready -> {
                Timber.d("onReady: %s",ready.toString());
                jwPlayerView.play();
            });

            // On a player error the background is cleared to transparent and a long toast says the
            // video is not processed yet.
            jwPlayerView.addOnErrorListener(error -> {
                jwPlayerView.setBackgroundColor(0);
                Toast.makeText(getContext(),R.string.video_not_processed, Toast.LENGTH_LONG).show();
                Timber.d(error.getException(), "ERROR: %s", error.getMessage());
            });

            jwPlayerView.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
                    Timber.d("AnalyticsListener.onPlayerStateChanged: playbackState=%s",playbackState);
                }
                @Override
                public void onLoadCompleted(AnalyticsListener.EventTime eventTime,
                        LoadEventInfo loadEventInfo,
                        MediaLoadData mediaLoadData) {
                    Timber.d("AnalyticsListener.onLoadCompleted: loadEventInfo=%s",loadEventInfo);
                }
            });
            // The icon is chosen after setAudioFocus, from the mute state it left: muted shows the
            // sound-on icon as the action to take, unmuted shows sound-off.
            icSoundView.setOnClickListener((view) -> {
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_sound), null);
                setAudioFocus();
                icSoundView.setImageDrawable(jwPlayerView.getMute() ?
                        getContext().getDrawable(R.drawable.icons_sound_on) : getContext().getDrawable(R.drawable.icons_sound_off));
            });
        } else {
            jwPlayerView.setVisibility(View.GONE);
            soundContainerView.setVisibility(View.GONE);
            videoTimeBar.setVisibility(View.GONE);
            icPlay.setVisibility(View.GONE);
        }

        plantDetailPlantNameView = rootView.findViewById(R.id.plant_detail_plant_name);
        plantDetailBotanicalNameView = rootView.findViewById(R.id.plant_detail_botanical_name);
        plantDetailLocationView = rootView.findViewById(R.id.plant_detail_location);
        plantDetailRatingLikeItView = rootView.findViewById(R.id.text_view_plant_detail_like_count);
        plantDetailRatingLikeItView.setOnClickListener(ratingsListener);
        plantDetailRatingLeaveItView = rootView.findViewById(R.id.text_view_plant_detail_leave_count);
        plantDetailRatingLeaveItView.setOnClickListener(ratingsListener);

        pagerSlidingTabStrip = rootView.findViewById(R.id.tabs);

        toolbar = rootView.findViewById(R.id.more_options);
        // Clears the toolbar title and installs it as the activity's action bar, so the options
        // menu from onCreateOptionsMenu appears on it; this cast requires a PlantDetailActivity
        // host.
        toolbar.setTitle("");
        ((PlantDetailActivity) getActivity()).setSupportActionBar(toolbar);

        nestedScrollView = rootView.findViewById(R.id.plant_detail_nested_scrollview);

        addCommentButtonLinearLayout = rootView.findViewById(R.id.add_comment_button_layout);

        addCommentBtn = rootView.findViewById(R.id.add_comment_button);
        addCommentBtn.setOnClickListener(addCommentListener);

        addSuggestionBtn = rootView.findViewById(R.id.suggest_button);
        addSuggestionBtn.setOnClickListener(addSuggestionListener);

        userSuggestedNameLinearLayout = rootView.findViewById(R.id.suggestedNameByUserLinearLayout);
        userSuggestedName = rootView.findViewById(R.id.user_suggested_plant_name);

        removeUserSuggestedName = rootView.findViewById(R.id.remove_user_suggestion_button);
        removeUserSuggestedName.setOnClickListener(removeUserSuggestedNameListener);
        suggestionsTitle = rootView.findViewById(R.id.suggestions_title_text_view);

        // viewPager comes from TabBaseFragment and exists once super.onCreateView has run;
        // startTabIndex was chosen in onCreateView just before.
        viewPager.setCurrentItem(startTabIndex);
        viewPager.setOffscreenPageLimit(TOTAL_TABS);
        viewPager.addOnPageChangeListener(viewPageOnPageChangeListener);
    }

    /**
     * Passes the current card and video flag to each child fragment that was created; only the
     * identify fragment also receives identificationState, so this must run after
     * updatePlantLabels has set that state.
     */
    private void updateFragments() {
        if (detailCommentsFragment != null) {
            detailCommentsFragment.setPlantCard(plantCard, isVideo);
        }

        if (detailInformationFragment != null) {
            detailInformationFragment.setPlantCard(plantCard, isVideo);
        }

        if (detailIdentifyFragment != null) {
            detailIdentifyFragment.setPlantCard(plantCard, isVideo);
            detailIdentifyFragment.setIdentificationState(identificationState);
        }
    }

    /**
     * Marks Leave It on the card and its label. If Leave It was not yet selected, its count goes
     * up by one and it becomes selected; if Love It was selected, that count drops by one and it
     * is deselected. For example, 4 Love It (selected) and 2 Leave It become 3 Love It and 3 Leave
     * It. The rating is posted on every tap, even when Leave It was already selected.
     */
    private void updateLeaveIt(TextView viewButton, LinearLayout layout) {
        PlantCard card = isVideo? videoCard: plantCard;

        if (layout == null) return;

        // Relies on the Love It label being child 2 of the shared parent layout; a layout change
        // that moves it breaks this cast or finds the wrong view.
        TextView loveItButton =  (TextView) layout.getChildAt(2);

        if (!viewButton.isSelected()) {
            int ratings = card.getLeaveItRatings()+1;
            card.setLeaveItRatings(ratings);
            viewButton.setSelected(true);
            viewButton.setText(ratings+" Leave It");
            if (loveItButton.isSelected()) {
                int loveRatings = card.getLoveItRatings()-1;
                card.setLoveItRatings(loveRatings);
                loveItButton.setSelected(false);
                loveItButton.setText(loveRatings+" Love It");
            }
        }

        createRatingObject(getContext().getString(R.string.plant_detail_rating_leave_it));
    }

    /**
     * Mirror of updateLeaveIt for Love It: it raises the Love It count once, drops Leave It by one
     * if it was selected, and posts the Love It rating on every tap.
     */
    private void updateLoveIt(TextView viewButton, LinearLayout layout) {
        final PlantCard card = isVideo? videoCard: plantCard;

        if (layout == null) return;

        // Relies on the Leave It label being child 3 of the same parent layout.
        TextView leaveItButton =  (TextView) layout.getChildAt(3);

        if (!viewButton.isSelected()) {
            int ratings = card.getLoveItRatings()+1;
            card.setLoveItRatings(ratings);
            viewButton.setSelected(true);
            viewButton.setText(ratings+" Love It");
            if (leaveItButton.isSelected()) {
                int leaveRatings = card.getLeaveItRatings()-1;
                card.setLeaveItRatings(leaveRatings);
                leaveItButton.setSelected(false);
                leaveItButton.setText(leaveRatings+" Leave It");
            }
        }

        createRatingObject(getContext().getString(R.string.plant_detail_rating_love_it));
    }

    /**
     * Shows the name area matching identificationState, then recolours the header and tab strip.
     * Switching on a null state throws, so updatePlantLabels must have set the state first, as
     * updateDisplay does. OWNER leaves the three name containers as they were.
     */
    private void updateNeedsIdentificationDisplay() {
        PlantCard card = isVideo? videoCard : plantCard;

        switch (identificationState) {
            case OWNER :
                break;
            case SUGGESTED_OWNER :
                userSuggestedNameLinearLayout.setVisibility(View.VISIBLE);
                suggestNameContainer.setVisibility(View.GONE);
                plantDetailNameContainer.setVisibility(View.GONE);
                break;
            case SUGGESTED :
            case NO_SUGGESTION :
                userSuggestedNameLinearLayout.setVisibility(View.GONE);
                suggestNameContainer.setVisibility(View.VISIBLE);
                plantDetailNameContainer.setVisibility(View.GONE);
                break;
            case IDENTIFIED :
                userSuggestedNameLinearLayout.setVisibility(View.GONE);
                suggestNameContainer.setVisibility(View.GONE);
                plantDetailNameContainer.setVisibility(View.VISIBLE);
                break;
            default :
                Timber.e("How did this happen?");
        }

        // Ends before the colour changes when the header views have not been found yet.
        if (titleBarContainer == null || pagerSlidingTabStrip == null) {
            return;
        }

        int darkMagenta = getResources().getColor(R.color.dark_magenta);
        int white = getResources().getColor(R.color.white);
        int mutedGreen = getResources().getColor(R.color.muddy_green);
        int typeTextBrown = getResources().getColor(R.color.type_text_brown);
        int black = getResources().getColor(R.color.black);



        // When identification is needed, the top bar is muted green once the user has suggested a
        // name and dark magenta otherwise, with white grower text; identified plants get a white
        // bar with brown and green text. The tab strip looks the same in both modes.
        if (isNeedsIdentification) {
            boolean userSuggested = card != null && card.getUserMadeSuggestions();

            int topBarColor = userSuggested? mutedGreen : darkMagenta;
            titleBarContainer.setBackgroundColor(topBarColor);

            pagerSlidingTabStrip.setBackgroundColor(white);
            pagerSlidingTabStrip.setDividerColor(white);
            pagerSlidingTabStrip.setIndicatorColor(darkMagenta);
            pagerSlidingTabStrip.setTextColor(black);
            pagerSlidingTabStrip.setSelectedTextColor(black);
            hmidView.setTextColor(white);
            userView.setTextColor(white);
        } else {
            titleBarContainer.setBackgroundColor(white);

            pagerSlidingTabStrip.setBackgroundColor(white);
            pagerSlidingTabStrip.setDividerColor(white);
            pagerSlidingTabStrip.setIndicatorColor(darkMagenta);
            pagerSlidingTabStrip.setTextColor(black);
            pagerSlidingTabStrip.setSelectedTextColor(black);
            hmidView.setTextColor(typeTextBrown);
            userView.setTextColor(mutedGreen);
        }
    }

    /**
     * Fills the header from the current card: grower avatar, grower name, user type badge and main
     * image. It also sets identificationState: a user's own suggestion gives SUGGESTED_OWNER, the
     * need for identification gives SUGGESTED or NO_SUGGESTION depending on
     * shouldDisplaySuggestions, and an identified plant gives IDENTIFIED.
     */
    private void updatePlantLabels() {

        if (plantCard == null && videoCard == null) {
            Log.e(TAG, "Plant Card is Null");
            return;
        }

        PlantCard card = isVideo? videoCard: plantCard;

        // Stamps plantCard with the media type; for videos it is the same object as videoCard, so
        // the video card gets marked too.
        if (isVideo) {
            plantCard.setVideoCard(true);
        } else {
            plantCard.setVideoCard(false);
        }

        GlideRequest<Drawable> request;
        RoundedCornersTransformation transformation;

        // Loads the grower's photo when a URL is present and the view exists, otherwise a
        // placeholder that is dark on the identification screen; both get 40-pixel rounded corners
        // on every corner.
        if (growerImageView != null &&
                Common.Companion.isNotNullOrEmpty(card.getGrowerProfilePhotoUrl())) {
            request = GlideApp.with(getContext()).load(card.getGrowerProfilePhotoUrl());

            transformation = new RoundedCornersTransformation(40, 0,
                    RoundedCornersTransformation.CornerType.ALL);
        } else {
            int placeHolder = isNeedsIdentification? R.drawable.grower_image_placeholder_dark : R.drawable.grower_image_placeholder;

            request = GlideApp.with(getContext()).load(placeHolder);

            transformation = new RoundedCornersTransformation(40, 0,RoundedCornersTransformation.CornerType.ALL);
        }

        request
                .transform(transformation)
                .into(growerImageView);

        if (isNeedsIdentification) {
            growerImageView.setBackground(getContext().getDrawable(R.drawable.view_shape_circle_black));

            boolean isUserSuggested = (card != null && card.getUserMadeSuggestions());
            int bgColor = isUserSuggested? getResources().getColor(R.color.muddy_green) : getResources().getColor(R.color.dark_magenta);

            titleBarContainer.setBackgroundColor(bgColor);

            // The user's own suggestion is looked up with the current user id from Preferences as
            // a string, and its plant type name is shown in the suggested-name row.
            if (card.getUserMadeSuggestions()) {
                GPlantTypeSuggestion suggestion = card.getUserPlantTypeSuggestion(
                        PreferencesKt.preferencesFromContext(getContext()).getCurrentUserId().toString());

                userSuggestedName.setText(suggestion.getPlantTypeName());
                setIdentificationState(PlantIdentificationStateEnum.SUGGESTED_OWNER);
                hmidView.setText(getString(R.string.help_identify_suggested));
            } else if (card.isUserPlantCard(PreferencesKt.preferencesFromContext(getContext()).getCurrentUserId())) {
                hmidView.setText(getString(R.string.help_identify_detail_photo_owner));
                addSuggestionBtn.setText(getString(R.string.identify_this_plant));
                suggestionsTitle.setText(getString(R.string.plant_detail_identify_suggestions_list_title_owner));
                setIdentificationState(card.shouldDisplaySuggestions()?
                        PlantIdentificationStateEnum.SUGGESTED : PlantIdentificationStateEnum.NO_SUGGESTION);
            } else {
                hmidView.setText(ViewExtensionsKt.plantListing(card, getContext()));
                addSuggestionBtn.setText(getString(R.string.suggest_a_name_for_this_plant));
                suggestionsTitle.setText(getString(R.string.plant_detail_identify_suggestions_list_title));
                setIdentificationState(card.shouldDisplaySuggestions()?
                        PlantIdentificationStateEnum.SUGGESTED : PlantIdentificationStateEnum.NO_SUGGESTION);
            }
            hmidView.setVisibility(View.VISIBLE);
        } else {
            hmidView.setVisibility(View.GONE);
            setIdentificationState(PlantIdentificationStateEnum.IDENTIFIED);

            growerImageView.setBackground(getContext().getDrawable(R.drawable.view_shape_circle));

            GPlant mPlant = card.getFirstPlant();
            plantDetailPlantNameView.setText(mPlant.getPlantName());
            plantDetailBotanicalNameView.setText(Common.Companion.validateFieldIfEmptyOrNull(mPlant.getPlantType().getFullName()));
            plantDetailLocationView.setText(card.getLocation().getCity() + ", " + card.getLocation().getState());
            plantDetailRatingLikeItView.setText(card.getLoveItRatings()+" "+getString(R.string.plant_detail_btn_title_love_it));
            plantDetailRatingLeaveItView.setText(card.getLeaveItRatings()+" "+getString(R.string.plant_detail_btn_title_leave_it));

            if (card.isUserRated()) {
                plantDetailRatingLikeItView.setSelected(card.isUserRatedLoved());
                plantDetailRatingLeaveItView.setSelected(card.isUserRatedLeft());
            } else {
                plantDetailRatingLikeItView.setSelected(false);
                plantDetailRatingLeaveItView.setSelected(false);
            }
        }

        userView.setText(card.getGrowerUsername());

        // Only "garden_shop_user" and "plant_master" get a badge icon; any other user type hides
        // the badge.
        switch (card.getUserType()) {
            case "garden_shop_user" :
                userTypeView.setVisibility(View.VISIBLE);
                userTypeView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.store));
                break;
            case "plant_master" :
                userTypeView.setVisibility(View.VISIBLE);
                userTypeView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));
                break;
            default :
                userTypeView.setVisibility(View.GONE);
        }

        if (plantImageView != null &&
                Common.Companion.isNotNullOrEmpty(card.getImageUrl())) {
            GlideApp.with(getContext()).load(card.getImageUrl()).into(plantImageView);
        }
    }

    /**
     * Returns the page fragment built in setupView: page 0 is the identify or information fragment
     * depending on the mode, page 1 is comments, and any other index gives null.
     */
    @Override
    protected Fragment createFragmentForIndex(int i) {
        Fragment fragment = null;
        switch (i) {
            case DEFAULT_TAB_INDEX:
                fragment = isNeedsIdentification? detailIdentifyFragment: detailInformationFragment;
                break;
            case COMMENT_TAB_INDEX:
                fragment = detailCommentsFragment;
                break;
        }
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_plantdetail;
    }

    public PlantCard getPlantCard() {
        return plantCard;
    }

    /**
     * Looks up the title string by resource name: position 0 maps to "plant_detail_tab_title_1"
     * and position 1 to "plant_detail_tab_title_2", except that page 0 uses
     * "plant_detail_tab_title_identify" when identification is needed. A missing name makes
     * getIdentifier return 0, getString throws, and the title falls back to empty.
     */
    @Override
    protected CharSequence getTabTitle(int position) {
        String key;
        if (isNeedsIdentification && position == IDENTIFY_TAB_INDEX) {
            key = "plant_detail_tab_title_identify";
        } else {
            key = "plant_detail_tab_title_"+(position+1);
        }

        try {
            return getString(
                    getResources().getIdentifier(key, "string", getActivity().getPackageName()));
        } catch (Exception e) {
            Timber.e("Tab Title Resource Not Found");
            return "";
        }
    }

    @Override
    protected int getTotalPages() {
        return TOTAL_TABS;
    }

    /**
     * Routes results to the child fragment that started the flow: plant type picks go to the
     * identify fragment, and new or edited comments go to the comments fragment. Each is skipped
     * when that fragment was not created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_EDIT_COMMENT is routed to the comments fragment together with
        // REQUEST_CODE_COMMENT.
        switch (requestCode) {
            case REQUEST_CODE_PlANT_TYPE:
                if (detailIdentifyFragment != null) {
                    detailIdentifyFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_CODE_COMMENT:
            case PlantDetailCommentsFragment.REQUEST_CODE_EDIT_COMMENT :
                if (detailCommentsFragment != null) {
                    detailCommentsFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks up the host activity as ActionListener when it implements the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (getActivity() != null &&
                getActivity() instanceof ActionListener) {
            actionListener = (ActionListener) activity;
        }
    }

    /**
     * Restores the video flag and the card from the arguments written by init, casting the same
     * KEY_PHOTO entry to VideoCard or to PlantCard according to the flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdHelper = new PlantDetailHelper();
        if (getArguments() != null) {
            isVideo = getArguments().getBoolean(KEY_IS_VIDEO);
            if (isVideo) {
                videoCard = (VideoCard) getArguments().getSerializable(KEY_PHOTO);
            } else {
                plantCard = (PlantCard) getArguments().getSerializable(KEY_PHOTO);
            }
        }
    }

    /**
     * Shows edit and delete only to the card's owner, and report only to others; with no plantCard
     * loaded all items stay visible.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_plant_options, menu);
        MenuItem editBtn = menu.findItem(R.id.edit);
        MenuItem deleteBtn = menu.findItem(R.id.delete);
        MenuItem reportBtn = menu.findItem(R.id.report);

        Preferences preferences = PreferencesKt.preferencesFromContext(getContext());

        if (plantCard != null) {
            if (!preferences.userIdMatchesCurrentUserId(plantCard.getUserId())) {
                editBtn.setVisible(false);
                deleteBtn.setVisible(false);
            } else {
                reportBtn.setVisible(false);
            }
        }
    }

    /**
     * Reloads the card by id through PlantDetailHelper before building views, so the screen shows
     * fresh data; the source id is saved first because the reloaded card replaces the original. A
     * failed reload leaves the card field null, and then updateDisplay is skipped and the progress
     * bar stays visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (isVideo && videoCard != null) {
            pushDetailSourceId = videoCard.getDetailSourceId();
            videoCard = (VideoCard) pdHelper.loadVideo(videoCard.getId(), getContext());

            if (videoCard != null) {
                setPlantCard(videoCard);
                isNeedsIdentification = videoCard.getNeedsIdentification();
            }
        } else if (plantCard == null) {
            loadPhoto();
        } else {
            pushDetailSourceId = plantCard.getDetailSourceId();
            plantCard = pdHelper.load(plantCard.getId(), getContext());

            if (plantCard != null) {
                setPlantCard(plantCard);
                isNeedsIdentification = plantCard.getNeedsIdentification();
            }
        }

        // Any card whose source id equals "comment", ignoring case, opens on the comments tab;
        // every other case opens on page 0.
        if (isNeedsIdentification &&
                pushDetailSourceId != null &&
                pushDetailSourceId.equalsIgnoreCase("comment")) {
            startTabIndex = COMMENT_TAB_INDEX;
        } else if (pushDetailSourceId != null &&
                    pushDetailSourceId.equalsIgnoreCase("comment")) {
            startTabIndex = COMMENT_TAB_INDEX;
        } else {
            startTabIndex = DEFAULT_TAB_INDEX;
        }

        // The tab strip takes its titles now, and the first title depends on isNeedsIdentification.
        View view = super.onCreateView(inflater, container, bundle);
        setupView(view);
        showProgress(true);
        if ((isVideo && videoCard != null) ||
                (plantCard != null)) {
            updateDisplay();
        }
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Releases the player only for video screens; photo screens never set up a player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isVideo) {
            jwPlayerView.onDestroy();
        }
    }

    /**
     * Handles the toolbar items for the loaded card, logging an analytics event with the media
     * type before each item except add-to-project; delete, report, share and add-to-project are
     * handed to the host through ActionListener.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        HashMap<String, String> eventAttributes = new HashMap<>();
        // For video plantCard is the same object as videoCard. While no card could be loaded, the
        // items do nothing.
        PlantCard card = plantCard;
        if (card == null) {
            return super.onOptionsItemSelected(item);
        }
        eventAttributes.put("media_type", Constants.getMediaType(card.isVideoCard()));
        switch (id) {
            case R.id.add_to_project :
                actionListener.onAddToProjects();
                return true;
            case R.id.delete :
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_delete), eventAttributes);
                actionListener.onDelete();
                return true;
            case R.id.edit :
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_edit), eventAttributes);
                // Edit opens PhotoDetailsActivity with the card under a video- or photo-specific
                // extra key; it starts through the activity with request code 10002, so the result
                // goes to the activity.
                Intent intent = new Intent(getActivity(), PhotoDetailsActivity.class);
                intent.putExtra(isVideo? "com.gallator.growit.photo_details.gvideo"
                        : "com.gallator.growit.photo_details.gphoto", getPlantCard());
                getActivity().startActivityForResult(intent, 10002);
                return true;
            case R.id.report :
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_report), eventAttributes);
                actionListener.onShowReport();
                return true;
            case R.id.share :
                Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_share), eventAttributes);
                actionListener.onShare();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the header in step with the selected page. The comments page shows the add-comment
     * button and both rating labels and hides location and botanical name; page 0 shows only the
     * botanical name among these views. Location stays visible only for DETAIL_TAB_INDEX on
     * screens that don't need identification.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (!isNeedsIdentification && position == DETAIL_TAB_INDEX) {

            addCommentButtonLinearLayout.setVisibility(View.GONE);

            plantDetailLocationView.setVisibility(View.VISIBLE);
            plantDetailBotanicalNameView.setVisibility(View.VISIBLE);

            plantDetailRatingLeaveItView.setVisibility(View.GONE);
            plantDetailRatingLikeItView.setVisibility(View.GONE);
        } else if (position == COMMENT_TAB_INDEX) {
            addCommentButtonLinearLayout.setVisibility(View.VISIBLE);

            plantDetailLocationView.setVisibility(View.GONE);
            plantDetailBotanicalNameView.setVisibility(View.GONE);

            plantDetailRatingLeaveItView.setVisibility(View.VISIBLE);
            plantDetailRatingLikeItView.setVisibility(View.VISIBLE);
        } else {
            addCommentButtonLinearLayout.setVisibility(View.GONE);

            plantDetailLocationView.setVisibility(View.GONE);
            plantDetailBotanicalNameView.setVisibility(View.VISIBLE);

            plantDetailRatingLeaveItView.setVisibility(View.GONE);
            plantDetailRatingLikeItView.setVisibility(View.GONE);
        }
    }

    /**
     * The player lifecycle calls are forwarded only for video screens; pause and stop run before
     * the superclass call, and resume and start run after it.
     */
    @Override
    public void onPause() {
        if (isVideo) {
            jwPlayerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVideo) {
            jwPlayerView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isVideo) {
            jwPlayerView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (isVideo) {
            jwPlayerView.onStop();
        }
        super.onStop();
    }



    /**
     * Logs a plant detail view event, or a video view event for video cards, with the media type,
     * the first plant's name and, when the plant has a type, its hardiness and feature. The event
     * is logged with empty attributes when no plantCard is loaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HashMap<String, String>  eventAttributes = new HashMap<>();
        if (plantCard != null) {
            GPlant mPlant = plantCard.getFirstPlant();
            PlantType plantType = mPlant.getPlantType();
            eventAttributes.put("media_type", Constants.getMediaType(plantCard.isVideoCard()));
            eventAttributes.put(getString(R.string.localytics_plant_detail_name_attribute), mPlant.getPlantName());
            if (plantType != null) {
                eventAttributes.put(getString(R.string.localytics_plant_detail_hardiness_attribute), mPlant.getPlantType().getHardiness());
                eventAttributes.put(getString(R.string.localytics_plant_detail_feature_attribute), mPlant.getPlantType().getPlantFeature());
            }
        }
        Analytics.Companion.logEvent( plantCard != null && plantCard.isVideoCard() ? getString(R.string.localytics_plant_detail_video_view) : getString(R.string.localytics_plant_detail), eventAttributes);
    }

    /**
     * Sets the state without refreshing the views; updateNeedsIdentificationDisplay and
     * updateFragments pick it up on the next updateDisplay.
     */
    public void setIdentificationState(PlantIdentificationStateEnum identificationState) {
        this.identificationState = identificationState;
    }

    /**
     * Stores the card without refreshing the views, and lets the scroll view fill its viewport
     * once it exists.
     */
    public void setPlantCard(PlantCard plantDetail) {
        plantCard = plantDetail;
        if (nestedScrollView != null) {
            nestedScrollView.setFillViewport(true);
        }
    }

    /**
     * Brings the progress bar to the front and fades it in or out over the short system animation
     * time; visibility is set both before the fade and again when it ends.
     */
    public void showProgress(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressBar.bringToFront();
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewPropertyAnimator animate = progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0);
        animate.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Refreshes the whole screen from the current card. The order matters: updatePlantLabels sets
     * identificationState, which updateNeedsIdentificationDisplay switches on and updateFragments
     * passes to the identify page; the progress bar is hidden last.
     */
    public void updateDisplay() {
        updatePlantLabels();
        updateNeedsIdentificationDisplay();
        updateFragments();
        showProgress(false);
    }

    /**
     * Callbacks the host activity implements to handle actions that leave this fragment: menu
     * commands, profile display and changes to the user's name suggestion.
     */
    public interface ActionListener {
        void onAddToProjects();

        void onDelete();

        void onDisplayProfile(PlantCard plantCard);

        void onShare();

        void onShowReport();

        void onSuggestionChange(GPlantTypeSuggestion suggestions, PlantIdentificationStateEnum state);
    }
}
