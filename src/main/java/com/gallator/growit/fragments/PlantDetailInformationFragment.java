/*
 * Shows the care and classification details of one plant card or video card inside a session
 * fragment. A caller hands in the card through setPlantCard or setVideoCard before the view is
 * created. onCreateView then binds the widgets in setupView and, if a card is present, fills them
 * in updatePlantInfo from the card's first plant type. Four instruction sections expand and
 * collapse through paired more/less links. The add-to-project button marks the card, logs an
 * analytics event and notifies the hosting activity through ActionListener, which onAttach picks
 * up only when the activity implements it.
 */
package com.gallator.growit.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.common.PlantTypeFeatureEnum;
import com.gallator.growit.common.PlantTypeHardinessEnum;
import com.gallator.growit.common.PlantTypeLightEnum;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.PlantType;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.util.Common;
import com.gallator.growit.util.PlantDetailHelper;

import java.util.HashMap;

import timber.log.Timber;

public class PlantDetailInformationFragment extends BaseSessionFragment {
    /**
     * Used only to turn the plant type's traits into one display string.
     */
    private PlantDetailHelper pdHelper = new PlantDetailHelper();
    /**
     * Set in onAttach only when the hosting activity implements ActionListener; the add-to-project
     * click calls it, so that click needs a host that implements the interface.
     */
    private ActionListener actionListener;

    private TextView plantDetailHardinessZoneView;
    private TextView plantDetailLightView;
    private TextView plantDetailClassView;
    private TextView plantDetailPlantTypeView;
    private TextView plantDetailBasicCareInfoView;
    private TextView plantDetailWaterView;
    private TextView plantDetailPlantFeedView;
    private TextView plantDetailSoilView;
    private TextView plantDetailTraitsView;
    private TextView plantDetailBloomTimeView;
    private TextView plantDetailHeightRangeView;
    private TextView plantDetailSpaceRangeView;

    private TextView plantDetailFeaturesView;
    private TextView plantDetailUsesView;
    private TextView plantDetailBotanicalNameFullView;

    private TextView plantDetailPlantingInstructionsView;
    private TextView plantDetailWateringInstructionsView;
    private TextView plantDetailPruningInstructionsView;
    private TextView plantDetailFertilizingInstructionsView;

    /**
     * Each instruction section has a more link and a less link; the listeners below swap the
     * visibility of a pair on each click, so after a click only one link of that pair shows.
     */
    private TextView plantDetailPlantingMore;
    private TextView plantDetailPlantingLess;
    private TextView plantDetailPruningMore;
    private TextView plantDetailPruningLess;
    private TextView plantDetailWateringMore;
    private TextView plantDetailWateringLess;
    private TextView plantDetailFertilizingMore;
    private TextView plantDetailFertilizingLess;

    private  Button plantDetailAddToProjectView;

    private VideoCard videoCard;
    private PlantCard plantCard;

    /**
     * Becomes true only in setVideoCard and nothing sets it back, so once a video card is given,
     * updatePlantInfo and the add-to-project click use it even if setPlantCard is called later.
     */
    private boolean isVideo = false;

    public PlantDetailInformationFragment(){
        // Timber.tag applies to the next log call made on the current thread.
        Timber.tag(PlantDetailInformationFragment.class.getSimpleName());
    }

