/*
 * Shows question search results as question cards, with per-row binding handed to a
 * FeedQuestionViewHolder kept on each row view's tag. updateQuestion applies a change for one
 * question found by id in mData: it copies follow state, category, image, description and answer
 * count onto the existing object and then refreshes the list. updateData swaps the whole result
 * set through the superclass's clear and addAll.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallator.growit.R;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.viewholders.FeedQuestionViewHolder;

import java.util.List;

public class GSRQuestionAdapter extends SearchtermAdapter<GQuestion> {
    Context mContext;
    int mLayoutResourceId;
    List<GQuestion> mData;

    public GSRQuestionAdapter(Context mContext, int resource, List<GQuestion> objects) {
        super(mContext, resource, objects);
        this.mContext = mContext;
        mLayoutResourceId = resource;
        mData = objects;
    }

    /**
     * Linear scan that returns the first question with an equal id, or null when none matches or
     * the list is empty.
     */
    private GQuestion findQuestionById(int id) {
        GQuestion question = null;

        for(GQuestion gQuestion : mData) {
            if(gQuestion.getId() == id) {
                question = gQuestion;
                break;
            }
        }

        return question;
    }

    @Override
    public GQuestion getItem(int position) {
        return super.getItem(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        final FeedQuestionViewHolder holder;

        if (convertView == null) {
            // Always inflates item_question_card, whatever layout id was passed to the
            // constructor.
            convertView = inflater.inflate(R.layout.item_question_card, parent, false);


            holder = new FeedQuestionViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (FeedQuestionViewHolder) convertView.getTag();
        }

        // Reads the row through the superclass's getItem rather than from mData directly.
        final GQuestion questionItem = getItem(position);

        holder.bindQuestionItem(questionItem, position);

        return convertView;
    }

    public void updateData(List<GQuestion> list) {
        clear();
        addAll(list);
    }

    public void updateQuestion(int id, GQuestion updatedQuestion) {
        GQuestion existingQuestion = findQuestionById(id);

        // An unknown id leaves the list untouched. Fields not copied here, such as the title, keep
        // their old values. The object is changed in place, so notifyDataSetChanged redraws the
        // row that shows it.
        if(existingQuestion != null) {
            existingQuestion.setFollowedByUser(updatedQuestion.isFollowedByUser());
            existingQuestion.setCategory(updatedQuestion.getCategory());
            existingQuestion.setImageUrl(updatedQuestion.getImageUrl());
            existingQuestion.setDescription(updatedQuestion.getDescription());
            existingQuestion.setAnswersCount(updatedQuestion.getAnswersCount());

            notifyDataSetChanged();
        }
    }
}
