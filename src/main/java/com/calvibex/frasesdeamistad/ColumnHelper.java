package com.calvibex.frasesdeamistad;

import android.content.Context;

/**
 * Chooses the number of columns of a grid for the screen.
 */
public final class ColumnHelper {

  /** Width of one column, in dp. */
  private static final int COLUMN_WIDTH_DP = 120;

  private ColumnHelper() {
  }

  /** @return the number of columns that fit the screen's width, at least one */
  public static int getColumnCount(Context context) {
    return Math.max(1, context.getResources().getConfiguration().screenWidthDp / COLUMN_WIDTH_DP);
  }
}
