/*
 * Builds the Epoxy model for a PhotoViewRow, whose concrete type PhotoViewRowModel_ appears in the
 * listener types. Callers give an id, then the image URL and any bind hooks, in one chain.
 */
package com.gallator.growit.views;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

/**
 * Chained setters for a photo row; each returns the builder. imageUrl is optional.
 */
public interface PhotoViewRowModelBuilder {
   PhotoViewRowModelBuilder id(long id);

   PhotoViewRowModelBuilder id(long id1, long id2);

   PhotoViewRowModelBuilder id(CharSequence key);

   PhotoViewRowModelBuilder id(CharSequence key, long id);

   PhotoViewRowModelBuilder id(CharSequence key, CharSequence... otherKeys);

   PhotoViewRowModelBuilder id(Number... ids);

   PhotoViewRowModelBuilder imageUrl(String imageUrl);

   /**
    * The listener receives both the model and the PhotoViewRow it is bound to.
    */
   PhotoViewRowModelBuilder onBind(OnModelBoundListener<PhotoViewRowModel_, PhotoViewRow> listener);

   PhotoViewRowModelBuilder onUnbind(OnModelUnboundListener<PhotoViewRowModel_, PhotoViewRow> listener);

   PhotoViewRowModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
