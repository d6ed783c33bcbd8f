/*
 * Stand-in for a class of the support library that this app was built against under a shrunk
 * name, which no registry serves. It hands on to the real ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

/**
 * Permission checks, as ContextCompat makes them.
 */
public final class a_2 {

  private a_2() {
  }

  /** @return PERMISSION_GRANTED or PERMISSION_DENIED for the permission in this context */
  public static int checkSelfPermission(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission);
  }
}
