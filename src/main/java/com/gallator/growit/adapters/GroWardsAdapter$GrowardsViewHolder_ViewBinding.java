/*
 * Binds the four views of a GrowardsViewHolder in the style of Butter Knife: the constructor finds
 * each view in the row by id and assigns it to the matching holder field, and unbind sets them
 * back to null. findRequiredViewAsType fails when an id is missing or has the wrong type, naming
 * the field in its message.
 */
package com.gallator.growit.adapters;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class GroWardsAdapter$GrowardsViewHolder_ViewBinding implements Unbinder {
  private GroWardsAdapter.GrowardsViewHolder target;

  public GroWardsAdapter$GrowardsViewHolder_ViewBinding(GroWardsAdapter.GrowardsViewHolder target,
      View source) {
    this.target = target;

    target.mAchievementLevel = Utils.findRequiredViewAsType(source, R.id.achievement_level_text, "field 'mAchievementLevel'", TextView.class);
    target.mAchievementText = Utils.findRequiredViewAsType(source, R.id.achievement_text, "field 'mAchievementText'", TextView.class);
    target.mAchievementSeekBar = Utils.findRequiredViewAsType(source, R.id.achievement_seek_bar, "field 'mAchievementSeekBar'", SeekBar.class);
    target.mAchievementOf = Utils.findRequiredViewAsType(source, R.id.achievement_level_of, "field 'mAchievementOf'", TextView.class);
  }

  @Override
  public void unbind() {
    GroWardsAdapter.GrowardsViewHolder target = this.target;
    // Unbinding works once. After the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAchievementLevel = null;
    target.mAchievementText = null;
    target.mAchievementSeekBar = null;
    target.mAchievementOf = null;
  }
}
