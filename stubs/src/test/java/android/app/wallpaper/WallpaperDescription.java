/*
 * Stand-in for a class of Android 16 (SDK 36), only for the tests' Android host: Robolectric
 * 4.18.1's wallpaper shadow names it in a method signature, and the SDK 35 runtime that the tests
 * run on lacks it, so any use of WallpaperManager would fail to load. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Describes a wallpaper; empty, as nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
