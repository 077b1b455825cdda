package com.gallator.growit.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.gallator.growit.R;
import com.gallator.growit.fragments.HelpIDFragment;
import com.gallator.growit.fragments.PlantDetailReportDialogFragment;
import com.gallator.growit.fragments.PlantFragment;
import com.gallator.growit.interfaces.ActionListener;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.util.PlantCardOptionsHelper;

/**
 * This activity hosts HelpIDFragment and handles card actions like GenericActivity. It also
 * listens to the helper so it can close after a successful delete.
 */
public class HelpIDActivity extends BaseSessionActivity implements PlantFragment.OnPlantFragmentInteraction,
    ActionListener, PlantCardOptionsHelper.HelperActionListener, PlantDetailReportDialogFragment.ActionListener{

    public HelpIDActivity() {
        timber.log.Timber.tag(HelpIDActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (findViewById(R.id.content_main) != null) {
            // On recreation the fragment manager restores the existing fragment, so no second one
            // is added.
            if (savedInstanceState == null) {

            // Create a new Fragment to be placed in the activity layout
            HelpIDFragment fragment = new HelpIDFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            fragment.setArguments(getIntent().getExtras());

            // Add the fragment to the content container
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_main, fragment);
            transaction.commit();
            }
        }

        setToolbarEnabled(true);
        setBackButtonEnabled(true);
        setTitle(getString(R.string.search_featured_title));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context and listener are set each time this screen is in front again, so a screen
        // opened from here (a card's detail) does not keep them.
        PlantCardOptionsHelper.Companion.setContext(this);
        PlantCardOptionsHelper.Companion.setHelperListener(this);
    }

    @Override
    public void onPlantSelected(PlantCard card) {
        performProductDetail(card);
    }

    @Override
    public void onShare(PlantCard card) {
        PlantCardOptionsHelper.Companion.share(card);
    }

    @Override
    public void onDelete(PlantCard card) {
        PlantCardOptionsHelper.Companion.delete(card);
    }

    @Override
    public void onShowReport(PlantCard card) {
        PlantCardOptionsHelper.Companion.setPlanCard(card);

        PlantDetailReportDialogFragment dialog = new PlantDetailReportDialogFragment();
        dialog.show(getSupportFragmentManager(), "Plant card report");
    }

    @Override
    public void onEdit(PlantCard card) {
        PlantCardOptionsHelper.Companion.edit(card.getId(), card.isVideoCard());
    }

    /**
     * This finishes immediately after the call, while deletion finishes only through
     * onSuccessDelete.
     */
    @Override
    public void onRemovePlantFromProject(PlantCard card) {
        PlantCardOptionsHelper.Companion.removeFromProject(card);
        finish();
    }

    @Override
    public void onMakeCoverPhoto(PlantCard card) {

    }

    @Override
    public void onReportPlant(String reportReason, String reportText) {
        if (reportReason != null) {
            if (reportReason.equals(getString(R.string.flag_category_unacceptable_content))) {
                PlantCardOptionsHelper.Companion.report(reportReason, null);
            } else {
                PlantCardOptionsHelper.Companion.report(getString(R.string.flag_category_plant_type), reportText);
            }
        }
    }

    @Override
    public void onAddToProject(PlantCard card) {

    }

    /**
     * The helper calls this after a delete succeeds, and the screen closes only then.
     */
    @Override
    public void onSuccessDelete() {
        finish();
    }
}
