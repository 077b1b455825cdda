/*
 * Deprecated wrapper that sends a flag together with a plant type id. Gson nests the flag
 * blueprint under the "flag" key, next to "plant_type_id".
 */
package com.gallator.growit.model.flags;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class GFlagWrapper {

    @SerializedName("plant_type_id")
    private String plantTypeId;

    @SerializedName("flag")
    public GFlagBlueprint flag;

    public String getPlantTypeId() {
        return plantTypeId;
    }

    public void setPlantTypeId(String plantTypeId) {
        this.plantTypeId = plantTypeId;
    }

}
