package com.calvibex.frasesdeamistad;

/**
 * Receives taps on the items of a list or grid.
 */
public interface ItemClickListener {

  /** @param position adapter position of the tapped item */
  void onItemClick(int position);
}
