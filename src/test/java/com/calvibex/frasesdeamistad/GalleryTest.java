/*
 * Robolectric tests of the gallery flow. They launch the app through its launcher intent, check
 * the grid of thumbnails, and tap one to open the detail screen on that picture. Pictures are
 * identified by the colour at their centre, using AppStart's per-position colour table.
 */
package com.calvibex.frasesdeamistad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  @Before
  public void loadPicturesInline() {
    // Runs each AsyncTask's background work inline, so ImageLoadTask has decoded its picture once
    // the main looper is idled and the test can check drawables directly.
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
  }

  @Test
  public void launcherShowsTitleAndOneSquareThumbnailPerPicture() throws Exception {
    Activity gallery = AppStart.launch();

    assertTrue(gallery instanceof Gallery202738);
    assertEquals("Frases de Amistad", gallery.getActionBar().getTitle().toString());
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    String[] pictures = gallery.getResources().getStringArray(R.array.Gallery202738_photo_index_files);
    // One grid item is expected for each entry of the index file array.
    assertEquals(pictures.length, recycler.getAdapter().getItemCount());
    for (int position = 0; position < pictures.length; position++) {
      ImageView thumbnail = AppStart.item(gallery, position).findViewById(R.id.thumbnail);
      // A positive width shows that layout has run, so the width-equals-height check that follows
      // is meaningful.
      assertTrue(thumbnail.getWidth() > 0);
      assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
      AppStart.assertShows(thumbnail, position);
    }
  }

  @Test
  public void tapOpensDetailScreenOnThatPicture() throws Exception {
    Activity gallery = AppStart.launch();

    // Taps the third item.
    AppStart.item(gallery, 2).performClick();

    // Robolectric records the start instead of running it, so the intent can be inspected and then
    // used to build the detail screen.
    Intent started = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery202738_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("index_position", -1));
    Activity detail = Robolectric.buildActivity(Gallery202738_Content.class, started).setup().get();
    // Delivers the loaded picture to the ImageView before it is checked.
    shadowOf(Looper.getMainLooper()).idle();
    AppStart.assertShows((ImageView) detail.findViewById(R.id.photo), 2);
  }
}
