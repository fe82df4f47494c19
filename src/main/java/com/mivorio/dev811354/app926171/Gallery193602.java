/*
 * Shows the app's bundled photo assets as a grid of square thumbnails. A tap opens a detail screen
 * for that photo, and a long press opens a menu to set the photo as wallpaper or share it. To set
 * a wallpaper, the code first gets write-storage permission, then copies the asset into the public
 * Pictures directory, finds or creates its MediaStore entry and offers it through a "set as"
 * chooser. If no chooser target exists, it writes the asset straight to WallpaperManager. The
 * wallpaperPending flag links these writes to the broadcast receiver, which shows a success toast.
 */
package com.mivorio.dev811354.app926171;

import android.Manifest;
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

public class Gallery193602 extends MivorioActivity
	implements ItemClickListener
{

    /**
     * Read once when the class loads, so a change to the feature flag takes effect only in a new
     * process. Both the context menu entries and every wallpaper method check it.
     */
    private final static boolean wallpaperEnabled = !FeatureFlags.isWallpaperBlocked();
    private final static boolean shareEnabled = true;
    /**
     * One instance is shared by all instances of this activity because the field is static.
     */
    private final static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Values for layoutMode, which onCreate reads to choose the layout manager and whether grid
     * spacing is added.
     */
    private static final int LAYOUT_LINEAR_LAYOUT = 0;
    private static final int LAYOUT_GRID_LAYOUT = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * -1 means not yet set, so onCreate fills it from AppIndex only when nothing else has set it.
     */
    int startIndex = -1;
    private int lastIndex = -1;
    
    /**
     * Request code 2 ties a permission request to the wallpaper branch of
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper action is waiting for permission, so the
     * permission callback can apply the same photo.
     */
    private int selectedItemId;

    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutMode = LAYOUT_GRID_LAYOUT;

    @Override
    protected boolean isAdsEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery193602_activity_title);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // The receiver registered here is unregistered in onDestroy, so each registration has
        // exactly one matching removal.
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (startIndex == -1) {
            startIndex = AppIndex.getIndex(this);
        }

        initViews();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Columns are sized from a third of the shorter screen side and then stretched to fill
            // the width exactly. Example at 1920x1080: the width starts at min(640, 360) = 360.
            // That gives 1920/360 = 5 columns, and 5 < 5.33 raises it to 6, so each column is
            // 1920/6 = 320. At 1080x1920 the width stays 360 with 3 columns, because 3 equals 3.0
            // and no column is added.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            columnWidth = display.getWidth() / 3;
            columnWidth = Math.min(columnWidth, display.getHeight() / 3);

            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly, so the columns are
            // never wider than the computed column width.
            if (columnCount < (double) display.getWidth() / columnWidth)
            {
                columnCount = columnCount + 1;
            }

            columnWidth = display.getWidth() / columnCount;

            // The column width found above becomes the thumbnail edge length that the adapter
            // gives each view holder.
            recyclerView.setHasFixedSize(true);
            switch(layoutMode) {
                case LAYOUT_LINEAR_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == LAYOUT_GRID_LAYOUT) {
                float itemPadding = 4.0f;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemPadding));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        AdBanner.setup(this, findViewById(R.id.contentAdLayout));
    }


    // Wallpaper receiver
    final private BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Set just before a wallpaper is written and cleared on failure or when the change broadcast
     * arrives. Without it, every wallpaper change would produce the toast.
     */
    private boolean wallpaperPending = false;

    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes to the wallpaper made by other apps arrive while the flag is false, so they
            // show no toast.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void refreshAdBanner() {
        super.refreshAdBanner();
        // Sets up the banner again in this screen's own ad container after the base class
        // refreshes.
        AdBanner.setup(this, findViewById(R.id.contentAdLayout));
    }

	/*
	 * Called to handle context menu button clicks
	 */

    @Override
	public boolean onContextItemSelected(MenuItem item) {

        // The item id holds the adapter position that PhotoViewHolder put into the menu item, not
        // a fixed menu id.
        int itemId = item.getItemId();
        // NO_POSITION is what getAdapterPosition gives when the holder had no position as the menu
        // was built. Such items go to the superclass.
        if(itemId == RecyclerView.NO_POSITION)
        	return super.onContextItemSelected(item);
        
        // The group ids match the ones PhotoViewHolder uses: 1 for wallpaper and 3 for share.
        switch(item.getGroupId()) {
        case 1: // Wallpaper
            
            if(wallpaperEnabled) {
                // Store the request code and photo before any asynchronous permission request,
                // because the result callback reads both later.
                permissionRequestCode = 2;	
                selectedItemId = itemId;

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
                		!= PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Shown when the user has already declined the permission once. The
                        // request is sent only if the user then accepts.
                        String message = getString(R.string.file_save_permission_request);
                        // The same listener is used for positive and negative button events
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// The negative button does nothing, so no wallpaper is set and the
                            	// pending selection is simply left in place.
                            	if(which == DialogInterface.BUTTON_POSITIVE) {
	                                ActivityCompat.requestPermissions(Gallery193602.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            	}
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        android.support.v7.app.AlertDialog dialog = builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create();
                        
                        dialog.show();
                        
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    // The permission is already held, so the wallpaper is applied right away
                    // without a callback.
                    applyWallpaper(selectedItemId);
                }
            }
            break;
            
        // Group 2 is consumed without any action and falls through to return true.
        case 2:
            break;
            
        case 3: // Share image
        	if(shareEnabled) {
        		// shareImage returns null when the photo has no asset path, and in that case
        		// nothing is started.
        		Intent intent = shareImage(itemId);
                if (intent != null) {
                    startActivity(intent);
                }
        	}
            
            break;
        default:
            return super.onContextItemSelected(item);
        }
        
        return true;
    }
	
    @Override
    public void onRequestPermissionsResult(int requestCode,
    		String permissions[], int[] grantResults) {
    	switch (requestCode) {
	    	// Both request paths above use code 2, so this branch answers either of them.
	    	case 2:
	    		// If the request is cancelled, grantResults is empty.
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // Only the first result is checked because the request asks for a single
	                // permission.
	                applyWallpaper(selectedItemId);
	            }
	            break;
	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
    /**
     * Callback from photo grid elements to indicate that user made a short click
     */
    @Override
    final public void onItemClicked(int index) {
    	// Launch main photo view intent
    	try {
    		// The detail activity is looked up by name at runtime. If the class cannot be loaded,
    		// the click does nothing.
    		Class<?> contentCls = Class.forName("com.mivorio.dev811354.app926171.Gallery193602_Content");
    		Intent newIntent = new Intent(this, contentCls);
            // If the detail activity is already in the task, the activities above it are removed
            // rather than a second copy being stacked.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		// The tapped adapter position is passed under "index_position" for the detail screen
    		// to show.
    		newIntent.putExtra("index_position", index);
            Navigator.start(this, newIntent);
    	} catch(ClassNotFoundException e) {
    		
    	}
    	
    }
    
    /**
     * Builds the asset path for a photo from the full photo list, not the thumbnail list the
     * adapter uses. Callers treat the returned "" as "no photo" and skip their work.
     */
    private String getPhotoPath(int index) {
        String[] entries = getResources()
            .getStringArray(R.array.Gallery193602_photo_files);
        
        String assetPath = ""; 
    	if(entries[index] != "")
        	assetPath = "Gallery193602/gallery_0/" + entries[index];

        return assetPath;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Thumbnail image for this cell, resized to a size-by-size square in the constructor.
             */
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The long-press menu is registered only if it would have at least one entry.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    // Passes the holder's current adapter position, which onItemClicked sends on
                    // as the photo index.
                    clickListener.onItemClicked(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        String[] photoFiles;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * The grid's item count and thumbnail paths come from this array.
         */
        int photoFilesResId = R.array.Gallery193602_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Equals the number of entries in the thumbnail array, read once in the constructor.
            return photoFiles.length;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null)
            {

                // Thumbnail paths share the same asset folder prefix as getPhotoPath, but they use
                // this adapter's own array.
                String path = "Gallery193602/gallery_0/" + photoFiles[i];
                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
                // The path is stored on the view as a tag while the image has not been set. It is
                // cleared once a drawable from the cache is applied.
                holder.thumbnail.setTag(path);
                // The cache is given the load task together with the path. When it returns a
                // drawable at once, that drawable is shown here.
                BitmapDrawable drawable = imageCache.loadDrawable(path, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

    }

    ////////////////////////////////////////////////////////////
    // Wallpaper handling
    ////////////////////////////////////////////////////////////

    /**
     * Sets the wallpaper, setting the asset stream directly on older versions
     * when the chooser is not used.
     */
    private void applyWallpaper(int index) {
        // Before GINGERBREAD, WallpaperFallback decides between the chooser flow and writing the
        // asset stream directly. From GINGERBREAD on, the chooser flow is always used.
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            {
                if(WallpaperFallback.useChooser()) {
                    setAsWallpaper(index);
                }
                else {
                    String path = getPhotoPath(index);
                    if(path != "") {
                        try {
                            // Set before setStream so that the change broadcast it triggers shows
                            // the success toast. It is reset if opening or writing the asset
                            // fails.
                            wallpaperPending = true;
                            // Try-with-resources closes the asset stream after setStream returns,
                            // whether it succeeds or throws.
                            try (InputStream inStream = getResources().getAssets().open(path)) {
                                WallpaperManager.getInstance(this).setStream(inStream);
                            }
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            else
            {
                setAsWallpaper(index);
            }
        }
    }
	
	
	
    /**
     * Saves the photo and offers it through a "set as" chooser, falling back
     * to setting the wallpaper directly when no chooser target exists.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);
            if (path != "") { // Do not attempt to set wallpaper unless path is valid

                // Save photo to pictures for wallpaper
                Uri photoUri = savePhotoToPictures(index, wallpaperEnabled);

                File imgFile = new File(photoUri.getPath());
                // A null result, which happens when the saved file does not exist, skips the
                // chooser and all fallbacks.
                Uri wallpaperUri = getMediaUriForFile(this, imgFile);

                if (wallpaperUri != null) {
                    // Now call a separate chooser Intent to set wallpaper.
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(wallpaperUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Gives the chosen app access to the MediaStore entry without needing storage
                    // permission of its own.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent wallChooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // Needed to start the chooser as a new task.
                    wallChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(wallChooserIntent);

                    } catch (ActivityNotFoundException ex) {
                        // Runs only when no activity can handle the chooser. It uses
                        // WallpaperFallback if one is present, and otherwise writes the asset
                        // straight to WallpaperManager with the same pending-flag handling as
                        // applyWallpaper.
                        if (WallpaperFallback.hasFallback())
                            WallpaperFallback.runFallback(this);
                        else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream inStream = getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(inStream);
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignore
                            }
                        }
                    }
                }
            }
        }
    }

    private static Uri getMediaUriForFile(Context context, File imgFile) {
        // Looks up the MediaStore entry for the file, inserting one if the file exists but is not indexed

        int id = -1;

        // Matches MediaStore rows by the absolute file path stored in the DATA column.
        String imgWhere = MediaStore.Images.Media.DATA + "=? ";
        String imgFileAbsPath = imgFile.getAbsolutePath();

        String[] imgWhereParams = new String[]{imgFileAbsPath};
        String[] colsToRet = new String[]{MediaStore.Images.Media._ID};

        Cursor imgCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, colsToRet, imgWhere, imgWhereParams, null);

        // An existing row becomes a content URI from its id. For example, id 42 gives
        // EXTERNAL_CONTENT_URI followed by "/42".
        if (imgCursor != null && imgCursor.moveToFirst()) {
            id = imgCursor.getInt(imgCursor.getColumnIndex(MediaStore.Images.Media._ID));
            imgCursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        else {
            if (imgCursor != null)
                imgCursor.close();
            // A file that the media scanner has not indexed yet gets a new row with only its path.
            // The URI of the inserted row is returned.
            if (imgFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imgFileAbsPath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
                return null;
        }
    }

    /**
     * copyStream reads and writes at most 8192 bytes per pass.
     */
    final static private int COPY_BUFFER_LIMIT = 8 * 1024; // Buffer limit of 8kb

    /**
     * Copies the photo asset into the public pictures directory and notifies the media scanner.
     *
     * @return Uri of saved photo
     */
    private Uri savePhotoToPictures(int index, boolean setAsWallpaper) {

        String name;
        File dirFile;
        File saveFile = null;
        String photoPath = getPhotoPath(index);

        Uri assetUri;
        Uri fileUri = null;

        if(photoPath != "")
        {

            assetUri = Uri.parse(photoPath);

            if (assetUri != null)
            {
                // The extension keeps the dot. For example, "sunset.jpg" gives ".jpg", so a
                // wallpaper save is named "wallpaper.jpg", or a numbered form of it if that file
                // exists.
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));

                if (setAsWallpaper)
                {
                    // Force the wallpaper to have a specific, hardcoded name
                    if ((filename != null) && (!"".equals(filename))) {
                        name = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                    else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if ((filename != null) && (!"".equals(filename))) {
                        name = filename;
                    }
                    else {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File extPicDir;

                // getExternalStoragePublicDirectory() appeared in SDK 8
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // The photos are saved in a fixed subfolder of the public Pictures directory.
                    // The older branch builds the same path by hand from the storage root.
                    extPicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Pink Wallpaper");
                } else {
                    extPicDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Pink Wallpaper");
                }

                // mkdirs also creates any missing parent directories. Its result is not checked,
                // so a failure only shows up later when the copy throws.
                if (!extPicDir.exists())
                    extPicDir.mkdirs();

                String dirPath = extPicDir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFilePath(dirPath, name, extension);
                }

                if (dirPath != null)
                {
                    fileUri = Uri.parse(dirPath);
                    if (fileUri != null)
                        saveFile = new File(fileUri.getPath());
                }
                else
                {
                    fileUri = null;
                }

                if (saveFile != null) // Write to file and notify media scanner
                {
                    try
                    {
                        AssetFileDescriptor asset = getResources().getAssets().openFd(photoPath);
                        copyStream(asset, saveFile);
                        // Tells the media scanner to index the new file. getMediaUriForFile can
                        // also insert the row itself if the scan has not finished yet.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(intent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file, so a later call with the same name
                        // reuses it and does not move on to a numbered name.
                        saveFile.delete();
                    }
                }

            }
        }

        // This is null when the photo has no path. After an IOException during the copy, the URI
        // is still returned, but the partial file is deleted, so no media entry is made for it.
        return fileUri;
    }


    /**
     * uniqueFilePath(): Returns a file URI in a given dir with the name baseName.ext such that the file does
     * not conflict with others in that directory.  If a file already exists with the name,
     * uniqueFilePath will continue to generate new names baseName1.ext, baseName2.ext, etc
     * until it finds one that doesn't conflict.
     */
    private static String uniqueFilePath(String dir, String baseName, String ext) {
        String name = baseName + ext;
        File f = new File(dir, name);
        for (int i = 1; f.exists(); ++i) {
            name = baseName + i + ext;
            f = new File(dir, name);
        }
        return "file://" + dir + File.separator + name;
    }

    /**
     * Copies the contents of an AssetFileDescriptor out to a normal File.
     *
     * @throws IOException
     */
    private static void copyStream(AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream streamIn = null;
        OutputStream streamOut = null;
        try {
            byte[] buffer = new byte[COPY_BUFFER_LIMIT];
            int length;
            // Both streams are buffered, and read returns -1 only at the end of the asset. Each
            // pass writes just the bytes that were actually read.
            streamIn = new BufferedInputStream(asset.createInputStream());
            streamOut = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((length = streamIn.read(buffer)) != -1) {
                streamOut.write(buffer, 0, length);
            }
        }
        catch(IOException e) {
            // The exception is logged and thrown again, so savePhotoToPictures still gets it and
            // deletes the partial file.
            e.printStackTrace();
            throw(e);
        }
        finally  {
            // The input is closed before the output. Closing the BufferedOutputStream flushes any
            // bytes still in its buffer to the file.
            try {
                if (streamIn != null)
                    streamIn.close();
                if (streamOut != null)
                    streamOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    ////////////////////////////////////////////////////////////
    // Image sharing
    ////////////////////////////////////////////////////////////

    // Generate an intent for sharing an image
    private Intent shareImage(int index) {
        Intent shareIntent = null;

        if(shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);

            // The type is declared as JPEG for every photo, whatever the asset's real format.
            shareIntent.setType("image/jpeg");

            String path = getPhotoPath(index);

            if (path != "") {
                // The stream URI is the provider authority followed by the asset path. For an
                // entry "a.jpg", that gives ".../FileAssetProvider/Gallery193602/gallery_0/a.jpg",
                // which the provider serves from assets with no copy to storage.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev811354.app926171.provider.FileAssetProvider/" + path));

                // The send intent is wrapped in a chooser, so the user always picks the target
                // app.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    @Override
    protected String getScreenName() {
        // A fixed name that MivorioActivity can use to identify this screen.
        return "Photo Index";
    }
}
