/*
 * Implements the Unbinder returned by ButterKnife.bind for the tutorial fragment. The constructor
 * looks up the image and two text views and writes them into the fragment's fields. It also wires
 * the action view's clicks to onActionClicked through a debouncing listener. unbind clears all of
 * this again and may run only once.
 */
package com.gallator.growit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class AmbassadorTutorialFragment_ViewBinding implements Unbinder {
    private AmbassadorTutorialFragment target;

    /**
     * Kept so that unbind can detach the click listener from the same view later.
     */
    private View textViewAmbassadorAction;

    /**
     * Each required lookup fails with an exception naming the field or method when the layout
     * lacks the id or the view has the wrong type.
     */
    public AmbassadorTutorialFragment_ViewBinding(final AmbassadorTutorialFragment target, View view) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(view,
                R.id.image_view_ambassador, "field 'mImageView'", ImageView.class);

        target.mTitleTextView = Utils.findRequiredViewAsType(view,
                R.id.text_view_ambassador_title, "field 'mTitleTextView'", TextView.class);

        target.mContentTextView = Utils.findRequiredViewAsType(view,
                R.id.text_view_ambassador_description, "field 'mContentTextView'", TextView.class);

        textViewAmbassadorAction = Utils.findRequiredView(view,
                R.id.text_view_ambassador_action, "method 'onActionClicked'");

        textViewAmbassadorAction.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onActionClicked();
            }

        });
    }

    @Override
    public void unbind() {

        AmbassadorTutorialFragment target = this.target;
        // A second call throws. The target is nulled before the fields, so the binding already
        // counts as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mTitleTextView = null;
        target.mContentTextView = null;

        // Removing the listener also drops the anonymous listener's reference to the fragment.
        textViewAmbassadorAction.setOnClickListener(null);
        textViewAmbassadorAction = null;

    }
}
