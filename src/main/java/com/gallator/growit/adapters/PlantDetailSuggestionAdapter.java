/*
 * Lists plant type suggestions, each with the plant name and the names of the users behind it. The
 * listener's isCurrentUser decides which action every row offers: an accept button, or a choose
 * button. The choose button shows as selected when the signed-in user is already among that
 * suggestion's users. Taps read the row position from the view tag set during bind, fetch that
 * suggestion from mData and pass it to the listener. The identification state is kept and exposed
 * through its getter and setter.
 */
package com.gallator.growit.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.growit.R;
import com.gallator.growit.common.PlantIdentificationStateEnum;
import com.gallator.growit.model.GPlantTypeSuggestion;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.util.PlantDetailHelper;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

public class PlantDetailSuggestionAdapter extends RecyclerView.Adapter<PlantDetailSuggestionAdapter.SuggestionHolder> {

    private List<GPlantTypeSuggestion> mData;
    private SuggestionAdapterListener suggestionListener;
    private PlantIdentificationStateEnum plantIdentificationStateEnum;
    private PlantDetailHelper pdHelper;

    public PlantDetailSuggestionAdapter(List<GPlantTypeSuggestion> plantTypeSuggestionList,
                                        SuggestionAdapterListener listener, PlantIdentificationStateEnum stateEnum) {
        mData = plantTypeSuggestionList;
        suggestionListener = listener;
        plantIdentificationStateEnum = stateEnum;
        pdHelper = new PlantDetailHelper();
    }

    @NonNull
    @Override
    public SuggestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plant_suggestion_row, parent, false);
        return new PlantDetailSuggestionAdapter.SuggestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlantDetailSuggestionAdapter.SuggestionHolder holder, int position) {
        if (mData == null || mData.isEmpty()) {
            return;
        }

        GPlantTypeSuggestion plantTypeSuggestion = mData.get(position);

        List<GSRUser> users = plantTypeSuggestion.getUsers();
        String usernames = pdHelper.getStringFromUsers(users);

        // Both selected states are set explicitly because holders are recycled across rows.
        if (hasUser(users)) {
            holder.chooseSuggestionButton.setSelected(true);
        } else {
            holder.chooseSuggestionButton.setSelected(false);
        }

        holder.usernameTextView.setText(usernames);
        holder.plantNameTextView.setText(plantTypeSuggestion.getPlantTypeName());

        // When isCurrentUser is true the accept button replaces the choose button. Only the button
        // made visible gets the position tag, and it is the only one that can be tapped.
        if (suggestionListener.isCurrentUser()) {
            holder.chooseSuggestionButton.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setTag(position);

        } else {
            holder.chooseSuggestionButton.setTag(position);
            holder.chooseSuggestionButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.GONE);
        }

    }

    /**
     * True as soon as any user's id equals the session id, and false for an empty list. Example:
     * ids 5 and 9 with session id 9 give true on the second pass.
     */
    private boolean hasUser(List<GSRUser> users) {
        boolean mBool = false;
        for (GSRUser user : users) {
            if (user.getId().equals(SessionManager.getId())) {
                mBool = true;
                break;
            }
            mBool = false;
        }
        return mBool;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SuggestionHolder extends RecyclerView.ViewHolder {

        TextView plantNameTextView;
        TextView usernameTextView;
        ImageView chooseSuggestionButton;
        ImageView thumbImageView;
        View actionContainerView;
        TextView acceptButton;


        public SuggestionHolder(View itemView) {
            super(itemView);

            plantNameTextView = itemView.findViewById(R.id.plant_name_textview);
            usernameTextView = itemView.findViewById(R.id.usernames_textview);
            chooseSuggestionButton = itemView.findViewById(R.id.choose_suggestion_button);
            thumbImageView = itemView.findViewById(R.id.thumb_imageview);
            actionContainerView = itemView.findViewById(R.id.action_container);
            acceptButton = itemView.findViewById(R.id.accept_button);

            // Both listeners are adapter fields set before any holder is built; they are shared
            // across rows and tell rows apart by tag.
            chooseSuggestionButton.setOnClickListener(chooseSuggestionOnClickListener);
            acceptButton.setOnClickListener(acceptSuggestionOnClickListener);
        }


    }

    public List<GPlantTypeSuggestion> getmData() {
        return mData;
    }

    public PlantIdentificationStateEnum getPlantIdentificationStateEnum() {
        return plantIdentificationStateEnum;
    }

    public void setPlantIdentificationStateEnum(PlantIdentificationStateEnum plantIdentificationStateEnum) {
        this.plantIdentificationStateEnum = plantIdentificationStateEnum;
    }

    public View.OnClickListener chooseSuggestionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Marks the button selected right away; the next bind sets it again from hasUser on
            // that suggestion's users.
            v.setSelected(true);
            int pos = (int) v.getTag();
            GPlantTypeSuggestion suggestion = getmData().get(pos);
            suggestionListener.onExistingSuggestionChosen(suggestion);
        }
    };

    public View.OnClickListener acceptSuggestionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            GPlantTypeSuggestion suggestion = getmData().get(pos);
            suggestionListener.onExistingSuggestionAccepted(suggestion);
        }
    };

    public interface SuggestionAdapterListener {
        boolean isCurrentUser();

        void onExistingSuggestionChosen(GPlantTypeSuggestion plantTypeSuggestion);

        void onExistingSuggestionAccepted(GPlantTypeSuggestion plantTypeSuggestion);

        void modifyIdentificationState(PlantIdentificationStateEnum plantIdentificationStateEnum);
    }
}
