package com.gallator.growit;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. It keeps Glide's defaults; its presence is what gives the app
 * {@link GlideApp}, {@link GlideRequests}, {@link GlideRequest} and {@link GlideOptions}.
 */
@GlideModule
public final class GrowItGlideModule extends AppGlideModule {
}
