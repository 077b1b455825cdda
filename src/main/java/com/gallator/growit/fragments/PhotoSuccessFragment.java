/*
 * Shows a just-added photo and offers to add another or finish. Both buttons only report to the
 * host activity through OnFragmentInteractionListener, with ADD_MORE_PHOTOS or PHOTO_CANCEL and no
 * data. The host must implement that listener, since onAttach casts to it.
 */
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

        // The fragment needs arguments; only the photo path inside them may be missing.
        String photoPath = getArguments().getString(ARG_PHOTO_PATH);
        if (photoPath != null) {
            ImageView photoView = view.findViewById(R.id.image_view_photo_success);
            // The file is decoded at full size. If it cannot be decoded, decodeFile gives null and
            // the image stays empty.
            photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        }

        view.findViewById(R.id.button_add_another_photo).setOnClickListener(v ->
                mListener.onFragmentInteraction(OnFragmentInteractionListener.ADD_MORE_PHOTOS, null));
        view.findViewById(R.id.button_photo_success_done).setOnClickListener(v ->
                mListener.onFragmentInteraction(OnFragmentInteractionListener.PHOTO_CANCEL, null));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement the listener, so the
        // problem shows as soon as the fragment is attached.
        mListener = (OnFragmentInteractionListener) context;
    }
}
