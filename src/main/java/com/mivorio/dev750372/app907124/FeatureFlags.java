package com.mivorio.dev750372.app907124;

/**
 * Switches for the app's optional features.
 */
public final class FeatureFlags {

    /** The wallpaper switch: when on, the wallpaper actions are not offered. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    /**
     * Always false as written, so the wallpaper actions are offered.
     */
    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
