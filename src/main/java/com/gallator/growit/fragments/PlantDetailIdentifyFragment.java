/*
 * Shows a plant or video card's plant-type suggestions in a list and lets the user propose or
 * accept a plant type through a JSON web service. The host activity must implement ActionListener
 * and pushes in a card with setPlantCard or setVideoCard plus an identification state; the
 * fragment then copies the card's suggestion list into the adapter. A pick from the list or from
 * the plant-type picker result goes to createPlantTypeSuggestion, which posts the plant and type
 * ids, merges the returned suggestion into the card, updates the state and notifies the listener.
 * In the IDENTIFIED state it then accepts that suggestion with a PATCH request, and the isVideo
 * flag decides which card every method reads.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.reflect.TypeToken;
import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.PlantTypesActivity;
import com.gallator.growit.adapters.PlantDetailSuggestionAdapter;
import com.gallator.growit.common.PlantIdentificationStateEnum;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GPlant;
import com.gallator.growit.model.GPlantTypeSuggestion;
import com.gallator.growit.model.GPlantTypeSuggestionWrapper;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.util.PlantDetailHelper;
import com.gallator.growit.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlantDetailIdentifyFragment
        extends BaseSessionFragment
        implements PlantDetailSuggestionAdapter.SuggestionAdapterListener {

    /**
     * Argument key whose value is read into pushDetailSourceId by getArgs.
     */
    private static final String KEY_DETAIL_SOURCE = "kDetailSrcId";
    private static final String IDENTIFICATION_STATE_TYPE = "iST";
    /**
     * Only results carrying this request code are handled in onActivityResult; all others are
     * ignored.
     */
    private static final int REQUEST_CODE_PlANT_TYPE = 1001;

    private String pushDetailSourceId;
    private PlantDetailSuggestionAdapter suggestionAdapter;
    private RecyclerView.LayoutManager suLayoutManager;
    private RecyclerView suggestionsListView;
    private TextView noSuggestionsTextView;
    private PlantDetailHelper pdHelper;
    /**
     * Shared with the adapter at each refresh and changed by the activity, the adapter callback,
     * the accept dialog and server responses; it may still be null when setupView builds the
     * adapter.
     */
    private PlantIdentificationStateEnum identificationState;
    private PlantCard plantCard;
    private VideoCard videoCard;
    /**
     * Once setVideoCard sets this, no code here clears it, so videoCard stays the card in use even
     * if setPlantCard is called later.
     */
    private boolean isVideo = false;
    private ActionListener actionListener;
    private Context mContext;

    /**
     * onSuggestionChange fires after a created suggestion has been merged into the card;
     * onSuggestionAccepted fires only after the accept request succeeds.
     */
    public interface ActionListener {
        void onSuggestionChange(GPlantTypeSuggestion plantTypeSuggestion,
                                PlantIdentificationStateEnum pise);

        void onSuggestionAccepted(GPlantTypeSuggestion plantTypeSuggestion);
    }

    /**
     * The id goes into the arguments bundle so the framework can restore it when the fragment is
     * recreated.
     */
    public static PlantDetailIdentifyFragment init(String detailSourceId) {
        PlantDetailIdentifyFragment fragment = new PlantDetailIdentifyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DETAIL_SOURCE, detailSourceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casting here makes a host that lacks ActionListener fail at attach time, not at the first
     * callback; mContext is also kept for the dialogs and Ion requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        try {
            actionListener = (ActionListener) activity;
            mContext = activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SuggestionChangeListener");
        } catch (final IllegalArgumentException e) {
            throw new IllegalArgumentException("Trying to call getActivity() at a state where the Activity equals null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArgs();
        View v = inflater.inflate(R.layout.fragment_plantdetail_identify, container, false);
        pdHelper = new PlantDetailHelper();
        suLayoutManager = new LinearLayoutManager(getContext());
        setupView(v);

        // A card set before the view existed was only stored, because the adapter was still null,
        // so it is shown here.
        if (plantCard != null || videoCard != null) {
            refreshSuggestionsView();
        }
        return v;
    }

    private void getArgs() {
        Bundle args = getArguments();
        if (args != null) {
            pushDetailSourceId = args.getString(KEY_DETAIL_SOURCE);
        }
    }

    /**
     * Before onCreateView runs, the adapter is null and the refresh does nothing; the card is kept
     * and shown once the view is built.
     */
    public void setPlantCard(PlantCard plantCard, boolean isPopulating) {
        this.plantCard = plantCard;
        refreshSuggestionsView();
    }

    public void setVideoCard(VideoCard videoCard) {
        this.videoCard = videoCard;
        isVideo = true;
        refreshSuggestionsView();
    }

    /**
     * The adapter starts with an empty list that later refreshes clear and refill in place through
     * getmData, so the adapter keeps the same list object.
     */
    private void setupView(View v) {
        suggestionAdapter = new PlantDetailSuggestionAdapter(new ArrayList<GPlantTypeSuggestion>(),
                this, identificationState);
        suggestionsListView = (RecyclerView) v.findViewById(R.id.suggestionsListView);
        suggestionsListView.setAdapter(suggestionAdapter);
        suggestionsListView.setLayoutManager(suLayoutManager);
        noSuggestionsTextView = (TextView) v.findViewById(R.id.no_suggestions_textview);
    }

    /**
     * Only stores the state; the adapter receives it at the next refresh or updateFragment call.
     */
    void setIdentificationState(PlantIdentificationStateEnum identificationState) {
        this.identificationState = identificationState;
    }

    /**
     * The adapter's rows are replaced with the card's suggestions, so a removed one goes away.
     */
    void updateFragment() {
        PlantCard card = this.isVideo ? videoCard : plantCard;
        if (suggestionAdapter != null && card != null) {
            suggestionAdapter.setPlantIdentificationStateEnum(identificationState);
            suggestionAdapter.getmData().clear();
            suggestionAdapter.getmData().addAll(card.getPlantTypeSuggestions());
            suggestionAdapter.notifyDataSetChanged();
            checkEmptyState();
        }
    }

    /**
     * Adapter callback that stores the state without pushing it back to the adapter or redrawing
     * the list.
     */
    @Override
    public void modifyIdentificationState(PlantIdentificationStateEnum pise) {
        setIdentificationState(pise);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PlANT_TYPE && data != null) {
            // The picker returns the type id as a string, which is parsed to an int here; a
            // non-numeric id throws NumberFormatException.
            int plantTypeId = Integer.parseInt(PlantTypesActivity.selctedPlantTypeFromExtras(data).getId());
            PlantIdentificationStateEnum pickedState = PlantIdentificationStateEnum.Companion.findType(data.getStringExtra(IDENTIFICATION_STATE_TYPE));
            // IDENTIFIED first asks the user to confirm; any other picked state is adopted at once
            // and the suggestion is created.
            if (pickedState == PlantIdentificationStateEnum.IDENTIFIED) {
                displayAcceptDialog(plantTypeId);
            } else {
                identificationState = pickedState;
                createPlantTypeSuggestion(plantTypeId, identificationState);
            }
        }
    }

    /**
     * Choosing a row posts that row's type id again with the current state, and the response is
     * merged like a new suggestion.
     */
    @Override
    public void onExistingSuggestionChosen(GPlantTypeSuggestion suggestion) {
        int plantTypeId = suggestion.getPlantTypeId();
        createPlantTypeSuggestion(plantTypeId, identificationState);
    }

    @Override
    public void onExistingSuggestionAccepted(GPlantTypeSuggestion suggestion) {
        int plantTypeId = suggestion.getPlantTypeId();
        // An owner confirms in a dialog that switches the state to IDENTIFIED, so the create
        // response then triggers acceptance; other states just post the suggestion.
        if (identificationState == PlantIdentificationStateEnum.OWNER) {
            displayAcceptDialog(plantTypeId);
        } else {
            createPlantTypeSuggestion(plantTypeId, identificationState);
        }
    }

    /**
     * Accept sets IDENTIFIED before the request, because the response callback checks the field to
     * decide whether to accept; Cancel closes the dialog without doing anything.
     */
    private void displayAcceptDialog(final int plantTypeId) {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(mContext, R.style.DialogTheme)
                .setTitle(getResources().getString(R.string.plant_detail_identify_accept_confirm_title))
                .setMessage(getResources().getString(R.string.plant_detail_identify_accept_confirm_body))
                .setPositiveButton(R.string.accept, (DialogInterface dialog, int which) -> {
                    setIdentificationState(PlantIdentificationStateEnum.IDENTIFIED);
                    createPlantTypeSuggestion(plantTypeId, identificationState);
                })
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void createPlantTypeSuggestion(final int plantTypeId,
                                           final PlantIdentificationStateEnum identificationState) {
        final PlantCard card = this.isVideo ? videoCard : plantCard;
        // Without a first plant there is no plant id to send, so the method returns without a
        // request or any message.
        final GPlant plant = card.getFirstPlant();
        if (plant == null) {
            return;
        }

        int plantId = Integer.parseInt(plant.getId());
        final GPlantTypeSuggestionWrapper request = new GPlantTypeSuggestionWrapper(plantId, plantTypeId);
        // The request carries the session token in a User-Token header and the wrapper as a JSON
        // body, and the response is parsed back into a wrapper through the TypeToken.
        final LoadBuilder<Builders.Any.B> builder = Ion.with(mContext);
        final String path = "https://service.example/api/v18/plant_type_suggestions";
        builder.load(path);
        ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken()).setJsonPojoBody(request)
                .as(new TypeToken<GPlantTypeSuggestionWrapper>() {
                }).setCallback((error, response) -> {
            // A null or empty message means success; a non-empty message is shown in an
            // ErrorDialog, and a transport error or null response shows the generic error dialog.
            if (error == null && response != null) {
                if (response.getMessage() == null || response.getMessage().isEmpty()) {
                    GPlantTypeSuggestion createdSuggestion = response.getPlantTypeSuggestion();
                    if (createdSuggestion == null) {
                        showError();
                        return;
                    }
                    // An identified plant gets its new suggestion accepted right away
                    if (this.identificationState == PlantIdentificationStateEnum.IDENTIFIED) {
                        acceptPlantTypeSuggestion(createdSuggestion);
                        return;
                    }
                    // The callback reads the field rather than the method parameter, so it sees
                    // any state change made while the request was pending.
                    final List<GPlantTypeSuggestion> suggestions = card.getPlantTypeSuggestions();
                    // Example: with suggestions [id 5, id 7], a response with id 7 replaces the
                    // entry at the index the helper returns (1), while id 9 is appended; an index
                    // of -1 leaves the list unchanged, and an empty list gets a plain append.
                    if (suggestions.size() > 0) {
                        if (pdHelper.hasSuggestion(suggestions, createdSuggestion.getId())) {
                            final int suggestionIndex = pdHelper
                                    .suggestionIndexOf(suggestions, createdSuggestion.getId());
                            if (suggestionIndex > -1) {
                                card.getPlantTypeSuggestions().set(suggestionIndex, createdSuggestion);
                            }
                        } else {
                            card.getPlantTypeSuggestions().add(createdSuggestion);
                        }
                        // When the helper finds the current user among the suggestion's users, the
                        // state becomes SUGGESTED_OWNER and the card records it as the user's own
                        // suggestion; otherwise the state becomes SUGGESTED.
                        if (!pdHelper.isUserSuggested(createdSuggestion.getUsers())) {
                            this.identificationState = PlantIdentificationStateEnum.SUGGESTED;
                        } else {
                            this.identificationState = PlantIdentificationStateEnum.SUGGESTED_OWNER;
                            card.setUserPlantTypeSuggestion(createdSuggestion);
                        }
                    } else {
                        card.getPlantTypeSuggestions().add(createdSuggestion);
                        if (!pdHelper.isUserSuggested(createdSuggestion.getUsers())) {
                            this.identificationState = PlantIdentificationStateEnum.SUGGESTED;
                        } else {
                            this.identificationState = PlantIdentificationStateEnum.SUGGESTED_OWNER;
                            card.setUserPlantTypeSuggestion(createdSuggestion);
                        }
                    }
                    // The card is changed first, then copied into the adapter, and only then is
                    // the listener told the new state.
                    updateFragment();
                    actionListener.onSuggestionChange(createdSuggestion, this.identificationState);

                } else {
                    ErrorDialog errorDialog =
                            ErrorDialog.newInstance(response.getMessage(), "Error");
                    errorDialog.show(getChildFragmentManager(),
                            ErrorDialog.getTAG());
                }
            } else {
                showError();
            }
        });
    }

    /**
     * Sends a PATCH with no body to the accept URL built from the suggestion id; requireNonNull
     * throws if the fragment is no longer attached to an activity.
     */
    private void acceptPlantTypeSuggestion(final GPlantTypeSuggestion createdSuggestion) {
        final String url = Constants.getAcceptSuggestionAPI(createdSuggestion.getId());
        // The analytics event is logged before the request, so it is recorded even when acceptance
        // fails.
        Analytics.Companion.logEvent(getString(R.string.localytics_hmid_accepted_suggestion), null);

        final LoadBuilder<Builders.Any.B> builder = Ion.with(Objects.requireNonNull(getActivity()));
        builder.load("PATCH", url);

        ((Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken())
                .as(new TypeToken<GPlantTypeSuggestionWrapper>() {
                }).setCallback((error, response) -> {
            if (error == null && response != null) {
                if (response.getMessage() == null || response.getMessage().isEmpty()) {
                    GPlantTypeSuggestion acceptedSuggestion = response.getPlantTypeSuggestion();
                    if (acceptedSuggestion == null) {
                        showError();
                        return;
                    }
                    // The host gets the suggestion returned by the server, not the one passed in.
                    actionListener.onSuggestionAccepted(acceptedSuggestion);
                } else {
                    ErrorDialog errorDialog =
                            ErrorDialog.newInstance(response.getMessage(), "Error");
                    errorDialog.show(getChildFragmentManager(),
                            ErrorDialog.getTAG());
                }
            } else {
                showError();
            }
        });
    }

    /**
     * Callers check that the card is non-null first; the text view is null until setupView has
     * run.
     */
    private void checkEmptyState() {
        PlantCard card = this.isVideo ? videoCard : plantCard;

        if (noSuggestionsTextView != null) {
            noSuggestionsTextView.setVisibility(card.getPlantTypeSuggestions().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both branches clear the adapter's rows, so an empty card leaves the list empty and
     * checkEmptyState shows the no-suggestions text.
     */
    private void refreshSuggestionsView() {
        PlantCard card = this.isVideo ? videoCard : plantCard;
        if (suggestionAdapter != null && card != null) {
            suggestionAdapter.setPlantIdentificationStateEnum(identificationState);
            if (!card.getPlantTypeSuggestions().isEmpty()) {
                suggestionAdapter.getmData().clear();
                suggestionAdapter.getmData().addAll(card.getPlantTypeSuggestions());
                suggestionAdapter.notifyDataSetChanged();
            } else {
                suggestionAdapter.getmData().clear();
                suggestionAdapter.notifyDataSetChanged();
            }
            checkEmptyState();
        }
    }

    /**
     * Compares the card's user id, as a string, with the session id; a match also sets the state
     * to OWNER, while a mismatch or null id leaves the state as it was.
     */
    @Override
    public boolean isCurrentUser() {
        PlantCard card = this.isVideo ? videoCard : plantCard;
        Integer userId = card.getUserId();
        if (userId != null && String.valueOf(userId).equals(SessionManager.getId())) {
            setIdentificationState(PlantIdentificationStateEnum.OWNER);
            return true;
        }
        return false;
    }

    /**
     * Generic failure dialog whose OK button only dismisses it; it reads mContext, which onAttach
     * sets.
     */
    private void showError() {
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(mContext, R.style.DialogTheme)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .setTitle(getString(R.string.growit))
                .setMessage(mContext.getString(R.string.plant_comment_save_error))
                .show();
    }
}
