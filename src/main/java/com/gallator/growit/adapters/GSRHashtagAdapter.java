/*
 * Shows hashtag results exactly as GSRCommentAdapter shows comments; the only member it adds is
 * its constructor.
 */
package com.gallator.growit.adapters;

import android.content.Context;

import com.gallator.growit.model.GComment;

import java.util.List;

public class GSRHashtagAdapter extends GSRCommentAdapter {
    public GSRHashtagAdapter(Context context, int layoutResourceId, List<GComment> data) {
        super(context, layoutResourceId, data);
    }
}
