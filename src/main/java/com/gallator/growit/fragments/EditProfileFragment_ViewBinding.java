/*
 * Binds EditProfileFragment's fields to views of its layout and sends clicks on the shop web
 * portal layout and the replace photo button to the fragment's handlers. All seven fields are
 * required, so construction fails if any view is missing or has the wrong type. The two clickable
 * views are kept so unbind can detach their listeners, and DebouncingOnClickListener drops rapid
 * repeat clicks. Unbind clears every field and throws if called a second time.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  private View viewShopWebPortalLayout;

  private View viewReplacePhotoButton;

  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'profileImageView'", ImageView.class);
    target.websiteEditText = Utils.findRequiredViewAsType(source, R.id.website_edit_text, "field 'websiteEditText'", EditText.class);
    target.bioEditText = Utils.findRequiredViewAsType(source, R.id.bio_edit_text, "field 'bioEditText'", EditText.class);
    target.progressBarHolder = Utils.findRequiredView(source, R.id.progressbar_holder, "field 'progressBarHolder'");
    // This one view serves both as the shopWebPortalLayout field and as the click target for
    // onWebPortalClicked.
    view = Utils.findRequiredView(source, R.id.shop_web_portal_layout, "field 'shopWebPortalLayout' and method 'onWebPortalClicked'");
    target.shopWebPortalLayout = view;
    viewShopWebPortalLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebPortalClicked();
      }
    });
    target.userWebsiteLayout = Utils.findRequiredView(source, R.id.user_website_layout, "field 'userWebsiteLayout'");
    target.shopWebPortalTextView = Utils.findRequiredViewAsType(source, R.id.shop_web_portal_text, "field 'shopWebPortalTextView'", TextView.class);
    // The replace photo button has no field on the fragment; its view is kept here only so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.replace_photo_button, "method 'onReplacePhotoClicked'");
    viewReplacePhotoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplacePhotoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, so a repeat unbind throws
    // IllegalStateException.
    this.target = null;

    target.profileImageView = null;
    target.websiteEditText = null;
    target.bioEditText = null;
    target.progressBarHolder = null;
    target.shopWebPortalLayout = null;
    target.userWebsiteLayout = null;
    target.shopWebPortalTextView = null;

    viewShopWebPortalLayout.setOnClickListener(null);
    viewShopWebPortalLayout = null;
    viewReplacePhotoButton.setOnClickListener(null);
    viewReplacePhotoButton = null;
  }
}
