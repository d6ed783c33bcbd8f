package com.calvibex.frasesdeamistad;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity of the app's screens. It sets the screen's content through the setContentView()
 * hook, and shows an up arrow in the action bar only when a parent screen can be reached.
 */
public abstract class AndromoActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getActionBar();
    if (isToolbarEnabled() && actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  /** Sets the title shown in the action bar. */
  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  /** Sets the layout of the screen. */
  protected abstract void setContentView();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /** Class names of the screens that this one may navigate up to. */
  public String[] getParentClassNamesArray() {
    return new String[0];
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean isParentReachable() {
    return false;
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  /** Called when ads may be loaded after the screen has shown; the app shows no ads. */
  public void onDelayedAdLoad() {
  }

  /**
   * Tells whether an activity has a parent screen to navigate up to.
   */
  public static class NavigationHelper {

    /**
     * @param activity the activity whose parents are looked up
     * @param theme    the name of the app's theme
     * @return true when one of the activity's parent class names, other than its own, names an
     * existing activity class
     */
    public boolean canReachParent(AndromoActivity activity, String theme) {
      for (String className : activity.getParentClassNamesArray()) {
        if (className.equals(activity.getClass().getName())) {
          continue;
        }
        try {
          if (Activity.class.isAssignableFrom(Class.forName(className))) {
            return true;
          }
        } catch (ClassNotFoundException e) {
          // Not a screen of this app.
        }
      }
      return false;
    }
  }
}
