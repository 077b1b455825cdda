package com.gallator.growit;

/**
 * Build facts, as the Android build generates them. This build is a debug build, so uploads are
 * tagged "staging".
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
