/*
 * Stand-in for the shrunk name of the support library's AlertDialog, which no registry serves.
 * Its builder hands on to the framework's android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog with a message and a positive and a negative button.
 */
public class c {

  private c() {
  }

  /**
   * Builds the dialog.
   */
  public static class a {

    private final AlertDialog.Builder builder;

    public a(Context context) {
      builder = new AlertDialog.Builder(context);
    }

    /** Sets the message. */
    public a b(CharSequence message) {
      builder.setMessage(message);
      return this;
    }

    /** Sets the listener of the positive button. */
    public a a(DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(android.R.string.ok, listener);
      return this;
    }

    /** Sets the listener of the negative button. */
    public a b(DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(android.R.string.cancel, listener);
      return this;
    }

    /** @return the dialog, not shown yet */
    public AlertDialog a() {
      return builder.create();
    }
  }
}
