/*
 * Shows a fixed list of ten question topics, with each row's label, icon and category id chosen
 * from its position. A tap logs an analytics event named from the row's category id. It then opens
 * either the plant identification screen for the last row, or a generic activity that lists
 * questions for the tapped category. The holder reads its position both at bind time and at click
 * time, so both steps use the same position numbering.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.Analytics;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.HelpIDActivity;
import com.gallator.growit.enums.Category;

public class QuestionTopicAdapter extends RecyclerView.Adapter<QuestionTopicAdapter.TopicViewHolder>{

    /**
     * Must match the cases in bindTopicItem, where positions 0 to 9 each have a topic.
     */
    private static final int CATEGORY_COUNT = 10;
    Context mContext;

    public QuestionTopicAdapter(Context context){
        mContext  = context;
    }


    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question_topic, parent, false);
        //binding
        ButterKnife.bind(this, view);
        // The context is handed to each holder so it can resolve strings and drawables and start
        // activities.
        return new TopicViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        // The holder picks its content from getLayoutPosition rather than from the position
        // argument.
        holder.bindTopicItem();
    }

    @Override
    public int getItemCount() {
        return CATEGORY_COUNT;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        Context mContext;

        @BindView(R.id.relative_layout_question_topic)
        ViewGroup mTopicRelativeLayout;

        @BindView(R.id.text_view_question_topic)
        TextView mTopicTextView;

        @BindView(R.id.image_view_question_topic)
        ImageView mTopicImageView;

        public TopicViewHolder(View itemView, Context context) {
            super(itemView);
            // Holds its own context reference, which shadows the adapter's field of the same name.
            mContext  = context;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener( v -> {

                // The event name is a localized prefix, an underscore, and the lowercased category
                // id that bindTopicItem stored as the text view's tag.
                Analytics.Companion.logEvent(mContext.getString(R.string.localytics_question_topic_general) +
                        "_" +
                        mTopicTextView.getTag().toString().toLowerCase(), null);

                Intent intent;
                // Position 9 is the HelpID row, which opens its own activity instead of a question
                // list.
                if(getLayoutPosition() == 9){
                    intent = new Intent(mContext, HelpIDActivity.class);


                }else {
                    Bundle bundle = new Bundle();
                    // Line breaks in the label become spaces before it is passed as the category;
                    // for example, a label "A\nB" becomes "A B".
                    bundle.putString("category", mTopicTextView.getText().toString().replace("\n", " "));
                    bundle.putSerializable("fragment", GenericActivity.FragmentType.QUESTIONLIST);

                    intent = GenericActivity.newIntent(mContext, bundle);
                }
                mContext.startActivity(intent);
            });
        }

        public void bindTopicItem() {

            // Each case sets three things that must stay in step: the tag read by the click
            // analytics, the label passed on as the category, and the icon. Positions outside 0 to
            // 9 leave the views unchanged.
            switch (getLayoutPosition()){
                case 0://soil
                    mTopicTextView.setTag(Category.SOIL.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_soil));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.soil_icon));
                    break;
                case 1://lawn
                    mTopicTextView.setTag(Category.LAWN.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_lawn));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.lawn_icon));
                    break;
                case 2://plantcare
                    mTopicTextView.setTag(Category.PLANT_CARE.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_plant_care));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.plant_care_icon));
                    break;
                case 3://design
                    mTopicTextView.setTag(Category.DESIGN.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_design));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.design_icon));
                    break;
                case 4://pests
                    mTopicTextView.setTag(Category.PESTS.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_pests));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pests_icon));
                    break;
                case 5://whats wrong
                    mTopicTextView.setTag(Category.WRONG.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_wrong));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.whats_wrong_icon));
                    break;
                case 6://fertilizer
                    mTopicTextView.setTag(Category.FERTILIZER.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_fertilizer));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.fertilizer_icon));
                    break;
                case 7://weed
                    mTopicTextView.setTag(Category.WEED.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_weed));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weed_icon));
                    break;
                case 8://other
                    mTopicTextView.setTag(Category.OTHER.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_other));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.other_icon));
                    break;
                case 9://HelpID
                    mTopicTextView.setTag(Category.HELP_ID.getId());
                    mTopicTextView.setText(mContext.getString(R.string.question_category_helpid));
                    mTopicImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.plant_i_d));
                    break;

                default:
                    break;
            }
        }
    }
}
