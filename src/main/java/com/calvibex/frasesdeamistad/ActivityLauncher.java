package com.calvibex.frasesdeamistad;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

  private ActivityLauncher() {
  }

  /** Starts the activity that the intent names, from the given activity. */
  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
