/*
 * A spyglass RichEditorView that keeps its text counter hidden and builds its own mention colors.
 * Each constructor reads the colors from the RichEditorView styleable attributes into a
 * MentionSpanConfig, which getMentionSpanConfig exposes. displaySuggestions defers to the
 * superclass and then hides the counter again.
 */
package com.gallator.growit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.gallator.growit.R;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.ui.RichEditorView;

public class NumberlessRichEditorView extends RichEditorView {

    private MentionSpanConfig mMentionSpanConfig;

    public NumberlessRichEditorView(Context context) {
        super(context);
        mMentionSpanConfig = parseMentionSpanConfigFromAttributes(null, 0);
    }

    public NumberlessRichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMentionSpanConfig = parseMentionSpanConfigFromAttributes(attrs, 0);
    }

    public NumberlessRichEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMentionSpanConfig = parseMentionSpanConfigFromAttributes(attrs, defStyleAttr);
    }

    private MentionSpanConfig parseMentionSpanConfigFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = getContext();

        MentionSpanConfig.Builder builder = new MentionSpanConfig.Builder();

        // Without attributes, as with the code-only constructor, the builder's defaults are
        // returned and no TypedArray is obtained.
        if (null == attrs) {
            return builder.build();
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RichEditorView,
                defStyleAttr, 0);

        // Unselected mention colors read the highlighted attributes, while selected ones read the
        // mention attributes; any missing attribute falls back to white.
        builder.setMentionTextColor(typedArray.getColor(R.styleable.RichEditorView_highlightedTextColor, Color.WHITE));
        builder.setMentionTextBackgroundColor(typedArray.getColor(R.styleable.RichEditorView_highlightedBgColor, Color.WHITE));
        builder.setSelectedMentionTextColor(typedArray.getColor(R.styleable.RichEditorView_mentionTextColor, Color.WHITE));
        builder.setSelectedMentionTextBackgroundColor(typedArray.getColor(R.styleable.RichEditorView_mentionBgColor, Color.WHITE));

        // Recycled only after all four reads, since a recycled TypedArray must not be read again.
        typedArray.recycle();
        return builder.build();
    }

    @Override
    public void displaySuggestions(boolean display) {
        super.displaySuggestions(display);
        // Called after the superclass, so the counter stays hidden whether suggestions are being
        // shown or hidden.
        displayTextCounter(false);
    }

    public MentionSpanConfig getMentionSpanConfig() {
        return mMentionSpanConfig;
    }
}
