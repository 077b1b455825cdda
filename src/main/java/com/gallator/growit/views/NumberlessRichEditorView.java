package com.gallator.growit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.gallator.growit.R;
import com.linkedin.android.spyglass.mentions.a;
import com.linkedin.android.spyglass.ui.RichEditorView;

public class NumberlessRichEditorView extends RichEditorView {

    /**
     * Built once in each constructor from XML attributes and read through getMentionSpanConfig.
     */
    private a mMentionSpanConfig;

    public NumberlessRichEditorView(Context context) {
        super(context);
        // With no attributes the builder's own defaults are used, not the white fallbacks below.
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

    private a parseMentionSpanConfigFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = getContext();

        a.a_2 builder = new a.a_2();

        if (null == attrs) {
            return builder.a();
        }

        // Passing 0 as the style resource means only the theme and defStyleAttr supply defaults.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RichEditorView,
                defStyleAttr, 0);

        // Any of these four colours missing from the XML falls back to white.
        builder.c(typedArray.getColor(R.styleable.RichEditorView_highlightedTextColor, Color.WHITE));
        builder.b(typedArray.getColor(R.styleable.RichEditorView_highlightedBgColor, Color.WHITE));
        builder.e(typedArray.getColor(R.styleable.RichEditorView_mentionTextColor, Color.WHITE));
        builder.d(typedArray.getColor(R.styleable.RichEditorView_mentionBgColor, Color.WHITE));

        // Recycled after the last read; the array must not be touched afterwards.
        typedArray.recycle();
        return builder.a();
    }

    @Override
    public void displaySuggestions(boolean display) {
        super.displaySuggestions(display);
        // Runs after super so the counter stays hidden whether suggestions are shown or hidden.
        displayTextCounter(false);
    }

    public a getMentionSpanConfig() {
        return mMentionSpanConfig;
    }
}
