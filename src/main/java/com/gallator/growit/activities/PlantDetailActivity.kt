package com.gallator.growit.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.common.PlantIdentificationStateEnum
import com.gallator.growit.fragments.PlantDetailCommentsFragment
import com.gallator.growit.fragments.PlantDetailIdentifyFragment
import com.gallator.growit.fragments.PlantDetailInformationFragment
import com.gallator.growit.fragments.PlantDetailReportDialogFragment
import com.gallator.growit.fragments.PlantDetailTabFragment
import com.gallator.growit.model.GPlantTypeSuggestion
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.VideoCard
import com.gallator.growit.util.PlantCardOptionsHelper

/**
 * Shows one plant or video card in PlantDetailTabFragment and carries out the card actions its
 * fragments ask for.
 */
class PlantDetailActivity : BaseSessionActivity(), PlantDetailTabFragment.ActionListener,
        PlantDetailIdentifyFragment.ActionListener, PlantDetailCommentsFragment.ActionListener,
        PlantDetailInformationFragment.ActionListener, PlantDetailReportDialogFragment.ActionListener,
        PlantCardOptionsHelper.HelperActionListener {

    companion object {
        private const val KEY_PLANT_CARD = "com.gallator.growit.plant_detail.card"

        fun newIntent(context: Context, plantCard: PlantCard): Intent =
                Intent(context, PlantDetailActivity::class.java).apply {
                    putExtra(KEY_PLANT_CARD, plantCard)
                }
    }

    private lateinit var plantCard: PlantCard

    private val tabFragment: PlantDetailTabFragment?
        get() = supportFragmentManager.findFragmentByTag(PlantDetailTabFragment.TAG) as PlantDetailTabFragment?

    /** The card as the tab fragment loaded it; the intent's card (perhaps only an id) until then. */
    private val card: PlantCard
        get() = tabFragment?.plantCard ?: plantCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        plantCard = intent.getSerializableExtra(KEY_PLANT_CARD) as PlantCard

        if (savedInstanceState == null) {
            // The fragment reads a video card back as a VideoCard.
            val fragment = PlantDetailTabFragment.init(plantCard, plantCard is VideoCard)
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_main, fragment, PlantDetailTabFragment.TAG)
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        PlantCardOptionsHelper.setContext(this)
        PlantCardOptionsHelper.setHelperListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The edit screen's answer, which goes on to the list that opened the detail: a deleted
        // card closes the detail; an edited one is shown again.
        if (resultCode == Constants.PHOTO_EDIT_RESULT_CODE && data != null) {
            setResult(resultCode, data)
            if (data.getBooleanExtra(Constants.PHOTO_DELETED_KEY, false)) {
                finish()
            } else if (data.getBooleanExtra(Constants.PHOTO_EDITED_KEY, false)) {
                reload()
            }
            return
        }
        // The tab fragment starts its requests on this activity, so their results are passed on.
        tabFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /** A new tab fragment loads the card again and shows it as the server now has it. */
    private fun reload() {
        val shown = card
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_main, PlantDetailTabFragment.init(shown, shown is VideoCard), PlantDetailTabFragment.TAG)
                .commit()
    }

    override fun onAddToProjects() {
        PlantCardOptionsHelper.addToProject(card)
    }

    override fun onDelete() {
        PlantCardOptionsHelper.delete(card)
    }

    override fun onSuccessDelete() {
        // As the edit screen tells of a deleted card, so that the list drops it.
        setResult(Constants.PHOTO_EDIT_RESULT_CODE, Intent().putExtra(Constants.PHOTO_DELETED_KEY, true))
        finish()
    }

    override fun onDisplayProfile(plantCard: PlantCard) {
        GenericActivity.startProfileActivity(this, plantCard.userId ?: 0, plantCard.growerUsername)
    }

    override fun onShare() {
        PlantCardOptionsHelper.share(card, card.needsIdentification)
    }

    override fun onShowReport() {
        PlantCardOptionsHelper.setPlanCard(card)
        PlantDetailReportDialogFragment().show(supportFragmentManager, "Plant card report")
    }

    override fun onReportPlant(reportCategory: String, reportDetailText: String?) {
        PlantCardOptionsHelper.report(reportCategory, reportDetailText)
    }

    override fun onSuggestionChange(suggestions: GPlantTypeSuggestion?, state: PlantIdentificationStateEnum?) {
        tabFragment?.setIdentificationState(state)
        tabFragment?.updateDisplay()
    }

    override fun onSuggestionAccepted(plantTypeSuggestion: GPlantTypeSuggestion?) {
        // The plant is identified now, so the card is shown again with its plant information.
        reload()
    }

    override fun onCommentCountChanged(count: Int) {
        card.numberOfComments = count
    }

    override fun onCommentorDisplayProfile(userId: Int, username: String?) {
        GenericActivity.startProfileActivity(this, userId, username)
    }
}
