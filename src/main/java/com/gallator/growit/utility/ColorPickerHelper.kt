package com.gallator.growit.utility

import android.view.View
import com.gallator.growit.R

/**
 * The colour swatches of the colour picker and the filter. Each swatch view is named after its
 * colour (as in Constants' colour map) and carries the colour value as a decimal tag.
 */
object ColorPickerHelper {

    val viewIds: List<Int> = listOf(
        R.id.moss, R.id.white, R.id.plum, R.id.medium_blue, R.id.lime, R.id.honeydew,
        R.id.lemon, R.id.cantaloupe, R.id.maraschino, R.id.strawberry, R.id.tangerine,
        R.id.fern, R.id.brown, R.id.lavender, R.id.eggplant, R.id.carnation, R.id.salmon,
        R.id.maroon, R.id.sky, R.id.magenta, R.id.black, R.id.cayenne, R.id.light_pink,
        R.id.gray
    )

    /**
     * Gives every swatch under [view] the same click listener.
     */
    @JvmStatic
    fun setColorViews(view: View, listener: View.OnClickListener) {
        for (id in viewIds) {
            view.findViewById<View>(id).setOnClickListener(listener)
        }
    }
}
