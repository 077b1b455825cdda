/*
 * An ArrayAdapter that can mark each occurrence of the current search query inside an item's text.
 * The query comes from a SearchQueryHolder installed with setQueryHolder. getHiglightedText passes
 * that query to highlight, which returns the text unchanged when there is no match. Otherwise it
 * returns a Spannable with a bold font span and a colour span over every match. With no holder
 * set, the query is "" and the text is never marked.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.gallator.growit.R;
import com.gallator.growit.utility.CustomTypefaceSpan;

import java.text.Normalizer;
import java.util.List;

public class SearchtermAdapter<T> extends ArrayAdapter<T> {

    private Context mContext;
    SearchQueryHolder searchQueryHolder;
    public SearchtermAdapter(Context context, int resourceID, List<T> paths) {
        super(context, resourceID, paths);
        mContext = context;
    }

    /**
     * Matches a lowercased, accent-stripped copy of search against the same kind of copy of the
     * text, so case and accents are ignored; e.g. "cafe" marks "Café".
     */
    private CharSequence highlight(String search, String originalText) {
        search = Normalizer.normalize(search, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        if (search.length() < 1) {
            return originalText;
        }
        // The text gets the same accent and case folding as the query, so positions are found in
        // the folded copy and then applied to the original string.
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        int start = normalizedText.indexOf(search);
        if (start < 0) {
            return originalText;
        } else {
            Spannable highlighted = new SpannableString(originalText);
            while (start >= 0) {
                // Math.min keeps the span inside originalText in case the folded copy's length
                // differs from it.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());

                Typeface normal = ResourcesCompat.getFont(mContext, R.font.lato_bold);
                highlighted.setSpan(new CustomTypefaceSpan("", normal), spanStart, spanEnd, 0);
                highlighted.setSpan(new ForegroundColorSpan(HighlightColor), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The search resumes at the end of the previous match, so matches never overlap;
                // e.g. query "aa" in "aaaa" marks 0–2 and 2–4, and the next search from 4 returns
                // -1.
                start = normalizedText.indexOf(search, spanEnd);
            }
            return highlighted;
        }
    }

    public static final int HighlightColor = Color.parseColor("#c9007c");

    public CharSequence getHiglightedText(String text)  {
        return highlight(getQueryString(), text);
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    /**
     * With no holder this returns "", which makes highlight return the text unmarked.
     */
    public String getQueryString() {
        if (searchQueryHolder != null) {
            return searchQueryHolder.getQuery();
        }
        return "";
    }

    public void setQueryHolder(SearchQueryHolder holder) {
        searchQueryHolder = holder;
    }

    public interface SearchQueryHolder {
        String getQuery();
    }
}
