package com.gallator.growit.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.model.PlantCard;

/**
 * Full-width row for one plant card: the photo, then the plant listing and grower name beside an
 * add-to-project button. Tapping the photo, the name or the button goes to the matching listener;
 * the button shows only while it has one. The card is drawn in onPostBind, once all props are set.
 */
public class PlantCardRow extends LinearLayout {

    private final ImageView imageView;
    private final TextView descriptionView;
    private final TextView userView;
    private final ImageView addToProjectView;
    private PlantCard plantCard;

    public PlantCardRow(Context context) {
        super(context);
        setOrientation(VERTICAL);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(VERTICAL);
        footer.addView(labels, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        descriptionView = new TextView(context);
        labels.addView(descriptionView);
        userView = new TextView(context);
        labels.addView(userView);

        addToProjectView = new ImageView(context);
        addToProjectView.setImageResource(R.drawable.add_rest);
        addToProjectView.setVisibility(GONE);
        footer.addView(addToProjectView);
    }

    public void plantCard(PlantCard plantCard) {
        this.plantCard = plantCard;
    }

    public void setPlantCardClickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setProfileClickListener(OnClickListener listener) {
        userView.setOnClickListener(listener);
    }

    public void setAddToProjectClickListener(OnClickListener listener) {
        addToProjectView.setOnClickListener(listener);
        addToProjectView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void onPostBind() {
        descriptionView.setText(ViewExtensionsKt.plantListing(plantCard, getContext()));
        userView.setText(plantCard.getGrowerUsername());
        GlideApp.with(getContext()).load(plantCard.getImageUrl()).into(imageView);
    }
}
