/*
 * Shows business search results, each with a highlighted name and distance, a photo, a shop icon
 * and a follow toggle, and sends the follow changes to the server. getView stores each row's
 * position in its follow ImageView's tag. The shared followOnClickListener uses that tag to find
 * the item in mData, swaps the image right away and sends a POST or DELETE to the following
 * endpoint. On success, the new state is written to the item. On failure or a server message,
 * notifyDataSetChanged redraws the row from the unchanged item.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.search.GSRBusiness;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

public class GSRBusinessAdapter extends SearchtermAdapter<GSRBusiness> {
    private static final int FOLLOW_OFF = R.drawable.search_follow;
    private static final int FOLLOW_ON = R.drawable.exit_follow_check;
    private static final String TAG = GSRBusinessAdapter.class.getSimpleName();
    Context mContext;
    /**
     * Shared by every row; the clicked view must be the ImageView set up in getView, because its
     * tag and type are both relied on.
     */
    public View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = ((Integer) v.getTag()).intValue();
            Log.d(GSRBusinessAdapter.TAG, "Follow/unfollow action clicked for position: " + position);
            GSRBusiness item = GSRBusinessAdapter.this.mData.get(position);
            final boolean isFollowing = item.isFollowing();
            String id = item.getId();
            // A followed business gets DELETE and any other gets POST; only a new follow is logged
            // to analytics.
            String method = isFollowing ? "DELETE" : "POST";
            if (!isFollowing) {
                Analytics.Companion.logEvent(GSRBusinessAdapter.this.getContext().getString(R.string.analytics_follow_shop), null);
            }
            // The image is swapped before the reply: a business currently followed shows
            // FOLLOW_OFF at once, and one not followed shows FOLLOW_ON.
            int followActionIcon = item.isFollowing() ? FOLLOW_OFF : FOLLOW_ON;
            ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(GSRBusinessAdapter.this.mContext, followActionIcon));
            LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(GSRBusinessAdapter.this.getContext());
            requestBuilder.load(method, Constants.getGrowerFollowingAPI(id));
            ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                    .asJsonObject().setCallback((exception, result) -> {
                        // The item is left unchanged, so the redraw restores the image that
                        // matches its real state.
                        if (exception != null || result == null) {
                            GSRBusinessAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        // A "message" in the reply is shown in an ErrorDialog; the cast requires
                        // the context to be a FragmentActivity.
                        if (result.has("message")) {
                            FragmentManager fm = ((FragmentActivity) GSRBusinessAdapter.this.getContext()).getSupportFragmentManager();
                            ErrorDialog.newInstance(result.get("message").getAsString(), "Error").show(fm, ErrorDialog.getTAG());
                            GSRBusinessAdapter.this.notifyDataSetChanged();
                        }
                        else {
                            // Only a clean reply commits the flipped state, which the image
                            // already shows.
                            GSRBusinessAdapter.this.mData.get(position).setFollowing(!isFollowing);
                        }
                    });
        }
    };
    List<GSRBusiness> mData;
    int mLayoutResourceId;

    private static class PlaceHolder {
        TextView descriptionView;
        TextView distanceView;
        ImageView followActionButton;
        ImageView imageView;
        ImageView shopIconImageView;
    }

    public GSRBusinessAdapter(Context context, int layoutResourceId, List<GSRBusiness> data) {
        super(context, layoutResourceId, data);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.mData = data;
    }

    @Override
    public GSRBusiness getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceHolder placeHolder;
        View row = convertView;
        if (row == null) {
            // The follow listener is attached once, when the row is first inflated.
            row = LayoutInflater.from(this.mContext).inflate(this.mLayoutResourceId, parent, false);
            placeHolder = new PlaceHolder();
            placeHolder.shopIconImageView = (ImageView) row.findViewById(R.id.shop_icon);
            placeHolder.descriptionView = (TextView) row.findViewById(R.id.searchText);
            placeHolder.distanceView = (TextView) row.findViewById(R.id.distanceText);
            placeHolder.imageView = (ImageView) row.findViewById(R.id.searchImage);
            placeHolder.followActionButton = (ImageView) row.findViewById(R.id.follow_action);
            placeHolder.followActionButton.setOnClickListener(this.followOnClickListener);
            row.setTag(placeHolder);
        } else {
            placeHolder = (PlaceHolder) row.getTag();
        }
        GSRBusiness item = this.mData.get(position);
        placeHolder.descriptionView.setText(getHiglightedText(item.getName()));
        // The distance text goes through the same highlighting as the name.
        placeHolder.distanceView.setText(getHiglightedText(item.getDistanceFrom()));
        // The tag is refreshed on every bind, because reused rows change position.
        placeHolder.followActionButton.setTag(Integer.valueOf(position));
        // The own row hides the button with INVISIBLE; other rows reset it to VISIBLE
        // because views are reused.
        if (SessionManager.getId().equals(item.getId())) {
            placeHolder.followActionButton.setVisibility(View.INVISIBLE);
        }
        else {
            placeHolder.followActionButton.setVisibility(View.VISIBLE);
            int followActionIcon = item.isFollowing() ? FOLLOW_ON : FOLLOW_OFF;
            placeHolder.followActionButton.setImageDrawable(ContextCompat.getDrawable(this.mContext, followActionIcon));
        }
        // The shop icon is made visible on every row of this adapter.
        placeHolder.shopIconImageView.setVisibility(View.VISIBLE);
        // centerCrop fills the image view, and the loading drawable shows until the photo arrives.
        GlideApp.with(getContext()).load(item.getProfilePhotoUrl()).centerCrop().placeholder(R.drawable.loading).into(placeHolder.imageView);
        return row;
    }
}
