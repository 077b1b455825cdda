/*
 * Lists comments as rows, each with highlighted text and an optional image, and reuses row views
 * through a PlaceHolder kept in the row's tag. getView reads each item from the list given to the
 * constructor. The image is loaded with Glide when the comment has an image URL; otherwise the
 * image view is cleared.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.model.GComment;

import java.util.List;

public class GSRCommentAdapter extends SearchtermAdapter<GComment> {
    Context mContext;
    List<GComment> mData;
    int mLayoutResourceId;

    private static class PlaceHolder {
        TextView descriptionView;
        ImageView imageView;
    }

    public GSRCommentAdapter(Context context, int layoutResourceId, List<GComment> data) {
        super(context, layoutResourceId, data);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.mData = data;
    }

    @Override
    public GComment getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceHolder placeHolder;
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(this.mContext).inflate(this.mLayoutResourceId, parent, false);
            placeHolder = new PlaceHolder();
            placeHolder.descriptionView = (TextView) row.findViewById(R.id.searchText);
            placeHolder.imageView = (ImageView) row.findViewById(R.id.searchImage);
            row.setTag(placeHolder);
        } else {
            placeHolder = (PlaceHolder) row.getTag();
        }
        GComment item = this.mData.get(position);
        // The comment text goes through the superclass's highlighting before display.
        placeHolder.descriptionView.setText(getHiglightedText(item.getText()));
        // Glide loads only for a non-null, non-empty URL.
        if (item.getOriginalImageUrl() != null && !item.getOriginalImageUrl().equals("")) {
            GlideApp.with(getContext()).load(item.getOriginalImageUrl()).placeholder(R.drawable.loading).into(placeHolder.imageView);
        } else {
            // The clear stops any pending load for a reused row, so an earlier comment's image
            // cannot arrive later; the null drawable then leaves the view empty.
            GlideApp.with(getContext()).clear(placeHolder.imageView);
            placeHolder.imageView.setImageDrawable(null);
        }
        return row;
    }
}
