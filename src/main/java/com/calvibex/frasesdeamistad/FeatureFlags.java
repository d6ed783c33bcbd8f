package com.calvibex.frasesdeamistad;

/**
 * Build switches of the app.
 */
public final class FeatureFlags {

  private FeatureFlags() {
  }

  /** @return true when this build offers no "set as wallpaper" action */
  public static boolean isWallpaperDisabled() {
    return false;
  }
}
