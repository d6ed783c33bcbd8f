package com.calvibex.frasesdeamistad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded asset pictures, keyed by asset path.
 */
public final class ImageCache {

  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> cache;

  private ImageCache() {
    // Sized in kilobytes: an eighth of the memory that the app may use.
    cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
      @Override
      protected int sizeOf(String key, BitmapDrawable value) {
        return Math.max(1, value.getBitmap().getByteCount() / 1024);
      }
    };
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * @param assetPath the asset path of the picture
   * @param task      the task that loads the picture when it is not cached
   * @return the cached picture, or null when the task was started to load it
   */
  public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached == null) {
      task.execute();
    }
    return cached;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    cache.put(assetPath, drawable);
  }
}
