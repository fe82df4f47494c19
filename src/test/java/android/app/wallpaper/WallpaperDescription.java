package android.app.wallpaper;

/**
 * Test-only stand-in for an SDK 36 class that SDK 35 lacks. Robolectric 4.18.1's WallpaperManager
 * shadow names it in its methods, so WallpaperManager can't load on SDK 35 without it.
 */
public final class WallpaperDescription
{
}
