/*
 * Shows a filter panel of toggle buttons and color swatches whose selections live in a
 * FilterViewModel owned by the host activity. onCreate fetches that view model, onCreateView
 * inflates the layout, and onViewCreated wires every toggle and swatch and restores their state
 * from the view model's current filters. A toggle click maps the button id through viewToDataArray
 * to a FilterProperty and calls toggleFilter, while a swatch click parses its tag as an int color
 * and calls toggleColor. A separate path fills a list of plant rows with names and color blocks,
 * though onViewCreated hides that list.
 */
package com.gallator.growit.fragments

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.model.GPlant
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.PostFilters
import com.gallator.growit.nearbyfeed.FilterViewModel
import com.gallator.growit.utility.ColorPickerHelper

class FilterFragment : Fragment() {

    var plantListLayout: LinearLayout? = null
    var colorTableLayout: TableLayout? = null
    var gPhoto: PlantCard = PlantCard(-1)

    private lateinit var filterViewModel: FilterViewModel

    internal var filterButtons: MutableList<ToggleButton> = ArrayList()

    /**
     * Rebuilds the plant list from scratch, one inflated plant_layout row per plant, so calling it
     * twice never duplicates rows.
     */
    private fun displayColorsFromPlantsForPhoto(plants: List<GPlant>) {
        plantListLayout?.removeAllViews()
        // Throws if the fragment is not attached to an activity.
        val inflater: LayoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (plant in plants) {
            val rl = inflater.inflate(R.layout.plant_layout, null) as RelativeLayout
            val tv = rl.findViewById<TextView>(R.id.plant_type_name)
            // Picks the label. A non-blank plantName wins. With no plantType it shows the
            // help_identify string in parentheses. Otherwise it shows the type name plus any
            // altName, e.g. name "Rose" and altName "Rosa" give "Rose (Rosa)". A type with a null
            // name yields an empty label.
            val nameString = when {
                plant.plantName.isBlank() -> {
                    if (plant.plantType == null)
                        "(" + resources.getString((R.string.help_identify)) + ")"
                    else {
                        var tempString = ""
                        if (plant.plantType?.name != null) {
                            tempString = plant.plantType?.name ?: ""
                            plant.plantType?.altName?.let { tempString += " ($it)" }
                        }
                        tempString
                    }
                }
                else -> plant.plantName
            }
            tv.text = nameString
            // Throws if colors is null. An empty list paints nothing.
            for (c in plant.colors!!.indices) {
                // Index 0 uses color_0, which stays at its layout visibility. Indexes 1 and 2
                // reveal color_1 and color_2. Any index above 2 also falls into the else branch,
                // so its color repaints color_0.
                val ll = when {
                    c == 1 -> rl.findViewById<LinearLayout>(R.id.color_1).also { it.visibility = View.VISIBLE }
                    c == 2 -> rl.findViewById<LinearLayout>(R.id.color_2).also { it.visibility = View.VISIBLE }
                    else -> rl.findViewById<LinearLayout>(R.id.color_0)
                }
                // Normalises the color name into a map key, e.g. "Light Blue" becomes
                // "light_blue". Names missing from Constants' map leave the block unpainted.
                val colorString = plant.colors?.getOrNull(c)?.name?.replace(" ", "_")?.toLowerCase()
                if (Constants.getColorMap().containsKey(colorString))
                    // The map value is passed to ContextCompat.getColor, so it is used as a color
                    // resource id. Nothing is painted if the context is gone.
                    Constants.getColorMap()[colorString]?.let { context?.let { it1 -> ll.setBackgroundColor(ContextCompat.getColor(it1, it)) } }
            }
            val removeButton = rl.findViewById<ImageView>(R.id.remove_plant)
            // Rows here are read-only, so the remove control is hidden. INVISIBLE keeps its space
            // in the row layout.
            removeButton.visibility = View.INVISIBLE
            plantListLayout?.addView(rl)
        }
    }

