package com.calvibex.frasesdeamistad;

import android.app.Activity;
import android.content.Intent;

/**
 * Build switches and the fallback action for setting a wallpaper.
 */
public final class WallpaperHelper {

  private WallpaperHelper() {
  }

  /** @return true when the wallpaper is always set through a chooser, even on old devices */
  public static boolean forcesChooser() {
    return false;
  }

  /** @return true when the app bundles a wallpaper picker of its own; this app has none */
  public static boolean hasFallbackPicker() {
    return false;
  }

  /** Opens the system's wallpaper picker. */
  public static void openFallbackPicker(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
