/*
 * Looks up the topic row's layout, text and image views by id and stores them on a
 * TopicViewHolder. Each lookup throws if its id is missing or the view has the wrong type.
 * unbind() clears the three fields and throws on a second call, once target is already null.
 */
package com.gallator.growit.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallator.growit.R;

public class QuestionTopicAdapter$TopicViewHolder_ViewBinding implements Unbinder {
  private QuestionTopicAdapter.TopicViewHolder target;

  public QuestionTopicAdapter$TopicViewHolder_ViewBinding(QuestionTopicAdapter.TopicViewHolder target, View source) {
    this.target = target;

    target.mTopicRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_question_topic, "field 'mTopicRelativeLayout'", ViewGroup.class);
    target.mTopicTextView = Utils.findRequiredViewAsType(source, R.id.text_view_question_topic, "field 'mTopicTextView'", TextView.class);
    target.mTopicImageView = Utils.findRequiredViewAsType(source, R.id.image_view_question_topic, "field 'mTopicImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuestionTopicAdapter.TopicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicRelativeLayout = null;
    target.mTopicTextView = null;
    target.mTopicImageView = null;
  }
}
