package com.calvibex.frasesdeamistad;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery of bundled asset images shown as square thumbnails. A long press offers "set as
 * wallpaper" and "share", and a tap opens the detail activity at that position.
 */
public class Gallery202738 extends AndromoActivity
    implements ItemClickListener {

  private static boolean shareEnabled = true;
  /**
   * These flags are static so that the static nested ThumbnailHolder can read them when it decides
   * which context menu entries to offer.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
  PhotoAdapter photoAdapter;
  int wallpaperRequestCode;
  int columnCount = -1;
  private int savedPosition = -1;
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired or the
   * receiver leaks or the unregister throws.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  private int selectedPosition;
  private int thumbnailSize = 0;
  private int spanCount = 0;
  private int layoutMode = 1;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Copies the asset at the given position in the assets directory to a directory on the
   * external Pictures storage, scans the file to add it to the media library and returns an URI
   * to the copied file.
   *
   * @param position          index position of the asset to copy to the Pictures directory
   * @param isWallpaperAction true if this is a Wallpaper action
   * @return URI of copy of asset in Pictures directory in external storage, or null
   */
  private Uri copyAssetToPictures(int position, boolean isWallpaperAction) {

    String assetPath = getAssetPath(position);
    File pictureFile = null;
    if (assetPath != "") {

      // Parse the asset URI
      Uri assetUri = Uri.parse(assetPath);

      if (assetUri != null) {
        // Construct a file name and extension from the asset file name
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, e.g. "rose.png" gives ".png". The wallpaper branch below
        // reuses it, so the copy keeps the asset's real image type.
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        if (!isWallpaperAction) {
          if ((fileName == null) || ("".equals(fileName))) {
            fileName = "image";
            fileExtension = ".jpg";
          }
        } else {
          if ((fileName != null) && (!"".equals(fileName))) {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          }
        }

        File filePath;
        // getExternalStoragePublicDirectory exists only from API 8. Older devices build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Frases de Amistad");
        } else {
          filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
              File.separator + "Frases de Amistad");
        }

        if (!filePath.exists()) {
          filePath.mkdirs();
        }

        String targetPath = filePath.getAbsolutePath();
        if (targetPath != null) {
          targetPath = uniqueFilePath(targetPath, fileName, fileExtension);
        }

        Uri target = null;
        if (targetPath != null) {
          target = Uri.parse(targetPath);
          if (target != null) {
            pictureFile = new File(target.getPath());
          }
        }
        if (pictureFile != null) {

          try {
            copyAssetToFile(getResources().getAssets().openFd(assetPath), pictureFile);
            // Asks the media scanner to index the copied file, so that a MediaStore row can later
            // be found for it by path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
        }
        return target;
      }
      return null;
    }
    return null;
  }

  /**
   * Returns a file name path that does not currently exist in the given directyory, with the
   * given file extension.
   *
   * @param directory     the directory in which the new file is to be created
   * @param namePrefix    the prefix of the filename to create
   * @param fileExtension the file name extension; use empty or null if none is needed, otherwise
   * it should start with "."
   * @return a String representing the next available filepath in our target directory
   */
  private static String uniqueFilePath(String directory,
      String namePrefix,
      String fileExtension) {
    // The first candidate has no number. Then 1, 2, ... are tried, e.g. "wallpaper.jpg",
    // "wallpaper1.jpg", "wallpaper2.jpg", until a name is free.
    int suffix = 0;
    String filepath =  namePrefix + fileExtension;
    File newFile = new File(directory, filepath);
    while (newFile.exists()) {
      suffix++;
      filepath = namePrefix + suffix + fileExtension;
      newFile = new File(directory, filepath);
    }
    final StringBuffer pathBuffer = new StringBuffer(48)
        .append("file://").append(directory).append(File.separator).append(filepath);
    return pathBuffer.toString();
  }

  /**
   *
   * @param retrievedDescriptor the AssetFileDescriptor of the asset to be copied
   * @param targetFile the File to be created from the AssetFileDescriptor
   * @throws java.io.IOException if the copy fails
   */
  private static void copyAssetToFile(AssetFileDescriptor retrievedDescriptor, File targetFile)
      throws IOException {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      final byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(retrievedDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
      int nRead;
      while ((nRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, nRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Closing the buffered output stream flushes its last buffered bytes. Without the close, the
      // end of the file could be lost.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Retrieves an asset file path URI corresponding to the item at the given position.
   *
   * @param position index position of the asset
   * @return an asset file path, or the empty String if not found
   */
  private String getAssetPath(int position) {
    // The position must be in range of this array, or the lookup throws. The index array used by
    // PhotoAdapter is a separate resource, so the two arrays are expected to line up by position.
    String photoFiles[] = getResources().getStringArray(R.array.Gallery202738_photo_files);
    if (photoFiles[position] != "") {
      StringBuilder pathBuilder = new StringBuilder(128)
          .append("Gallery202738").append("/")
          .append("gallery_974915_604137_202738").append("/")
          .append(photoFiles[position]);
      return pathBuilder.toString();
    }
    return "";
  }

  /**
   * Sets the image at the given position in the Gallery as device wallpaper.
   *
   * @param position index position of the selected image in the Gallery
   */
  private void setWallpaper(int position) {

    if (wallpaperEnabled) {
      // On old devices, unless a chooser is forced, the asset stream is handed straight to
      // WallpaperManager without copying it to storage.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.forcesChooser()) {

        String assetPath = getAssetPath(position);
        if (assetPath != "") {
          try {
            // Directly set the image from the assets directory as wallpaper
            wallpaperPending = true;
            InputStream is = getResources().getAssets().open(assetPath);
            WallpaperManager.getInstance(this).setStream(is);
            is.close();
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return;
      }

      // Otherwise copy the image to the Pictures directory, and then trigger an action
      // to set it as wallpaper
      if (wallpaperEnabled) {

        String assetPath = getAssetPath(position);
        if (assetPath != "") {
          Uri pictureUri = copyAssetToPictures(position, wallpaperEnabled);
          if (pictureUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File imageFile = new File(pictureUri.getPath());
          String mediaPath = imageFile.getAbsolutePath();

          // Obtain the MEDIA_ID corresponding to the target media file
          String[] projection = new String[] {MediaStore.Images.Media._ID};
          String selection = MediaStore.Images.Media.DATA + "=? ";
          String[] selectionArguments = new String[] {mediaPath};
          Cursor query = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
              selectionArguments, null);

          Uri targetUri = null;
          if ((query != null) && (query.moveToFirst())) {
            int mediaId = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID));
            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(mediaId));
          } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mediaPath);
            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
          }
          if (query != null) {
            query.close();
          }

          if (targetUri != null) {
            // Trigger an intent to set the image as wallpaper
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(targetUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // Lets the receiving wallpaper app open the content URI.
            wallpaperIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent createChooserIntent = Intent.createChooser(wallpaperIntent,
                getString(R.string.set_as_chooser_title));
              createChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
              startActivity(createChooserIntent);
            } catch (ActivityNotFoundException e) {

              // Reached when no activity handles the chooser. A helper picker is tried first, and
              // only then is the wallpaper set directly from the asset.
              if (WallpaperHelper.hasFallbackPicker()) {
                WallpaperHelper.openFallbackPicker(this);
              } else {
                // If there is no Wallpaper chooser action, set the image
                // directly as wallpaper
                try {
                  if (assetPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream is = getResources().getAssets().open(assetPath);
                      WallpaperManager.getInstance(this).setStream(is);
                      is.close();
                      getActivityTitleForAnalytics();
                    } catch (IOException exception) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper,
                          Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException exception) {

                }

              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void onItemClick(int position) {
    // Launch the Content activity with the given position.
    String contentClassName = "com.calvibex.frasesdeamistad.Gallery202738_Content";
    Class contentClass = null;
    try {
      contentClass = Class.forName(contentClassName);
    } catch (ClassNotFoundException e) {
      contentClass = null;
    }

    if (contentClass != null) {
      final Intent intent = new Intent(this, contentClass);
      // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the detail activity in the task
      // instead of stacking another.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // Pass in an indexPosition number to the detail activity, so it can tell which item was clicked
      intent.putExtra("index_position", position);

      ActivityLauncher.launch(this, intent);

    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery202738_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  /**
   * Disable the code for setting a custom task colour in the overview screen.
   *
   * @return false
   */
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Sets up the Context when a context menu item is selected, depending on the action for which the
   * item has been selected.
   *
   * @param item The menu item that was selected
   * @return true if the context item is handled by this method, otherwise if the context item is
   * not handled
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id carries the adapter position and the group id carries the action (see
    // onCreateContextMenu). RecyclerView.NO_POSITION is left to the superclass.
    final int position = item.getItemId();
    // Verify that the correct context menu item was chosen
    final int group = item.getGroupId();
    if (position == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    } else {
      switch (group) {
        // Set the image as app wallpaper
        case 1:
          if (wallpaperEnabled) {
            // Set the request code in case we need to request permissions
            wallpaperRequestCode = 2;

            // Set the save location in case we need to call the permission request
            selectedPosition = position;

            // Check if we have permissions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Display a dialog supporting 'rationale'
                final String fileSavePermissionRequest = getString(R.string.file_save_permission_request);

                // The same listener serves both dialog buttons. Only BUTTON_POSITIVE sends the
                // permission request; any other button just closes the dialog.
                DialogInterface.OnClickListener onRequestPermissionClickListener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int id) {
                    switch (id) {
                      case DialogInterface.BUTTON_POSITIVE:
                        // Send the request.
                        // We will receive the callback in onRequestPermissionsResult()
                        ActivityCompat.requestPermissions(Gallery202738.this,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            wallpaperRequestCode);
                        break;
                    }
                  }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(fileSavePermissionRequest)
                    .setPositiveButton(android.R.string.ok, onRequestPermissionClickListener)
                    .setNegativeButton(android.R.string.cancel, onRequestPermissionClickListener)
                    .create().show();
                return true;
              }
              // Directly request our permissions - the result of the
              // permissions request is handled in onRequestPermissionsResult()
              ActivityCompat.requestPermissions(this,
                  new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  wallpaperRequestCode);
            } else {
              setWallpaper(position);
            }
          }
          return true;

        // Group 2 is consumed with no action.
        case 2:
          return true;

        // Share the image with other apps
        case 3:
          if (shareEnabled) {
            Intent shareChooser = null;

            if (shareEnabled) {
              Intent intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");

              String assetPath = getAssetPath(position);
              if (assetPath != "") {
                // The share URI points at the app's own FileAssetProvider authority plus the asset
                // path. Receiving apps read the image through that provider, so no copy to storage
                // is needed.
                StringBuilder assetUriBuilder = new StringBuilder(56 + assetPath.length());
                assetUriBuilder.append("content://")
                    .append("com.calvibex.frasesdeamistad.provider.FileAssetProvider").append("/").append(assetPath);
                String assetUri = assetUriBuilder.toString();

                final Uri parsedAssetUri = Uri.parse(assetUri);
                intent.putExtra(Intent.EXTRA_STREAM, parsedAssetUri);
                shareChooser = Intent.createChooser(intent, getString(R.string.share_using));
              }
            }
            if (shareChooser != null) {
              startActivity(shareChooser);
            }
          }
          return true;
        default:
          return super.onContextItemSelected(item);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    // Computed only once per instance.
    if (columnCount == -1) {
      columnCount = ColumnHelper.getColumnCount(this);
    }

    setToolbarTitle(R.string.Gallery202738_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

      // Thumbnails are a third of the shorter screen side. The column count rounds up and the size
      // is then shrunk to fill the width exactly. For 1920x1080: min(640, 360) = 360, 1920/360 =
      // 5.33 gives 6 columns, then 1920/6 = 320 px.
      thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
      spanCount = display.getWidth()/thumbnailSize;
      if (spanCount < (double)display.getWidth()/(double)thumbnailSize) spanCount++;

      thumbnailSize = display.getWidth()/(spanCount);
      recyclerView.setHasFixedSize(true);

      // 0 = list layout, 1 = grid layout
      switch (layoutMode){
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      // Create and set the adapter for the recycler view.
      photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

      // Spacing is only added in grid mode.
      if(layoutMode == 1) {
        recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(photoAdapter);
    }

    findViewById(R.id.contentAdLayout);
    AdManager.loadAds();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    findViewById(R.id.contentAdLayout);
    AdManager.loadAds();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    switch (requestCode) {
      // The request code set in onContextItemSelected. The position saved there is used here.
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.length > 0) &&
            (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          setWallpaper(selectedPosition);
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  public static final class PhotoAdapter
      extends RecyclerView.Adapter {

    private ImageCache imageCache = null;

    int arrayResId;

    private ItemClickListener itemClickListener;

    /**
     * Sizes each thumbnail as a square of thumbnailSize and forwards taps and long presses for its
     * adapter position.
     */
    public static final class ThumbnailHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public ThumbnailHolder(View v, int thumbnailSize, ItemClickListener itemClickListener) {
        super(v);
        clickListener = itemClickListener;
        v.setOnClickListener(this);

        // A context menu is only attached when at least one action is enabled, so that a long
        // press on a thumbnail never opens an empty menu.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }

      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null)
        {
          // This can be -1 (NO_POSITION) while the item is being removed or rebound.
          final int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Group ids 1 and 3 must match the cases in onContextItemSelected. The item id is the
          // position, not a menu constant.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    private final LayoutInflater inflater;
    Resources resources;
    String photoFiles[];
    private int thumbnailSize;


    public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);

      resources = context.getResources();
      // Thumbnails come from the index files array. Wallpaper and share use a different array (see
      // getAssetPath).
      arrayResId = R.array.Gallery202738_photo_index_files;
      photoFiles = resources.getStringArray(arrayResId);

      this.thumbnailSize = thumbnailSize;
      this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
      if ((thumbnailHolder == null) || (thumbnailHolder.thumbnail == null))
        return;

      StringBuilder assetPathBuilder = new StringBuilder(96)
          .append("Gallery202738").append("/")
          .append("gallery_974915_604137_202738").append("/")
          .append(photoFiles[position]);
      String assetPath = assetPathBuilder.toString();
      ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);

      // Tag the view with the asset path it is expected to show
      thumbnailHolder.thumbnail.setTag(assetPath);
      BitmapDrawable bitmapDrawable = imageCache.loadBitmap(assetPath, task);
      // A cached image is shown right away
      if (bitmapDrawable != null) {
        thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
        // A cache hit leaves nothing pending, so the tag is cleared.
        thumbnailHolder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(v, thumbnailSize, itemClickListener);
    }
  }

  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only reacts when this screen started the change. Wallpaper changes made elsewhere show no
      // toast.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
