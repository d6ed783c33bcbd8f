package com.calvibex.frasesdeamistad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does, and tells the placeholder pictures apart. */
final class AppStart {

  /** Colours of the four placeholder pictures, by position. */
  static final int[] COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D};

  private AppStart() {
  }

  /** Resolves the launcher activity from the manifest and starts it. */
  static Activity launch() throws ClassNotFoundException {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
    intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
    Activity activity = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /** @return the grid item at that position */
  static View item(Activity gallery, int position) {
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    return recycler.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Asserts that the view shows the picture at that position. */
  static void assertShows(ImageView view, int position) {
    assertShowsBitmap(((BitmapDrawable) view.getDrawable()).getBitmap(), position);
  }

  /** Asserts that the bitmap is the picture at that position, by the colour of its centre. */
  static void assertShowsBitmap(Bitmap bitmap, int position) {
    int pixel = bitmap.getPixel(48, 48);
    int expected = COLOURS[position];
    assertTrue("picture " + position + " shows " + Integer.toHexString(pixel),
        Math.abs(Color.red(pixel) - Color.red(expected)) < 24
            && Math.abs(Color.green(pixel) - Color.green(expected)) < 24
            && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 24);
  }
}
