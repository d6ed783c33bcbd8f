/*
 * Stand-in for the ad service, which is not rebuilt here: this app shows no ads.
 */
package com.calvibex.frasesdeamistad;

/**
 * Loads the ads of a screen.
 */
public final class AdManager {

  private AdManager() {
  }

  /** Loads no ads. */
  public static void loadAds() {
  }
}