    /**
     * Must run after filterViewModel is set in onCreate, because it reads the current filters.
     */
    private fun initializeColorContainers(v: View) {
        // Clearing first keeps the list at one entry per toggle when the view is recreated.
        filterButtons.clear()
        filterButtons.add(v.findViewById(R.id.toggle_light_full))
        filterButtons.add(v.findViewById(R.id.toggle_light_partial))
        filterButtons.add(v.findViewById(R.id.toggle_light_shade))
        filterButtons.add(v.findViewById(R.id.toggle_growin_container))
        filterButtons.add(v.findViewById(R.id.toggle_growin_ground))
        filterButtons.add(v.findViewById(R.id.toggle_growin_indoor))
        filterButtons.add(v.findViewById(R.id.toggle_type_fruit))
        filterButtons.add(v.findViewById(R.id.toggle_type_flower))
        filterButtons.add(v.findViewById(R.id.toggle_type_foliage))
        filterButtons.add(v.findViewById(R.id.toggle_type_herb))
        filterButtons.add(v.findViewById(R.id.toggle_type_shrub))
        filterButtons.add(v.findViewById(R.id.toggle_type_tree))
        filterButtons.add(v.findViewById(R.id.toggle_type_vegetable))
        filterButtons.add(v.findViewById(R.id.toggle_type_aquatic))
        filterButtons.add(v.findViewById(R.id.toggle_class_annual))
        filterButtons.add(v.findViewById(R.id.toggle_class_perennial))
        filterButtons.add(v.findViewById(R.id.toggle_class_tropical))
        filterButtons.add(v.findViewById(R.id.toggle_class_bulb))
        filterButtons.add(v.findViewById(R.id.toggle_class_potted))
        filterButtons.add(v.findViewById(R.id.toggle_traits_bees))
        filterButtons.add(v.findViewById(R.id.toggle_traits_birds))
        filterButtons.add(v.findViewById(R.id.toggle_traits_hummingbirds))
        filterButtons.add(v.findViewById(R.id.toggle_traits_butterflies))
        filterButtons.add(v.findViewById(R.id.toggle_traits_deer))
        filterButtons.add(v.findViewById(R.id.toggle_traits_pet))
        filterButtons.add(v.findViewById(R.id.toggle_traits_drought))

        plantListLayout = v.findViewById(R.id.plant_list_layout)
        colorTableLayout = v.findViewById(R.id.color_table_layout)
        // The color table is shown and the plant list is hidden, so rows built by
        // displayColorsFromPlantsForPhoto are not visible.
        plantListLayout?.visibility = View.GONE
        colorTableLayout?.visibility = View.VISIBLE

        // A null filter value leaves every swatch indicator at its layout default.
        val filterModel = filterViewModel.getFilters().value
        val filtersColorSet: HashSet<Int>? = filterModel?.colors
        for (viewId: Int in ColorPickerHelper.viewIds) {
            val swatch: LinearLayout = v.findViewById(viewId)
            swatch.setOnClickListener(this.filterColorListener)
            if (filtersColorSet != null) {
                // The first child marks the color as selected; the tag holds the color value
                val selectedIndicator = swatch.getChildAt(0)
                // Each swatch tag must be a decimal int string, or parseInt throws
                // NumberFormatException.
                val tagString = swatch.tag as String
                selectedIndicator.visibility = if (filtersColorSet.contains(Integer.parseInt(tagString))) View.VISIBLE else View.INVISIBLE
            }
        }

        val filterFilterModel = filterViewModel.getFilters().value
        for (button in filterButtons) {
            if (filterFilterModel != null) {
               // SparseArray returns null for an unmapped id, so such a button ends up unchecked.
               button.isChecked = filterFilterModel.filterData.contains( viewToDataArray[button.id])
            }
            button.setOnClickListener(filterListener)
        }
    }

