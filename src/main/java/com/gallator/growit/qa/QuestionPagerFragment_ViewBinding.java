/*
 * Binds QuestionPagerFragment's tab layout and view pager to the inflated layout by id and type,
 * and sets both fields back to null on unbind; a second unbind throws, because the target is
 * dropped after the first.
 */
package com.gallator.growit.qa;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gallator.growit.R;

public class QuestionPagerFragment_ViewBinding implements Unbinder {
    private QuestionPagerFragment target;

    public QuestionPagerFragment_ViewBinding(QuestionPagerFragment target, View source) {
        this.target = target;

        target.mQuestionHomeTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_question_pager, "field 'mQuestionHomeTabLayout'", TabLayout.class);
        target.mQuestionHomeViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_question, "field 'mQuestionHomeViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        QuestionPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuestionHomeTabLayout = null;
        target.mQuestionHomeViewPager = null;
    }
}
