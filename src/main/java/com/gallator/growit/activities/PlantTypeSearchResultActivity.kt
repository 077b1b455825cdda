/*
 * Shows the plants of one identified plant type. onCreate reads the GSRPlantType from the
 * launching intent, builds filters and arguments for a NearbyFragment in plant-search list mode,
 * and places it in the container. Card actions from the list (delete, edit, share, report) go to
 * the shared PlantCardOptionsHelper, which onResume binds to this activity as context and
 * listener. Reporting opens a dialog fragment, and its chosen category comes back through
 * onReportPlant.
 */
package com.gallator.growit.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.fragments.NearbyFragment
import com.gallator.growit.fragments.PlantDetailReportDialogFragment
import com.gallator.growit.fragments.PlantFragment
import com.gallator.growit.interfaces.ActionListener
import com.gallator.growit.model.GSRPlantType
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.PostFilters
import com.gallator.growit.util.PlantCardOptionsHelper
import kotlinx.android.synthetic.main.activity_base.*

class PlantTypeSearchResultActivity : AppCompatActivity(), PlantFragment.OnPlantFragmentInteraction, ActionListener, PlantCardOptionsHelper.HelperActionListener, PlantDetailReportDialogFragment.ActionListener {

    // A successful delete closes this screen instead of refreshing the list.
    override fun onSuccessDelete() { finish() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { onBackPressed() }

        // Only a fresh start builds the fragment; after recreation the fragment manager restores
        // the earlier one with its state, which a new replace would discard.
        val createNewFragment = (savedInstanceState == null)

        if (container != null && createNewFragment && intent.extras != null) {

            // The cast throws if the extra is missing or of another type; newIntent stores it
            // under this key.
            val plantType = intent.extras!!.getSerializable(KEY_IDENTIFIED_PLANT_TYPE) as GSRPlantType

            val filters =  PostFilters()
            filters.plantType = plantType.name

            val fragment = NearbyFragment()
            val args = Bundle()
            // The list mode is passed as the enum's name string.
            args.putSerializable("FilterKey", filters)
            args.putString("TitleKey", plantType.name)
            args.putString("kFeedURLKey", Constants.getUrlPlantTypes(plantType.id))
            args.putString("kListType", PlantFragment.ListMode.LIST_PLANT_SEARCH.name)
            fragment.arguments = args

            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time this screen is in front again, so the shared helper's context and listener
        // point at it, not at a screen opened from here.
        PlantCardOptionsHelper.apply {
            setContext(this@PlantTypeSearchResultActivity)
            setHelperListener(this@PlantTypeSearchResultActivity)
        }
    }

    override fun onDelete(gPhoto: PlantCard?) {
        PlantCardOptionsHelper.delete(gPhoto)
    }

    override fun onEdit(gPhoto: PlantCard?) {
        // The !! throws if a null card arrives.
        PlantCardOptionsHelper.edit(gPhoto!!.id, gPhoto.isVideoCard)
    }

    // Cover photo, project removal and add-to-project do nothing on this screen.
    override fun onMakeCoverPhoto(gPhoto: PlantCard?) {}

    override fun onRemovePlantFromProject(gPhoto: PlantCard?) {}

    override fun onShare(gPhoto: PlantCard?) {
        PlantCardOptionsHelper.share(gPhoto)
    }

    override fun onShowReport(gPhoto: PlantCard?) {
        // The helper holds the card for the dialog's report, whose answer arrives in
        // onReportPlant.
        PlantCardOptionsHelper.setPlanCard(gPhoto!!)
        PlantDetailReportDialogFragment().show(supportFragmentManager, "Plant card report")
    }

    // A null category sends nothing. Unacceptable content is reported with no id, and any other
    // category is reported as a plant-type flag carrying plantTypeId.
    override fun onReportPlant(category: String?, plantTypeId: String?) {
        if (category != null) {
            when(category) {
                getString(R.string.flag_category_unacceptable_content) -> PlantCardOptionsHelper.report(category, null)
                else -> PlantCardOptionsHelper.report(getString(R.string.flag_category_plant_type), plantTypeId)
            }
        }
    }

    // The !! assumes the container holds a fragment, which onCreate or restoration places there.
    override fun onPlantSelected(plantCard: PlantCard) {
        // Started from the list, so that the detail's answer reaches it.
        supportFragmentManager.findFragmentById(R.id.container)!!.startActivityForResult(PlantDetailActivity.newIntent(this, plantCard), 101)
    }

    override fun onAddToProject(gPhoto: PlantCard?) {}

    companion object {

        private const val KEY_IDENTIFIED_PLANT_TYPE = "kPlntType"

        fun newIntent(packageContext: Context, plantType: GSRPlantType): Intent {
            return Intent(packageContext, PlantTypeSearchResultActivity::class.java).apply {
                putExtra(KEY_IDENTIFIED_PLANT_TYPE, plantType)
            }
        }
    }
}
