/*
 * Shows plant-type search results in a list, one row per item, with the name highlighted for the
 * search term and an optional photo loaded through Glide. Row views are reused: the first
 * inflation stores a PlaceHolder on the view's tag, and later calls read it back instead of
 * looking the child views up again. getView reads rows from mData, the list given to the
 * constructor, while updateData replaces the contents through the superclass's clear and addAll.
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
import com.gallator.growit.model.GSRPlantType;

import java.util.List;

public class GSRPlantTypeAdapter extends SearchtermAdapter<GSRPlantType> {

    Context mContext;
    int mLayoutResourceId;
    List<GSRPlantType> mData;

    public GSRPlantTypeAdapter(Context context, int resource, List<GSRPlantType> items) {
        super(context, resource, items);
        mContext = context;
        mLayoutResourceId = resource;
        mData = items;
    }

    @Override
    public GSRPlantType getItem(int position) {
        return super.getItem(position);
    }

    private static class PlaceHolder {
        TextView descriptionView;
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new PlaceHolder();
            // The custom searchText view is preferred. When the layout lacks it, the stock
            // android.R.id.text1 is used, so both a custom row and a plain one-line layout work.
            holder.descriptionView = (TextView) convertView.findViewById(R.id.searchText);

            if(holder.descriptionView == null) {
                holder.descriptionView = (TextView) convertView.findViewById(android.R.id.text1);
            }

            // This may stay null if the layout has no searchImage view, which is why the image
            // branches below check it first.
            holder.imageView = (ImageView) convertView.findViewById(R.id.searchImage);

            // The holder is kept on the row so a recycled convertView skips the findViewById
            // calls.
            convertView.setTag(holder);
        }
        else {
            holder = (PlaceHolder)convertView.getTag();
        }

        GSRPlantType item = mData.get(position);

        holder.descriptionView.setText(getHiglightedText(item.getFullname()));
        if (holder.imageView != null && (item.getPhotoUrl() != null && !item.getPhotoUrl().equals(""))) {
            GlideApp.with(this.getContext()).load(item.getPhotoUrl()).into(holder.imageView);
        } else if (holder.imageView != null) {
            GlideApp.with(this.getContext()).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        return convertView;
    }

    public void updateData(List<GSRPlantType> list) {
        clear();
        addAll(list);
    }
}
