/*
 * Inflates the question topics layout and fills its RecyclerView with a vertical list whose rows
 * come from QuestionTopicAdapter, built with the hosting activity as its context.
 */
package com.gallator.growit.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.growit.R;
import com.gallator.growit.adapters.QuestionTopicAdapter;
import com.gallator.growit.fragments.BaseSessionFragment;

/**
 * The topics tab of the Q&A pager: the list of question categories.
 */
public class QuestionTopicsFragment extends BaseSessionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_topics, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_question_topics);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is made each time the view is created, so a recreated view always starts
        // from a fresh adapter instead of the one from before.
        recyclerView.setAdapter(new QuestionTopicAdapter(getActivity()));

        return view;
    }
}
