/*
 * Stand-in for the SDK 36 class android.app.wallpaper.WallpaperDescription: Robolectric 4.18.1's
 * WallpaperManager shadow names it even on SDK 35, so any WallpaperManager use dies with
 * NoClassDefFoundError without an empty class of this name on the classpath.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
