package com.gallator.growit.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallator.growit.R;
import com.gallator.growit.listeners.OnFragmentInteractionListener;

/**
 * The screen after a photo was added: shows the photo whose path arrives under
 * "photo_path_absolute" and lets the user add another one or finish.
 */
public class PhotoSuccessFragment extends BaseSessionFragment {

    private static final String ARG_PHOTO_PATH = "photo_path_absolute";

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_success, container, false);

        Bundle args = getArguments();
        if (args != null && args.getString(ARG_PHOTO_PATH) != null) {
            ImageView photoView = view.findViewById(R.id.image_view_photo_success);
            photoView.setImageBitmap(BitmapFactory.decodeFile(args.getString(ARG_PHOTO_PATH)));
        }

        view.findViewById(R.id.button_add_another_photo).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFragmentInteraction(OnFragmentInteractionListener.ADD_MORE_PHOTOS, null);
            }
        });
        view.findViewById(R.id.button_photo_success_done).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onFragmentInteraction(OnFragmentInteractionListener.PHOTO_CANCEL, null);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
