/*
 * Lists user search results, each row showing a highlighted username, an avatar, a badge for shop
 * or plant master accounts, and a follow toggle. The toggle stores its row position in its tag.
 * One shared click listener reads that position and flips the icon at once. It then sends a POST
 * to follow or a DELETE to unfollow to the following API, with the session token in a header,
 * using Ion. Only a clean response flips isFollowing in mData. A server message or a failure
 * instead calls notifyDataSetChanged, so getView redraws the icon from the unchanged state.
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
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.Analytics;
import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

public class GSRUserAdapter extends SearchtermAdapter<GSRUser> {
    private static final String TAG = GSRUserAdapter.class.getSimpleName();

    /**
     * FOLLOW_ON is shown while the user is already followed, FOLLOW_OFF while not.
     */
    private static final int FOLLOW_ON = R.drawable.exit_follow_check;
    private static final int FOLLOW_OFF = R.drawable.search_follow;

    Context mContext;
    int mLayoutResourceId;
    List<GSRUser> mData;

    public GSRUserAdapter(Context context, int resource, List<GSRUser> items) {
        super(context, resource, items);

        mContext = context;
        mLayoutResourceId = resource;
        mData = items;
    }

    @Override
    public GSRUser getItem(int position) {
        return super.getItem(position);
    }

    private static class PlaceHolder {
        TextView descriptionView;
        ImageView imageView;
        ImageView shopIconImageView;
        ImageView followActionButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new PlaceHolder();
            holder.shopIconImageView = (ImageView) convertView.findViewById(R.id.shop_icon);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.searchText);
            holder.imageView = (ImageView) convertView.findViewById(R.id.searchImage);
            holder.followActionButton = (ImageView) convertView.findViewById(R.id.follow_action);

            // The listener is attached once, at inflation. A recycled row still reports the right
            // user because the position tag is set again on every bind below.
            holder.followActionButton.setOnClickListener(followOnClickListener);

            convertView.setTag(holder);
        }
        else {
            holder = (PlaceHolder)convertView.getTag();
        }

        GSRUser feedUser = mData.get(position);

        holder.descriptionView.setText(getHiglightedText(feedUser.getUsername()));
        holder.followActionButton.setTag(Integer.valueOf(position));

        // The signed-in user's own row hides the toggle with INVISIBLE, which keeps its layout
        // space, unlike GONE.
        if(SessionManager.getId().equals(feedUser.getId())) {
            holder.followActionButton.setVisibility(View.INVISIBLE);
        }
        else {
            holder.followActionButton.setVisibility(View.VISIBLE);

            int resourceId = getFollowResource(feedUser);
            holder.followActionButton.setImageDrawable(ContextCompat.getDrawable(mContext, resourceId));
        }


        // The badge depends on the user type string. Any other type hides the badge with GONE,
        // which also clears a badge left on a recycled row.
        switch(feedUser.getUserType()) {
            case "garden_shop_user":
                holder.shopIconImageView.setVisibility(View.VISIBLE);
                holder.shopIconImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.store));
                break;
            case "plant_master":
                holder.shopIconImageView.setVisibility(View.VISIBLE);
                holder.shopIconImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));

                break;
            default:
                holder.shopIconImageView.setVisibility(View.GONE);
                break;
        }

        // Glide shows profile_default while loading. A new load into the same ImageView replaces
        // any earlier request on it, so a fast scroll does not show a stale avatar.
        GlideApp.with(getContext())
                .load(feedUser.getProfilePhotoUrl())
                .centerCrop()
                .placeholder(R.drawable.profile_default)
                .into(holder.imageView);

        return convertView;
    }

    private int getFollowResource(GSRUser feedUser) {
        return feedUser.isFollowing()
                ? FOLLOW_ON
                : FOLLOW_OFF;
    }

    /**
     * Shared by every row's toggle. It reads the row position from the tag set in getView and
     * works on mData.get(position).
     */
    public View.OnClickListener followOnClickListener = (View v) -> {
        int position = (Integer) v.getTag();
        ImageView clickedView = (ImageView)v;

        Log.d(TAG, "Follow/unfollow action clicked for position: " + position);

        final GSRUser feedUser = mData.get(position);
        final boolean isFollowing = feedUser.isFollowing();
        final String followableId = feedUser.getId();
        // For example, a user already followed gets DELETE (unfollow), and any other user gets
        // POST (follow).
        final String method = isFollowing ? "DELETE" : "POST";

        // Only a new follow is logged to analytics, not an unfollow.
        if(!isFollowing) {
            Analytics.Companion.logEvent(getContext().getString(R.string.analytics_follow_user), null);
        }

        // switch the icon right away, before the request completes
        int followDrawable = FOLLOW_ON;

        if (feedUser.isFollowing()) {
            followDrawable = FOLLOW_OFF;
        }

        clickedView.setImageDrawable(ContextCompat.getDrawable(mContext, followDrawable));

        final Context context = getContext();
        final LoadBuilder builder = Ion.with(context);

        builder.load(method, Constants.getGrowerFollowingAPI(followableId));

        // The builder is cast to Ion's request type so the User-Token header can be set from the
        // session.
        final com.koushikdutta.ion.builder.Builders.Any.B parameters = (com.koushikdutta.ion.builder.Builders.Any.B) ((com.koushikdutta.ion.builder.Builders.Any.B) builder).setHeader("User-Token", SessionManager.getAuthToken());

        parameters.asJsonObject()
                .setCallback((e, result) -> {
                    // A successful response that carries a "message" key is treated as a refusal.
                    // The text is shown in an ErrorDialog, which needs the adapter's context to be
                    // a FragmentActivity. Redrawing restores the icon from the still-unchanged
                    // isFollowing.
                    if(e == null && result != null) {
                        if(result.has("message")) {
                            final FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();

                            ErrorDialog.newInstance(result.get("message").getAsString(), "Error")
                                    .show(manager, ErrorDialog.getTAG());
                            notifyDataSetChanged();
                        }
                        else {
                            // Only here does the stored state change. The icon already shows the
                            // new state, so no redraw is needed.
                            mData.get(position).setIsFollowing(!isFollowing);
                        }
                    }
                    else {
                        // A network error or null body leaves isFollowing unchanged, and the
                        // redraw reverts the optimistic icon.
                        notifyDataSetChanged();
                    }
                });
    };
}