    companion object {
        /**
         * Maps each toggle id to its FilterProperty. All 26 ids added to filterButtons have an
         * entry. A toggle without one would make filterListener's cast fail on null.
         */
        internal val viewToDataArray = SparseArray<Enum<PostFilters.FilterProperty>>().apply {
            append(R.id.toggle_light_full, PostFilters.FilterProperty.LIGHT_SUN)
            append(R.id.toggle_light_partial, PostFilters.FilterProperty.LIGHT_PARTSUN)
            append(R.id.toggle_light_shade, PostFilters.FilterProperty.LIGHT_SHADE)
            append(R.id.toggle_growin_container, PostFilters.FilterProperty.GROWININ_CONTAINER)
            append(R.id.toggle_growin_indoor, PostFilters.FilterProperty.GROWININ_INDOOR)
            append(R.id.toggle_growin_ground, PostFilters.FilterProperty.GROWININ_GROUND)
            append(R.id.toggle_type_fruit, PostFilters.FilterProperty.FEATURE_FRUIT)
            append(R.id.toggle_type_flower, PostFilters.FilterProperty.FEATURE_FLOWER)
            append(R.id.toggle_type_foliage, PostFilters.FilterProperty.FEATURE_FOLIAGE)
            append(R.id.toggle_type_herb, PostFilters.FilterProperty.FEATURE_HERB)
            append(R.id.toggle_type_shrub, PostFilters.FilterProperty.FEATURE_SHRUB)
            append(R.id.toggle_type_tree, PostFilters.FilterProperty.FEATURE_TREE)
            append(R.id.toggle_type_vegetable, PostFilters.FilterProperty.FEATURE_VEGETABLE)
            append(R.id.toggle_type_aquatic, PostFilters.FilterProperty.FEATURE_AQUATIC)
            append(R.id.toggle_class_annual, PostFilters.FilterProperty.HARDINESS_ANNUAL)
            append(R.id.toggle_class_perennial, PostFilters.FilterProperty.HARDINESS_PERENNIAL)
            append(R.id.toggle_class_tropical, PostFilters.FilterProperty.HARDINESS_TROPICAL)
            append(R.id.toggle_class_bulb, PostFilters.FilterProperty.HARDINESS_BULB)
            append(R.id.toggle_class_potted, PostFilters.FilterProperty.HARDINESS_POTTED)
            append(R.id.toggle_traits_bees, PostFilters.FilterProperty.TRAITS_BEES)
            append(R.id.toggle_traits_birds, PostFilters.FilterProperty.TRAITS_BIRDS)
            append(R.id.toggle_traits_hummingbirds, PostFilters.FilterProperty.TRAITS_HUMMINGBIRDS)
            append(R.id.toggle_traits_butterflies, PostFilters.FilterProperty.TRAITS_BUTTERFLIES)
            append(R.id.toggle_traits_deer, PostFilters.FilterProperty.TRAITS_DEER)
            append(R.id.toggle_traits_pet, PostFilters.FilterProperty.TRAITS_PET)
            append(R.id.toggle_traits_drought, PostFilters.FilterProperty.TRAITS_DROUGHT)
        }
    }

    /**
     * Flips the swatch's indicator from its own current visibility, not from the view model's
     * color set. The two agree only while each click toggles both once.
     */
    var filterColorListener = View.OnClickListener() {
        val tagString = it.tag as String
        val colorHexInt = Integer.parseInt(tagString)
        filterViewModel.toggleColor(colorHexInt)
        val swatch = it as ViewGroup
        val selectedIndicator = swatch.getChildAt(0)
        selectedIndicator.visibility = if (selectedIndicator.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }

    internal var filterListener = View.OnClickListener() {
        // The cast fails if the clicked view's id has no entry in viewToDataArray.
        val matchValue = FilterFragment.viewToDataArray[it.id] as PostFilters.FilterProperty
        filterViewModel.toggleFilter(matchValue)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When arguments exist, gPhoto is replaced with a fresh PlantCard(-1) and its plants are
        // rendered. Without arguments, gPhoto keeps its field initialiser and no rows are built.
        if (this.arguments != null) {
            gPhoto = PlantCard(-1)
            displayColorsFromPlantsForPhoto(gPhoto.plants)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the activity lets this fragment share filter state with others
        // in the same activity, and the state outlives the fragment's view. This must happen
        // before onViewCreated, or the lateinit read throws.
        this.filterViewModel = ViewModelProviders.of(activity!!).get(FilterViewModel::class.java)
        // Opts the fragment into receiving options-menu callbacks.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeColorContainers(view)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Entering slides with slide_down_top_support and leaving with slide_up_top_support. The
        // transit and nextAnim arguments are ignored.
        val slideAnimation = when (enter) {
            true -> AnimationUtils.loadAnimation(activity, R.anim.slide_down_top_support)
            else -> AnimationUtils.loadAnimation(activity, R.anim.slide_up_top_support)
        }
        // The 200 ms duration overrides whatever the animation resource sets.
        slideAnimation.duration = 200
        return slideAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment manager. Attaching it here would
        // add it to the container twice.
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }
}
