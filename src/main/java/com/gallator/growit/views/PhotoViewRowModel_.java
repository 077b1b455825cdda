/*
 * Describes one full-width photo row for an Epoxy list. It holds an optional image URL, creates a
 * PhotoViewRow in code, and pushes the URL to that view when bound. Setters record each change
 * through onMutation and return this for chaining. The validation calls in handlePreBind and
 * handlePostBind report any change made after the model was added to a controller. Equality and
 * hashing cover the URL and only whether the bound and unbound listeners are present, so diffing
 * treats two models with different listener instances as the same.
 */
package com.gallator.growit.views;

import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class PhotoViewRowModel_ extends EpoxyModel<PhotoViewRow> implements GeneratedModel<PhotoViewRow>, PhotoViewRowModelBuilder {
   /**
    * Bit 0 is set by the imageUrl setter and cleared by reset; addTo never reads it, so the URL is
    * optional and may stay null.
    */
   private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(1);
   private OnModelBoundListener<PhotoViewRowModel_, PhotoViewRow> onModelBoundListener_epoxyGeneratedModel;
   private OnModelUnboundListener<PhotoViewRowModel_, PhotoViewRow> onModelUnboundListener_epoxyGeneratedModel;
   private String imageUrl = null;

   /**
    * Adds the model through the base class and then registers it for the debug checks; no
    * attribute is required here.
    */
   public void addTo(EpoxyController controller) {
      super.addTo(controller);
      this.addWithDebugValidation(controller);
   }

   public void bind(PhotoViewRow object) {
      super.bind(object);
      // The URL is written even when it is null, so a reused view is always given this model's
      // value.
      object.setImageUrl(this.imageUrl);
   }

   // Only rebinds the image URL when it differs from the previously bound model.
   public void bind(PhotoViewRow object, EpoxyModel previousModel) {
      // A previous model of another class says nothing about the view's current state, so
      // everything is bound in full.
      if(!(previousModel instanceof PhotoViewRowModel_)) {
         this.bind(object);
      } else {
         PhotoViewRowModel_ that = (PhotoViewRowModel_)previousModel;
         super.bind(object);
         // Null-safe compare: with this URL null, the view is updated only if the previous URL was
         // not null. For example, previous "a.jpg" followed by null sets null, while "a.jpg"
         // followed by "a.jpg" makes no call.
         if(this.imageUrl == null) {
            if(that.imageUrl != null) {
               object.setImageUrl(this.imageUrl);
            }
         } else if(!this.imageUrl.equals(that.imageUrl)) {
            object.setImageUrl(this.imageUrl);
         }

      }
   }

   public PhotoViewRow buildView(ViewGroup parent) {
      PhotoViewRow view = new PhotoViewRow(parent.getContext());
      // The row fills the parent's width and takes the height its content needs.
      view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
   }

   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof PhotoViewRowModel_)) {
         return false;
      } else if(!super.equals(o)) {
         return false;
      } else {
         PhotoViewRowModel_ that = (PhotoViewRowModel_)o;
         // Listeners count only by presence, so swapping one bound listener for another leaves the
         // models equal.
         if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
         } else {
            // Strings compare by value; two null URLs also count as equal.
            if(this.imageUrl != null) {
               if(this.imageUrl.equals(that.imageUrl)) {
                  return true;
               }
            } else if(that.imageUrl == null) {
               return true;
            }

            return false;
         }
      }
   }

   protected int getDefaultLayout() {
      // The view comes from buildView, so there is no layout resource to return.
      throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
   }

   public int getSpanSize(int totalSpanCount, int position, int itemCount) {
      // Taking every span makes the row occupy a whole line in a grid.
      return totalSpanCount;
   }

   protected int getViewType() {
      return 0;
   }

   public void handlePostBind(PhotoViewRow object, int position) {
      if(this.onModelBoundListener_epoxyGeneratedModel != null) {
         this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
      }

      // Checked after the bound listener runs, so a listener that changes this model is reported
      // before postBindSetup runs on the view.
      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
      object.postBindSetup();
   }

   public void handlePreBind(EpoxyViewHolder holder, PhotoViewRow object, int position) {
      // Catches a setter call made after addTo but before the view is bound.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   public int hashCode() {
      // Mirrors equals: each listener adds 1 or 0 and the URL adds its string hash, so equal
      // models hash alike.
      int result = super.hashCode();
      result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
      return 31 * result + (this.imageUrl != null?this.imageUrl.hashCode():0);
   }

   public PhotoViewRowModel_ hide() {
      super.hide();
      return this;
   }

   public PhotoViewRowModel_ id(long id) {
      super.id(id);
      return this;
   }

   public PhotoViewRowModel_ id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   public PhotoViewRowModel_ id(CharSequence key) {
      super.id(key);
      return this;
   }

   public PhotoViewRowModel_ id(CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   public PhotoViewRowModel_ id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public PhotoViewRowModel_ id(Number... ids) {
      super.id(ids);
      return this;
   }

   public PhotoViewRowModel_ imageUrl(String imageUrl) {
      // The bit and onMutation are handled before the field changes; passing null is allowed and
      // still marks the attribute as assigned.
      this.assignedAttributes_epoxyGeneratedModel.set(0);
      this.onMutation();
      this.imageUrl = imageUrl;
      return this;
   }

   public String imageUrl() {
      return this.imageUrl;
   }

   public PhotoViewRowModel_ layout(int layoutRes) {
      // Always throws, because views for this model are only built in code.
      throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
   }

   public PhotoViewRowModel_ onBind(OnModelBoundListener<PhotoViewRowModel_, PhotoViewRow> listener) {
      this.onMutation();
      this.onModelBoundListener_epoxyGeneratedModel = listener;
      return this;
   }

   public PhotoViewRowModel_ onUnbind(OnModelUnboundListener<PhotoViewRowModel_, PhotoViewRow> listener) {
      this.onMutation();
      this.onModelUnboundListener_epoxyGeneratedModel = listener;
      return this;
   }

   public PhotoViewRowModel_ reset() {
      // Listeners, the assigned-attribute bits and the URL return to their initial values before
      // the base class resets its own state.
      this.onModelBoundListener_epoxyGeneratedModel = null;
      this.onModelUnboundListener_epoxyGeneratedModel = null;
      this.assignedAttributes_epoxyGeneratedModel.clear();
      this.imageUrl = null;
      super.reset();
      return this;
   }

   public PhotoViewRowModel_ show() {
      super.show();
      return this;
   }

   public PhotoViewRowModel_ show(boolean show) {
      super.show(show);
      return this;
   }

   public PhotoViewRowModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
      super.spanSizeOverride(spanSizeOverride);
      return this;
   }

   public String toString() {
      StringBuilder str = new StringBuilder();
      str.append("PhotoViewRowModel_{");
      str.append("imageUrl_String=").append(this.imageUrl);
      str.append("}");
      str.append(super.toString());
      return str.toString();
   }

   public void unbind(PhotoViewRow object) {
      // The unbound listener runs after the base unbind; the view's image URL is left as it was.
      super.unbind(object);
      if(this.onModelUnboundListener_epoxyGeneratedModel != null) {
         this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
      }

   }
}
