package com.calvibex.frasesdeamistad;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a RecyclerView: each item gets half the spacing on every side, so that two
 * neighbours are the whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  /**
   * @param context the context whose display density converts dp to pixels
   * @param dp      the spacing between items, in dp
   */
  public SpacingDecoration(Context context, float dp) {
    halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
