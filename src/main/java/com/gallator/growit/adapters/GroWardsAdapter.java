/*
 * Fills a RecyclerView with achievement rows. Each row shows the achievement's name, its level, a
 * count/target text and a seek bar used as a progress meter, with a thumb icon chosen by
 * achievement type. Each holder's views are bound by Butter Knife when the holder is created.
 * bindItem sets every value again on each bind, so recycled holders show the new item.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.R;
import com.gallator.growit.enums.AchievementTypeEnum;
import com.gallator.growit.model.growards.Achievement;

import java.util.List;

import timber.log.Timber;

public class GroWardsAdapter extends RecyclerView.Adapter<GroWardsAdapter.GrowardsViewHolder> {

    private Context mContext;
    List<Achievement> mAchievements;

    public GroWardsAdapter(List<Achievement> achievements, Context context) {
        this.mAchievements = achievements;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mAchievements.size();
    }

    @Override
    public void onBindViewHolder(final GrowardsViewHolder holder, final int position) {
        // Rows are bound only when the list holds data.
        if(mAchievements != null && !mAchievements.isEmpty()) {
            holder.bindItem(mAchievements.get(position));
        }
    }

    @Override
    public GrowardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the adapter's own context, not the parent's.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_row_growards_achievements, parent, false);

        return new GrowardsViewHolder(v);
    }

    class GrowardsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.achievement_level_text)
        TextView mAchievementLevel;

        @BindView(R.id.achievement_text)
        TextView mAchievementText;

        @BindView(R.id.achievement_seek_bar)
        SeekBar mAchievementSeekBar;

        @BindView(R.id.achievement_level_of)
        TextView mAchievementOf;

        GrowardsViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindItem(Achievement achievement) {
            // The numeric type id is mapped to an AchievementTypeEnum, and the switch below uses
            // it to pick the thumb icon.
            AchievementTypeEnum achievementTypeEnum = AchievementTypeEnum.Companion.findById(achievement.getGrowardTypeId());

            mAchievementText.setText(achievement.getName());
            // For example, level 3 shows "Level 3".
            mAchievementLevel.setText(String.format("Level %s", achievement.getLevel()));
            // Max is set before progress, so the progress is measured against this target. For a
            // count of 7 and a target of 10, the text reads "7/10" and the bar is 70% full. A
            // count above the target is capped at max by SeekBar.
            mAchievementSeekBar.setMax(achievement.getTarget());
            mAchievementOf.setText(String.format("%d/%d", achievement.getCount(), achievement.getTarget()));

            // An unmatched type only logs an error and leaves the thumb unchanged, which on a
            // recycled holder is the previous row's icon.
            switch (achievementTypeEnum) {
                case ADDING_PLANTS:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_adding_plant));
                    break;
                case RATING:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_ratings));
                    break;
                case HELP_ID:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_hmid));
                    break;
                case INVITATIONS:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_invitations));
                    break;
                case SHARING:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_sharing));
                    break;
                case UPVOTES:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_answer_with_upvotes));
                    break;
                case PROJECTS:
                    mAchievementSeekBar.setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_groward_public_projects));
                    break;
                case GROUP:
                    // Group achievements have no thumb icon of their own.
                    mAchievementSeekBar.setThumb(null);
                    break;

                default:
                    Timber.e("Something went wrong");
            }

            // the seek bar only displays progress, so touches are swallowed
            mAchievementSeekBar.setOnTouchListener((v, event) -> true);

            // Progress is set last, after setMax, so it is clamped against the current
            // achievement's target rather than the previous one.
            mAchievementSeekBar.setProgress(achievement.getCount());
        }
    }
}