    /**
     * Must run before updatePlantInfo, which writes into these fields. The click listeners passed
     * here are instance field initializers, so they are already assigned by the time the view is
     * created.
     */
    private void setupView(View view){
        plantDetailHardinessZoneView = view.findViewById(R.id.detail_hardiness_zone);
        plantDetailLightView = view.findViewById(R.id.detail_field_light);
        plantDetailClassView = view.findViewById(R.id.detail_field_class);
        plantDetailPlantTypeView = view.findViewById(R.id.detail_field_plant_type);
        plantDetailBasicCareInfoView = view.findViewById(R.id.detail_field_care);

        plantDetailWaterView = view.findViewById(R.id.detail_field_water);
        plantDetailPlantFeedView = view.findViewById(R.id.detail_field_feed);
        plantDetailSoilView = view.findViewById(R.id.detail_field_soil);
        plantDetailTraitsView = view.findViewById(R.id.detail_field_traits);

        plantDetailBloomTimeView = view.findViewById(R.id.detail_bloom_time);
        plantDetailHeightRangeView = view.findViewById(R.id.detail_field_height);
        plantDetailSpaceRangeView = view.findViewById(R.id.detail_field_space);
        plantDetailFeaturesView = view.findViewById(R.id.detail_field_features);

        plantDetailUsesView = view.findViewById(R.id.detail_field_uses);
        plantDetailBotanicalNameFullView = view.findViewById(R.id.plant_detail_botanical_name_full);

        plantDetailPlantingInstructionsView = view.findViewById(R.id.detail_field_planting);
        plantDetailWateringInstructionsView = view.findViewById(R.id.detail_field_watering);
        plantDetailPruningInstructionsView = view.findViewById(R.id.detail_field_pruning);
        plantDetailFertilizingInstructionsView = view.findViewById(R.id.detail_field_fertilizing);

        plantDetailPlantingMore = view.findViewById(R.id.detail_field_planting_more);
        plantDetailPlantingMore.setOnClickListener(plantDetailPlantingMoreListener);

        plantDetailPlantingLess = view.findViewById(R.id.detail_field_planting_less);
        plantDetailPlantingLess.setOnClickListener(plantDetailPlantingLessListener);

        plantDetailPruningMore = view.findViewById(R.id.detail_field_pruning_more);
        plantDetailPruningMore.setOnClickListener(plantDetailPruningMoreListener);

        plantDetailPruningLess = view.findViewById(R.id.detail_field_pruning_less);
        plantDetailPruningLess.setOnClickListener(plantDetailPruningLessListener);

        plantDetailWateringMore = view.findViewById(R.id.detail_field_watering_more);
        plantDetailWateringMore.setOnClickListener(plantDetailWateringMoreListener);

        plantDetailWateringLess = view.findViewById(R.id.detail_field_watering_less);
        plantDetailWateringLess.setOnClickListener(plantDetailWateringLessListener);

        plantDetailFertilizingMore = view.findViewById(R.id.detail_field_fertilizing_more);
        plantDetailFertilizingMore.setOnClickListener(plantDetailFertilizingMoreListener);

        plantDetailFertilizingLess = view.findViewById(R.id.detail_field_fertilizing_less);
        plantDetailFertilizingLess.setOnClickListener(plantDetailFertilizingLessListener);

        plantDetailAddToProjectView = view.findViewById(R.id.plant_detail_add_to_projects);
        plantDetailAddToProjectView.setOnClickListener(plantDetailAddToProjectListener);
    }

