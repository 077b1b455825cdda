/*
 * Shows one tutorial page whose image, title and description are named in the fragment arguments.
 * Each argument is a resource name, not text. At view creation it is resolved to a drawable or
 * string in the app's own package.
 */
package com.gallator.growit.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallator.growit.R;

public class TutorialFragment extends BaseSessionFragment {
    public static final String INTENT_KEY_TUTORIAL_DESCRIPTION = "tutorialDescription";
    public static final String INTENT_KEY_TUTORIAL_IMAGE = "tutorialImage";
    public static final String INTENT_KEY_TUTORIAL_TITLE = "tutorialTitle";
    private TextView descriptionView;
    private ImageView imageView;
    private TextView titleView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        String description;
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
        this.imageView = v.findViewById(R.id.tutorialPic);
        this.titleView = v.findViewById(R.id.tutorialTitle);
        this.descriptionView = v.findViewById(R.id.tutorialDescription);

        // Without arguments, the inflated layout is returned unchanged. An image name is skipped
        // when null or empty, while title and description are skipped only when null. Any name
        // given must match an existing resource: an unknown name resolves to id 0, which
        // getDrawable and getString reject with Resources.NotFoundException.
        Bundle args = getArguments();
        if (args != null) {
            String image = args.getString(INTENT_KEY_TUTORIAL_IMAGE);
            if (!(image == null || image.equals(""))) {
                // The package name comes from getActivity(), which is available while an attached
                // fragment creates its view.
                Drawable drawable = getResources().getDrawable(getResources().getIdentifier(image, "drawable", getActivity().getPackageName()));
                this.imageView.setImageDrawable(drawable);
            }

            String title = args.getString(INTENT_KEY_TUTORIAL_TITLE);
            if (title != null) {
                this.titleView.setText(getResources().getString(getResources().getIdentifier(title, "string", getActivity().getPackageName())));
            }

            description = args.getString(INTENT_KEY_TUTORIAL_DESCRIPTION);
            if (description != null) {
                this.descriptionView.setText(getResources().getString(getResources().getIdentifier(description, "string", getActivity().getPackageName())));
            }
        }

        return v;
    }
}
