/*
 * Shows one full-size gallery picture. The "index_position" extra (0 when missing) indexes the
 * photo file array, which gives the asset path. ImageCache returns the picture when it is cached;
 * otherwise it starts an ImageLoadTask, which shows the picture only while the view's tag still
 * equals that path.
 */
package com.calvibex.frasesdeamistad;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of the gallery: shows the full picture at the position that the gallery passes in
 * the "index_position" extra.
 */
public class Gallery202738_Content extends AndromoActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come first: it calls setContentView(), and findViewById below needs the inflated
    // layout.
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery202738_activity_title);

    int position = getIntent().getIntExtra("index_position", 0);
    String photoFiles[] = getResources().getStringArray(R.array.Gallery202738_photo_files);
    // Position must lie within photoFiles; there is no range check.
    String assetPath = "Gallery202738/gallery_974915_604137_202738/" + photoFiles[position];

    ImageView photo = findViewById(R.id.photo);
    // The tag is set before loadBitmap because a started task compares it with its path before it
    // shows the picture.
    photo.setTag(assetPath);
    BitmapDrawable bitmapDrawable = ImageCache.getInstance(this)
        .loadBitmap(assetPath, new ImageLoadTask(photo, assetPath));
    if (bitmapDrawable != null) {
      photo.setImageDrawable(bitmapDrawable);
      // Cleared once the picture is shown, as ImageLoadTask also does.
      photo.setTag(null);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery202738_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Detail";
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content_main);
  }
}
