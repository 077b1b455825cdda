/*
 * Declares the chainable setters for a plant card row: a required plant card, three click
 * listeners that each accept either a plain View.OnClickListener or a model-aware
 * OnModelClickListener, bind and unbind callbacks, ids and span size.
 */
package com.gallator.growit.views;

import android.view.View;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.gallator.growit.model.PlantCard;

public interface PlantCardRowModelBuilder {
   PlantCardRowModelBuilder addToProjectClickListener(View.OnClickListener listener);

   /**
    * The model wraps this form into a View.OnClickListener, so both overloads fill the same slot.
    */
   PlantCardRowModelBuilder addToProjectClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder id(long id);

   PlantCardRowModelBuilder id(long id1, long id2);

   PlantCardRowModelBuilder id(CharSequence key);

   PlantCardRowModelBuilder id(CharSequence key, long id);

   PlantCardRowModelBuilder id(CharSequence key, CharSequence... otherKeys);

   PlantCardRowModelBuilder id(Number... ids);

   PlantCardRowModelBuilder onBind(OnModelBoundListener<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder onUnbind(OnModelUnboundListener<PlantCardRowModel_, PlantCardRow> listener);

   /**
    * PlantCardRowModel_ rejects a null card here, and its addTo throws if the card was never set.
    */
   PlantCardRowModelBuilder plantCard(PlantCard plantCard);

   PlantCardRowModelBuilder plantCardClickListener(View.OnClickListener listener);

   PlantCardRowModelBuilder plantCardClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder profileClickListener(View.OnClickListener listener);

   PlantCardRowModelBuilder profileClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