    /**
     * Expands the planting text to its full length by lifting the line limit to Integer.MAX_VALUE,
     * then swaps the more link for the less link; the other three "more" listeners do the same for
     * their sections.
     */
    View.OnClickListener plantDetailPlantingMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailPlantingMore.setVisibility(View.GONE);
            plantDetailPlantingLess.setVisibility(View.VISIBLE);
            plantDetailPlantingInstructionsView.setMaxLines(Integer.MAX_VALUE);
        }
    };

    /**
     * Collapses the section back to a 3-line preview; each "less" listener uses the same limit of
     * 3.
     */
    View.OnClickListener plantDetailPlantingLessListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailPlantingLess.setVisibility(View.GONE);
            plantDetailPlantingMore.setVisibility(View.VISIBLE);
            plantDetailPlantingInstructionsView.setMaxLines(3);
        }
    };

    View.OnClickListener plantDetailPruningMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailPruningMore.setVisibility(View.GONE);
            plantDetailPruningLess.setVisibility(View.VISIBLE);
            plantDetailPruningInstructionsView.setMaxLines(Integer.MAX_VALUE);
        }
    };

    View.OnClickListener plantDetailPruningLessListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailPruningLess.setVisibility(View.GONE);
            plantDetailPruningMore.setVisibility(View.VISIBLE);
            plantDetailPruningInstructionsView.setMaxLines(3);
        }
    };

    View.OnClickListener plantDetailWateringMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailWateringMore.setVisibility(View.GONE);
            plantDetailWateringLess.setVisibility(View.VISIBLE);
            plantDetailWateringInstructionsView.setMaxLines(Integer.MAX_VALUE);
        }
    };

    View.OnClickListener plantDetailWateringLessListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailWateringLess.setVisibility(View.GONE);
            plantDetailWateringMore.setVisibility(View.VISIBLE);
            plantDetailWateringInstructionsView.setMaxLines(3);
        }
    };

    View.OnClickListener plantDetailFertilizingMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailFertilizingMore.setVisibility(View.GONE);
            plantDetailFertilizingLess.setVisibility(View.VISIBLE);
            plantDetailFertilizingInstructionsView.setMaxLines(Integer.MAX_VALUE);
        }
    };

    View.OnClickListener plantDetailFertilizingLessListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            plantDetailFertilizingLess.setVisibility(View.GONE);
            plantDetailFertilizingMore.setVisibility(View.VISIBLE);
            plantDetailFertilizingInstructionsView.setMaxLines(3);
        }
    };

    View.OnClickListener plantDetailAddToProjectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        HashMap<String, String> eventInfo = new HashMap<>();
        // The media type comes from whichever card is active, chosen by isVideo in the same way as
        // in updatePlantInfo.
        eventInfo.put("media_type", Constants.getMediaType((isVideo ? videoCard : plantCard).isVideoCard()));
        Analytics.Companion.logEvent(getString(R.string.localytics_plant_detail_button_add_to_project), eventInfo);

        // The button is marked filled and selected right away; updatePlantInfo uses the same
        // filled drawable when the card's project reports the media as already added.
        plantDetailAddToProjectView.setBackgroundResource(R.drawable.rounded_button_pink_fill);;
        plantDetailAddToProjectView.setSelected(true);

        // tell the videocard/plantcard that its been added to a project.
        if(isVideo) {
            videoCard.setAddedToProject(true);
        }
        else {
            plantCard.setAddedToProject(true);
        }

        // Runs after the card is flagged, so the host sees the card already marked when it handles
        // the event.
        actionListener.onAddToProjects();
        }
    };

    public interface ActionListener {
        void onAddToProjects();
    }

    /**
     * Picks the active card by isVideo and reads its first plant's type. For light, hardiness
     * class and plant feature, it maps the text through the matching enum to a drawable name and
     * resolves that name to a resource id at runtime. A NullPointerException anywhere in the chain
     * is caught, logged, and leaves the views set so far in place.
     */
    private void updatePlantInfo(){
        if ((plantCard == null) && (videoCard == null) && (getContext() == null)){
            return;
        }
        try {
            PlantCard card;
            if (isVideo){
                card = videoCard;
            }
            else{
                card = plantCard;
            }
            // A null from either getter here ends in the catch below, with none of the views
            // filled.
            PlantType cType = card.getFirstPlant().getPlantType();

            String light = cType.getLight();
            if (Common.Companion.isNotNullOrEmpty(light)) {
                // When the enum has no file name for a non-empty value, neither the text nor the
                // icon is set, and the view keeps its layout content; the "N/A" fallback applies
                // only to a null or empty value.
                String fileName = PlantTypeLightEnum.Companion.findFileName(light);
                if (fileName != null) {
                    Resources resources = getContext().getResources();
                    // getIdentifier returns 0 when no drawable has that name, and 0 given to
                    // setCompoundDrawablesWithIntrinsicBounds means no top icon.
                    final int resourceId = resources.getIdentifier(fileName, "drawable",
                            getContext().getPackageName());
                    plantDetailLightView.setText(light);
                    plantDetailLightView.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
                }
            } else {
                plantDetailLightView.setText("N/A");
                plantDetailLightView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plant_detail_light_full_sun, 0, 0);
            }

            String hardiness = cType.getHardiness();
            // The hardiness zone text is written only inside this branch, so a plant with no
            // hardiness class keeps the layout's zone text.
            if (Common.Companion.isNotNullOrEmpty(hardiness)) {

                // Some plants don't have a Hardiness Zone value grap the coming soon string from the resources first

                if ((Common.Companion.isNotNullOrEmpty(cType.getHardinessZone())) && (cType.getHardinessZone().equals(getString(R.string.plant_detail_coming_soon)))) {
                    plantDetailHardinessZoneView.setTextSize(11);
                    plantDetailHardinessZoneView.setText("Coming\nSoon");
                } else {
                    plantDetailHardinessZoneView.setText(cType.getHardinessZone());
                }

                String fileName = PlantTypeHardinessEnum.Companion.findFileName(hardiness);
                if (fileName != null) {
                    Resources resources = getContext().getResources();
                    final int resourceId = resources.getIdentifier(fileName, "drawable",
                            getContext().getPackageName());
                    plantDetailClassView.setText(hardiness);
                    plantDetailClassView.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
                }
            } else {
                plantDetailClassView.setText("N/A");
                // The class fallback reuses the full-sun light icon.
                plantDetailClassView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plant_detail_light_full_sun, 0, 0);
            }


            String feature = cType.getPlantFeature();
            if (Common.Companion.isNotNullOrEmpty(feature)) {
                String fileName = PlantTypeFeatureEnum.Companion.findFileName(feature);
                if (fileName != null) {
                    Resources resources = getContext().getResources();
                    final int resourceId = resources.getIdentifier(fileName, "drawable",
                            getContext().getPackageName());
                    plantDetailPlantTypeView.setText(feature);
                    plantDetailPlantTypeView.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
                }
            } else {
                plantDetailPlantTypeView.setText("N/A");
                plantDetailPlantTypeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.plant_detail_plant_flower, 0, 0);
            }

            plantDetailBasicCareInfoView.setText(cType.getBasicCare());
            plantDetailWaterView.setText(cType.getBasicWater());
            plantDetailPlantFeedView.setText(cType.getBasicFeed());
            plantDetailSoilView.setText(cType.getBasicSoil());

            // With null traits the view keeps its layout text rather than being cleared.
            if(cType.getTraits() != null) {
                String traits = pdHelper.getStringFromTraits (cType.getTraits());
                plantDetailTraitsView.setText(traits);
            }
            plantDetailBloomTimeView.setText(cType.getBloomTime());
            plantDetailHeightRangeView.setText(cType.getHeight());
            plantDetailSpaceRangeView.setText(cType.getSpaceRange());

            plantDetailFeaturesView.setText(cType.getFeatures());
            plantDetailUsesView.setText(cType.getPlantUses());
            plantDetailBotanicalNameFullView.setText(cType.getFullName());

            // The button background reflects the project's already-added flag from the card:
            // filled when set, outline otherwise.
            if ((card.getProject() != null) && (card.getProject().getMediaAlreadyAdded())) {
                // the server tells us that this plant has already been added
                plantDetailAddToProjectView.setBackgroundResource(R.drawable.rounded_button_pink_fill);
            } else {
                plantDetailAddToProjectView.setBackgroundResource(R.drawable.rounded_button_pink_outline);
            }

            plantDetailPlantingInstructionsView.setText(cType.getPlantingInstructions());
            plantDetailWateringInstructionsView.setText(cType.getWateringInstructions());
            plantDetailPruningInstructionsView.setText(cType.getPruningInstructions());
            plantDetailFertilizingInstructionsView.setText(cType.getFertilizingInstructions());
        }
        catch (NullPointerException e){
            Timber.e(e);
            Timber.e("Plant Detail not added");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity parent = getActivity();
        // When the activity does not implement ActionListener, the field stays null.
        if(getActivity() != null){
            if(getActivity() instanceof ActionListener){
                this.actionListener = (ActionListener)parent;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plantdetail_information, container, false);
        setupView(view);

        // Only a card set before the view is created gets shown; the setters below do not refresh
        // an existing view.
        if ((plantCard != null) || (videoCard != null)) {
            // get the plantcard information
            updatePlantInfo();
        }

        return view;
    }

    public void setPlantCard(PlantCard plant, boolean isPlantInProjects){
        // Stores the card for the next onCreateView call.
        this.plantCard = plant;
    }

    public void setVideoCard(VideoCard video){
        // Setting isVideo here gives the video card precedence over any plant card in every later
        // read.
        this.videoCard = video;
        isVideo = true;
    }
}
