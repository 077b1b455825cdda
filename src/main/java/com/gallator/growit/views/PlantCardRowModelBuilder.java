package com.gallator.growit.views;

import android.view.View;

import com.airbnb.epoxy.b0;
import com.airbnb.epoxy.d0;
import com.airbnb.epoxy.f0;
import com.airbnb.epoxy.p;
import com.gallator.growit.model.PlantCard;

/**
 * Chained setters for a plant card row; each returns the builder. plantCard must be given a
 * non-null value before the model is added.
 */
public interface PlantCardRowModelBuilder {
   /**
    * Each click listener has two overloads that fill the same slot, so the later call wins.
    */
   PlantCardRowModelBuilder addToProjectClickListener(View.OnClickListener listener);

   PlantCardRowModelBuilder addToProjectClickListener(d0<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder id(long id);

   PlantCardRowModelBuilder id(long id1, long id2);

   PlantCardRowModelBuilder id(CharSequence key);

   PlantCardRowModelBuilder id(CharSequence key, long id);

   PlantCardRowModelBuilder id(CharSequence key, CharSequence... otherKeys);

   PlantCardRowModelBuilder id(Number... ids);

   PlantCardRowModelBuilder onBind(b0<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder onUnbind(f0<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder plantCard(PlantCard plantCard);

   PlantCardRowModelBuilder plantCardClickListener(View.OnClickListener listener);

   PlantCardRowModelBuilder plantCardClickListener(d0<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder profileClickListener(View.OnClickListener listener);

   PlantCardRowModelBuilder profileClickListener(d0<PlantCardRowModel_, PlantCardRow> listener);

   PlantCardRowModelBuilder spanSizeOverride(p.c_2 spanSizeOverride);
}
