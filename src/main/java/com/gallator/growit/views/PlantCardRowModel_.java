/*
 * Describes one full-width row showing a plant card, with separate click handlers for the card,
 * the profile and the add-to-project action. Each setter records its attribute in a bit set, calls
 * onMutation and returns this; addTo then insists that the plant card was set. Binding pushes the
 * card and listeners to a PlantCardRow. When a previous model of this type was bound, the card is
 * pushed again only if it differs, and a listener only if it switches between set and unset.
 * Equality and hashing follow the same split, and unbinding detaches the three click listeners
 * from the view.
 */
package com.gallator.growit.views;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.gallator.growit.model.PlantCard;

import java.util.BitSet;

public class PlantCardRowModel_ extends EpoxyModel<PlantCardRow> implements GeneratedModel<PlantCardRow>, PlantCardRowModelBuilder {
   /**
    * Bits: 0 plantCard, 1 profile listener, 2 card listener, 3 add-to-project listener. Only bit 0
    * is checked, in addTo; reset clears all of them.
    */
   private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);
   private OnModelBoundListener<PlantCardRowModel_, PlantCardRow> onModelBoundListener_epoxyGeneratedModel;
   private OnModelUnboundListener<PlantCardRowModel_, PlantCardRow> onModelUnboundListener_epoxyGeneratedModel;
   /**
    * Null only before plantCard is set or after reset, since the setter refuses null.
    */
   private PlantCard plantCard;
   private View.OnClickListener profileClickListener = null;
   private View.OnClickListener plantCardClickListener = null;
   private View.OnClickListener addToProjectClickListener = null;

   public void addTo(EpoxyController controller) {
      super.addTo(controller);
      this.addWithDebugValidation(controller);
      // The check runs after the model has been added. For example, a model given only a profile
      // listener has bit 1 set but not bit 0, and it throws here.
      if(!this.assignedAttributes_epoxyGeneratedModel.get(0)) {
         throw new IllegalStateException("A value is required for plantCard");
      }
   }

   public View.OnClickListener addToProjectClickListener() {
      return this.addToProjectClickListener;
   }

   public PlantCardRowModel_ addToProjectClickListener(View.OnClickListener addToProjectClickListener) {
      this.assignedAttributes_epoxyGeneratedModel.set(3);
      this.onMutation();
      this.addToProjectClickListener = addToProjectClickListener;
      return this;
   }

   public PlantCardRowModel_ addToProjectClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> addToProjectClickListener) {
      this.assignedAttributes_epoxyGeneratedModel.set(3);
      this.onMutation();
      // A null listener clears the slot; any other is wrapped into a View.OnClickListener so all
      // three slots hold the same type.
      if(addToProjectClickListener == null) {
         this.addToProjectClickListener = null;
      } else {
         this.addToProjectClickListener = new WrappedEpoxyModelClickListener<>(addToProjectClickListener);
      }

      return this;
   }

   public void bind(PlantCardRow object) {
      // In a full bind, all four values are written, nulls included, so a recycled view gets this
      // model's values for each.
      super.bind(object);
      object.setPlantCardClickListener(this.plantCardClickListener);
      object.setProfileClickListener(this.profileClickListener);
      object.plantCard(this.plantCard);
      object.setAddToProjectClickListener(this.addToProjectClickListener);
   }

   // Only rebinds the attributes that differ from the previously bound model.
   public void bind(PlantCardRow object, EpoxyModel previousModel) {
      if(!(previousModel instanceof PlantCardRowModel_)) {
         this.bind(object);
      } else {
         PlantCardRowModel_ that = (PlantCardRowModel_)previousModel;
         super.bind(object);
         // Listeners are compared only by null-ness, so the view is updated only when a listener
         // goes from set to unset or back.
         if((this.plantCardClickListener == null) != (that.plantCardClickListener == null)) {
            object.setPlantCardClickListener(this.plantCardClickListener);
         }

         if((this.profileClickListener == null) != (that.profileClickListener == null)) {
            object.setProfileClickListener(this.profileClickListener);
         }

         // The card compare is null-safe and uses PlantCard.equals, so an equal but distinct card
         // instance makes no call.
         if(this.plantCard == null) {
            if(that.plantCard != null) {
               object.plantCard(this.plantCard);
            }
         } else if(!this.plantCard.equals(that.plantCard)) {
            object.plantCard(this.plantCard);
         }

         if((this.addToProjectClickListener == null) != (that.addToProjectClickListener == null)) {
            object.setAddToProjectClickListener(this.addToProjectClickListener);
         }

      }
   }

   public PlantCardRow buildView(ViewGroup parent) {
      PlantCardRow view = new PlantCardRow(parent.getContext());
      // Full width and content height, the same as the photo row.
      view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return view;
   }

   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof PlantCardRowModel_)) {
         return false;
      } else if(!super.equals(o)) {
         return false;
      } else {
         PlantCardRowModel_ that = (PlantCardRowModel_)o;
         // As in hashCode, listener and callback fields count only by whether they are set.
         if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
         } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
         } else {
            // The card decides equality through its own equals, so a diff sees the row as changed
            // only when the card differs or a listener appears or disappears.
            if(this.plantCard == null) {
               if(that.plantCard != null) {
                  return false;
               }
            } else if(!this.plantCard.equals(that.plantCard)) {
               return false;
            }

            if((this.profileClickListener == null) != (that.profileClickListener == null)) {
               return false;
            } else if((this.plantCardClickListener == null) != (that.plantCardClickListener == null)) {
               return false;
            } else {
               return (this.addToProjectClickListener == null) == (that.addToProjectClickListener == null);
            }
         }
      }
   }

   protected int getDefaultLayout() {
      // No layout resource exists; the view comes from buildView.
      throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
   }

   public int getSpanSize(int totalSpanCount, int position, int itemCount) {
      // Occupies every span, so in a grid the row takes a full line.
      return totalSpanCount;
   }

   protected int getViewType() {
      return 0;
   }

   public void handlePostBind(PlantCardRow object, int position) {
      if(this.onModelBoundListener_epoxyGeneratedModel != null) {
         this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
      }

      // Runs after the bound listener, so a listener that mutates this model is reported before
      // the view's onPostBind is called.
      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
      object.onPostBind();
   }

   public void handlePreBind(EpoxyViewHolder holder, PlantCardRow object, int position) {
      // Reports a setter called between addTo and binding.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
      result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
      // The card contributes its own hash, so PlantCard.hashCode must agree with its equals for
      // diffing to work.
      result = 31 * result + (this.plantCard != null?this.plantCard.hashCode():0);
      result = 31 * result + (this.profileClickListener != null?1:0);
      result = 31 * result + (this.plantCardClickListener != null?1:0);
      // The null test is written the other way round here, but it yields the same 0 or 1 as the
      // other listener terms.
      return 31 * result + (this.addToProjectClickListener == null?0:1);
   }

   public PlantCardRowModel_ hide() {
      super.hide();
      return this;
   }

   public PlantCardRowModel_ id(long id) {
      super.id(id);
      return this;
   }

   public PlantCardRowModel_ id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   public PlantCardRowModel_ id(CharSequence key) {
      super.id(key);
      return this;
   }

   public PlantCardRowModel_ id(CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   public PlantCardRowModel_ id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   public PlantCardRowModel_ id(Number... ids) {
      super.id(ids);
      return this;
   }

   public PlantCardRowModel_ layout(int layoutRes) {
      // Always throws, because only the view built in code is supported.
      throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
   }

   public PlantCardRowModel_ onBind(OnModelBoundListener<PlantCardRowModel_, PlantCardRow> listener) {
      // The stored callback runs from handlePostBind; onMutation is called before it is stored.
      this.onMutation();
      this.onModelBoundListener_epoxyGeneratedModel = listener;
      return this;
   }

   public PlantCardRowModel_ onUnbind(OnModelUnboundListener<PlantCardRowModel_, PlantCardRow> listener) {
      this.onMutation();
      this.onModelUnboundListener_epoxyGeneratedModel = listener;
      return this;
   }

   public PlantCard plantCard() {
      return this.plantCard;
   }

   public PlantCardRowModel_ plantCard(PlantCard plantCard) {
      // Null is rejected before the bit or onMutation is touched, so a failed call leaves the
      // model unchanged.
      if(plantCard == null) {
         throw new IllegalArgumentException("plantCard cannot be null");
      } else {
         this.assignedAttributes_epoxyGeneratedModel.set(0);
         this.onMutation();
         this.plantCard = plantCard;
         return this;
      }
   }

   public View.OnClickListener plantCardClickListener() {
      return this.plantCardClickListener;
   }

   public PlantCardRowModel_ plantCardClickListener(View.OnClickListener plantCardClickListener) {
      // Bit 2 is set even when the listener is null, because the bit records assignment rather
      // than value.
      this.assignedAttributes_epoxyGeneratedModel.set(2);
      this.onMutation();
      this.plantCardClickListener = plantCardClickListener;
      return this;
   }

   public PlantCardRowModel_ plantCardClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> plantCardClickListener) {
      this.assignedAttributes_epoxyGeneratedModel.set(2);
      this.onMutation();
      if(plantCardClickListener == null) {
         this.plantCardClickListener = null;
      } else {
         this.plantCardClickListener = new WrappedEpoxyModelClickListener<>(plantCardClickListener);
      }

      return this;
   }

   public View.OnClickListener profileClickListener() {
      return this.profileClickListener;
   }

   public PlantCardRowModel_ profileClickListener(View.OnClickListener profileClickListener) {
      // Bit 1 marks the profile listener as assigned, with the same rules as the other listener
      // setters.
      this.assignedAttributes_epoxyGeneratedModel.set(1);
      this.onMutation();
      this.profileClickListener = profileClickListener;
      return this;
   }

   public PlantCardRowModel_ profileClickListener(OnModelClickListener<PlantCardRowModel_, PlantCardRow> profileClickListener) {
      this.assignedAttributes_epoxyGeneratedModel.set(1);
      this.onMutation();
      if(profileClickListener == null) {
         this.profileClickListener = null;
      } else {
         this.profileClickListener = new WrappedEpoxyModelClickListener<>(profileClickListener);
      }

      return this;
   }

   public PlantCardRowModel_ reset() {
      this.onModelBoundListener_epoxyGeneratedModel = null;
      this.onModelUnboundListener_epoxyGeneratedModel = null;
      // Afterwards plantCard must be set again, or addTo throws.
      this.assignedAttributes_epoxyGeneratedModel.clear();
      this.plantCard = null;
      this.profileClickListener = null;
      this.plantCardClickListener = null;
      this.addToProjectClickListener = null;
      super.reset();
      return this;
   }

   public PlantCardRowModel_ show() {
      super.show();
      return this;
   }

   public PlantCardRowModel_ show(boolean show) {
      super.show(show);
      return this;
   }

   public PlantCardRowModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
      super.spanSizeOverride(spanSizeOverride);
      return this;
   }

   public String toString() {
      StringBuilder str = new StringBuilder();
      str.append("PlantCardRowModel_{");
      str.append("plantCard_PlantCard=").append(this.plantCard);
      str.append(", ").append("profileClickListener_OnClickListener=").append(this.profileClickListener);
      str.append(", ").append("plantCardClickListener_OnClickListener=").append(this.plantCardClickListener);
      str.append(", ").append("addToProjectClickListener_OnClickListener=").append(this.addToProjectClickListener);
      str.append("}");
      // The card and listeners are listed first, followed by the base class's own description.
      str.append(super.toString());
      return str.toString();
   }

   public void unbind(PlantCardRow object) {
      super.unbind(object);
      // The unbound callback sees the view before its click handlers are removed.
      if(this.onModelUnboundListener_epoxyGeneratedModel != null) {
         this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
      }

      // Only the three click handlers are cleared; the card stays on the view until the next bind.
      object.setProfileClickListener(null);
      object.setPlantCardClickListener(null);
      object.setAddToProjectClickListener(null);
   }
}
