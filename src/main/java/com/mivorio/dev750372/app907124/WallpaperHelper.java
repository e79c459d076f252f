package com.mivorio.dev750372.app907124;

import android.app.Activity;
import android.content.Intent;

/**
 * The routes to a new wallpaper other than the "set as" chooser's direct write.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    private static boolean isHandled(Intent intent) {
        // The application's package manager serves here so no activity is needed, but
        // MivorioApplication must have been created.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** True when an app takes a photo through ATTACH_DATA ("set as"). */
    public static boolean isAvailable() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the system's wallpaper chooser can be opened. */
    public static boolean canOpenChooser() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the system's wallpaper chooser. */
    public static void openSettings(Activity activity) {
        // Starts the chooser without checking for a handler first; canOpenChooser reports whether
        // one exists.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
