/*
 * Prompts a user with no plants to add one. The screen has one button that opens AddPhotoActivity
 * and finishes the host activity. The title is set in onActivityCreated from the session's user
 * name.
 */
package com.gallator.growit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.utility.SessionManager;

public class AddFirstPlantFragment extends BaseSessionFragment {

    private Button addPlantButton;

    public AddFirstPlantFragment() {
        // required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is built from SessionManager's user name and a fixed "'s Plants" suffix.
        setTitle(SessionManager.getUserName() + "'s Plants");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getRootView(R.layout.fragment_add_first_plant, container, false);
        addPlantButton = (Button) view.findViewById(R.id.add_plant);
        addPlantButton.setOnClickListener(plantButtonListener);
        return view;
    }

    private View.OnClickListener plantButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AddPhotoActivity.class);
            startActivity(intent);
            // Finishing the host removes this screen from the back stack, so leaving the photo
            // flow does not return to it.
            getActivity().finish();
        }
    };
}
