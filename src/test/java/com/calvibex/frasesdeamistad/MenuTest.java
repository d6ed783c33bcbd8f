/*
 * Robolectric tests of the long-press menu on a grid thumbnail. Share sends the picture through a
 * FileAssetProvider URI. Wallpaper copies it into public Pictures storage and offers its media row
 * to other apps. The tests also cover the storage permission and rationale flow and setting the
 * wallpaper directly. Expected bytes come straight from the assets, and helpers long-press an
 * item, pick a menu entry and read a stream whole.
 */
package com.calvibex.frasesdeamistad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

  /**
   * Pictures are numbered from 1: position p is file p + 1, so position 1 is amistad_2.jpg.
   */
  private static final String PICTURES = "Gallery202738/gallery_974915_604137_202738/amistad_";
  private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  /**
   * Indexes of the entries in the menu's list, as used by clickOnItem and getItem.
   */
  private static final int WALLPAPER = 0;
  private static final int SHARE = 1;

  private final Application app = RuntimeEnvironment.getApplication();

  /** Long-presses the thumbnail and chooses that entry of its context menu. */
  private static AlertDialog choose(Activity gallery, int position, int entry) {
    AppStart.item(gallery, position).performLongClick();
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    shadowOf(menu).clickOnItem(entry);
    // Runs the work that the click posted, so started activities, dialogs and saved files are
    // visible to the caller.
    shadowOf(Looper.getMainLooper()).idle();
    return menu;
  }

  private static byte[] read(InputStream in) throws IOException {
    // Closes the stream it is given even when the copy fails; the caller hands over ownership.
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      stream.transferTo(out);
      return out.toByteArray();
    }
  }

  private byte[] asset(int position) throws IOException {
    // For example, asset(2) reads PICTURES + "3.jpg".
    return read(app.getAssets().open(PICTURES + (position + 1) + ".jpg"));
  }

  private static File savedWallpaper(String name) {
    // Where saved copies are expected: a "Frases de Amistad" folder under the public Pictures
    // directory.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Frases de Amistad/" + name);
  }

  @Test
  public void longPressMenuSharesPictureThroughProvider() throws Exception {
    Activity gallery = AppStart.launch();

    AlertDialog menu = choose(gallery, 1, SHARE);

    assertEquals("Imagen", shadowOf(menu).getTitle().toString());
    ListAdapter entries = menu.getListView().getAdapter();
    // The menu has exactly two entries; the group and item ids are checked as given.
    assertEquals(2, entries.getCount());
    assertEquals(1, ((MenuItem) entries.getItem(WALLPAPER)).getGroupId());
    assertEquals(3, ((MenuItem) entries.getItem(SHARE)).getGroupId());
    assertEquals(1, ((MenuItem) entries.getItem(SHARE)).getItemId());
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Compartir con", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the provider's class name and the path is the asset path, which
    // FileAssetProvider strips of its leading slash to open the asset.
    assertEquals("content://com.calvibex.frasesdeamistad.provider.FileAssetProvider/"
        + PICTURES + "2.jpg", stream.toString());
    // The type is guessed from the ".jpg" ending of the path.
    assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    // Reading through the resolver must give exactly the bytes of the second picture.
    assertArrayEquals(asset(1), read(app.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void wallpaperIsCopiedAndItsMediaRowOfferedToWallpaperApps() throws Exception {
    // Granted up front, so choosing wallpaper goes straight to copying.
    shadowOf(app).grantPermissions(STORAGE);
    Activity gallery = AppStart.launch();

    choose(gallery, 2, WALLPAPER);

    File saved = savedWallpaper("wallpaper.jpg");
    assertArrayEquals(asset(2), read(new FileInputStream(saved)));
    ShadowContentResolver media = shadowOf(app.getContentResolver());
    // The first media store insert must record the copy's absolute path in the DATA column.
    ContentValues row = media.getInsertStatements().get(0).getContentValues();
    assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Establecer como", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    assertTrue(attach.getData().toString().startsWith(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    // Masking keeps only the two grant bits, so any other flags on the intent do not matter.
    int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    assertEquals(grants, attach.getFlags() & grants);

    // A second copy gets the next free name; a row that the media scanner already has is reused.
    RoboCursor scanned = new RoboCursor();
    // A single row with _ID 7, returned for any query on the external images URI, makes the copy
    // look already scanned.
    scanned.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
    scanned.setResults(new Object[][] {{7}});
    media.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned);
    choose(gallery, 0, WALLPAPER);
    saved = savedWallpaper("wallpaper1.jpg");
    assertArrayEquals(asset(0), read(new FileInputStream(saved)));
    // The lookup must select by the new copy's absolute path.
    assertArrayEquals(new String[] {saved.getAbsolutePath()}, scanned.selectionArgs);
    attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The offered URI is the external images URI plus the existing _ID 7, and no second row is
    // inserted.
    assertEquals("content://media/external/images/media/7", attach.getData().toString());
    assertEquals(1, media.getInsertStatements().size());
  }

  @Test
  public void wallpaperWithoutPermissionRequestsItAndGoesOnOnlyWhenGranted() throws Exception {
    Gallery202738 gallery = (Gallery202738) AppStart.launch();

    // The permission is not granted, so choosing wallpaper requests it instead of copying.
    choose(gallery, 3, WALLPAPER);
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
    // Drained so that the check after the denial only sees activities that the app itself starts.
    shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog

    // A denial must start nothing.
    gallery.onRequestPermissionsResult(2, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(gallery).getNextStartedActivity());
    gallery.onRequestPermissionsResult(2, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    // The grant resumes the pending action on the same picture; the copy takes the first name
    // because nothing was saved before.
    assertArrayEquals(asset(3), read(new FileInputStream(savedWallpaper("wallpaper.jpg"))));
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void rationaleDialogRequestsPermissionOnlyFromPositiveButton() throws Exception {
    // Makes the app explain before it requests, by showing a rationale dialog.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    Activity gallery = AppStart.launch();

    AlertDialog menu = choose(gallery, 0, WALLPAPER);
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    // The rationale must be a new dialog, not the menu, and must be showing.
    assertTrue(rationale != menu && rationale.isShowing());
    assertEquals(gallery.getString(R.string.file_save_permission_request),
        shadowOf(rationale).getMessage().toString());
    rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The negative button dismisses the dialog and requests nothing.
    assertFalse(rationale.isShowing());
    assertNull(shadowOf(gallery).getLastRequestedPermission());

    // The same choice is made again; this time only the positive button leads to a request.
    choose(gallery, 0, WALLPAPER);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withoutChooserWallpaperIsSetDirectlyAndOnlyOwnChangeIsToasted() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // Starting an intent that no activity resolves now fails, as on a device with no app to set
    // wallpaper.
    shadowOf(app).checkActivities(true);
    Activity gallery = AppStart.launch();

    // A wallpaper change the app did not make must not be toasted.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ShadowToast.shownToastCount());

    choose(gallery, 1, WALLPAPER);
    // No chooser is started; the picture is set directly, as checked below by its centre colour.
    assertNull(shadowOf(gallery).getNextStartedActivity());
    AppStart.assertShowsBitmap(
        shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM), 1);
    // After the app's own change, the same broadcast now produces the confirmation toast.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Fondo de pantalla establecido", ShadowToast.getTextOfLatestToast());
  }
}
