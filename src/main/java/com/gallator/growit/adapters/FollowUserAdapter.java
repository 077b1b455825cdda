/*
 * Shows user search results, each with a highlighted username, a profile photo, a user-type badge
 * and a follow toggle, and sends the follow changes to the server. getView stores each row's
 * position in its follow button's tag. The shared followOnClickListener reads that tag, flips the
 * button image at once and sends a POST or DELETE to the following endpoint. If the request
 * succeeds, the new state is written into mData. Otherwise notifyDataSetChanged redraws the row
 * from the unchanged item, so the image reverts.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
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
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.utility.SessionManager;

import java.util.List;

public class FollowUserAdapter extends SearchtermAdapter<GSRUser> {
    private static final int FOLLOW_OFF = R.drawable.followoff;
    private static final int FOLLOW_ON = R.drawable.followon;
    private static final String TAG = FollowUserAdapter.class.getSimpleName();
    Context mContext;
    /**
     * One listener instance serves all rows; it finds its item only through the Integer tag set in
     * getView.
     */
    public View.OnClickListener followOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = ((Integer) v.getTag()).intValue();
            Log.d(FollowUserAdapter.TAG, "Follow/unfollow action clicked for position: " + position);
            GSRUser item = FollowUserAdapter.this.mData.get(position);
            final boolean isFollowing = item.isFollowing();
            String id = item.getId();
            // The current state picks the request: a followed user gets DELETE to unfollow, any
            // other gets POST to follow, and only the follow is logged to analytics.
            String method = isFollowing ? "DELETE" : "POST";
            if (!isFollowing) {
                Analytics.Companion.logEvent(FollowUserAdapter.this.getContext().getString(R.string.analytics_follow_user), null);
            }
            // The image is flipped before the request completes: a user currently followed shows
            // followoff straight away.
            v.setBackgroundResource(item.isFollowing() ? R.drawable.followoff : R.drawable.followon);
            LoadBuilder<Builders.Any.B> requestBuilder = Ion.with(FollowUserAdapter.this.getContext());
            requestBuilder.load(method, Constants.getGrowerFollowingAPI(id));
            ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                    .asJsonObject().setCallback((exception, result) -> {
                // No state is changed on failure, so the redraw puts the button back to its old
                // image.
                if (exception != null || result == null) {
                    FollowUserAdapter.this.notifyDataSetChanged();
                    return;
                }
                // A "message" field marks a server-side refusal; it is shown in an ErrorDialog,
                // which needs the context to be a FragmentActivity.
                if (result.has("message")) {
                    FragmentManager fm = ((FragmentActivity) FollowUserAdapter.this.getContext()).getSupportFragmentManager();
                    ErrorDialog.newInstance(result.get("message").getAsString(), "Error").show(fm, ErrorDialog.getTAG());
                    FollowUserAdapter.this.notifyDataSetChanged();
                }
                else {
                    // Only this path commits the new state; no redraw is needed, because the image
                    // already shows it.
                    FollowUserAdapter.this.mData.get(position).setIsFollowing(!isFollowing);
                }
            });
        }
    };
    /**
     * Holds the list given to the constructor; both getView and the listener index into it by
     * position.
     */
    List<GSRUser> mData;
    int mLayoutResourceId;

    private static class PlaceHolder {
        TextView descriptionView;
        Button followActionButton;
        ImageView imageView;
        ImageView usertTypeIconView;
    }

    public FollowUserAdapter(Context context, int layoutResourceId, List<GSRUser> data) {
        super(context, layoutResourceId, data);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.mData = data;
    }

    @Override
    public GSRUser getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceHolder placeHolder;
        View row = convertView;
        // The listener is attached only when a row view is first inflated; reused rows keep it.
        if (row == null) {
            row = LayoutInflater.from(this.mContext).inflate(this.mLayoutResourceId, parent, false);
            placeHolder = new PlaceHolder();
            placeHolder.usertTypeIconView = (ImageView) row.findViewById(R.id.user_type_icon);
            placeHolder.descriptionView = (TextView) row.findViewById(R.id.searchText);
            placeHolder.imageView = (ImageView) row.findViewById(R.id.searchImage);
            placeHolder.followActionButton = (Button) row.findViewById(R.id.follow_action);
            placeHolder.followActionButton.setOnClickListener(this.followOnClickListener);
            row.setTag(placeHolder);
        } else {
            placeHolder = (PlaceHolder) row.getTag();
        }
        GSRUser item = this.mData.get(position);
        placeHolder.descriptionView.setText(getHiglightedText(item.getUsername()));
        // The tag is reset on every bind, because a reused row may now stand for a different
        // position.
        placeHolder.followActionButton.setTag(Integer.valueOf(position));
        // The signed-in user's own row hides the button with INVISIBLE, keeping its space;
        // other rows set VISIBLE again because the view may be reused.
        if (SessionManager.getId().equals(item.getId())) {
            placeHolder.followActionButton.setVisibility(View.INVISIBLE);
        }
        else {
            placeHolder.followActionButton.setVisibility(View.VISIBLE);
            int followActionIcon = item.isFollowing() ? FOLLOW_ON : FOLLOW_OFF;
            placeHolder.followActionButton.setBackgroundResource(followActionIcon);
        }
        int userTypeIndex = -1;
        // The hash only picks a candidate branch and equals decides, so any other user type leaves
        // the index at -1 and the icon GONE.
        switch (item.getUserType().hashCode()) {
            case -1157753366:
                if (item.getUserType().equals("garden_shop_user")) {
                    userTypeIndex = 0;
                    break;
                }
                break;
            case -428552522:
                if (item.getUserType().equals("plant_master")) {
                    userTypeIndex = 1;
                    break;
                }
                break;
        }
        // Index 0 shows the store icon, index 1 shows the plant-master icon, and -1 hides the
        // badge.
        if (userTypeIndex == 0) {
            placeHolder.usertTypeIconView.setVisibility(View.VISIBLE);
            placeHolder.usertTypeIconView.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.store, null));
        }
        else if (userTypeIndex != 1) {
            placeHolder.usertTypeIconView.setVisibility(View.GONE);
        }
        else {
            placeHolder.usertTypeIconView.setVisibility(View.VISIBLE);
            placeHolder.usertTypeIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_plant_master_symbol));
        }
        // The default profile image is set as the background, so it shows until Glide fills in the
        // photo.
        placeHolder.imageView.setBackgroundResource(R.drawable.profile_default);
        GlideApp.with(getContext()).load(item.getProfilePhotoUrl()).into(placeHolder.imageView);
        return row;
    }
}
