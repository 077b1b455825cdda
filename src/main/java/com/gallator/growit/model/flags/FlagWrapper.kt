package com.gallator.growit.model.flags

import com.google.gson.annotations.SerializedName

/**
 * Body of POST flags: the flag under "flag", and the suggested plant type when one was chosen.
 */
class FlagWrapper {
    @SerializedName("flag")
    var flag: FlagBlueprint? = null

    @SerializedName("plant_type_id")
    var plantTypeId: Int? = null
}
