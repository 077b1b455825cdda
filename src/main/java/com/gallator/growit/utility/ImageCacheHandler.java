package com.gallator.growit.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;

import java.util.List;

/**
 * Downloads the images of the given questions and projects into Glide's cache in the background,
 * so they show at once when their cards are drawn. Other items are skipped.
 */
public class ImageCacheHandler extends AsyncTask<List<?>, Void, Void> {

    @Override
    protected Void doInBackground(List<?>... lists) {
        Context context = GrowItApplication.getContext();
        for (List<?> list : lists) {
            for (Object item : list) {
                if (item instanceof GQuestion) {
                    cache(context, ((GQuestion) item).getImageUrl());
                } else if (item instanceof GProject) {
                    GProject project = (GProject) item;
                    cache(context, project.getMainImageUrl());
                    cache(context, project.getLeftImageUrl());
                    cache(context, project.getRightImageUrl());
                }
            }
        }
        return null;
    }

    private static void cache(Context context, String url) {
        if (url != null && !url.isEmpty()) {
            Glide.with(context).downloadOnly().load(url).submit();
        }
    }
}
