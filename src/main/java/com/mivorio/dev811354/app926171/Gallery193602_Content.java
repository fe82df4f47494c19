/*
 * Shows photos bundled as app assets in a swipeable pager, taking file names, titles and captions
 * from three parallel string-array resources, and lets the user toggle captions, share a photo or
 * set it as wallpaper. onCreate wires the adapter, the page listener and a receiver for
 * wallpaper-change broadcasts, then page callbacks and the captions menu item push the shared
 * captionsVisible flag into each PhotoViewerFragment through updatePhotoFragment. Sharing copies
 * the asset into the app's private files directory and hands it out through a file provider URI.
 * Setting a wallpaper first obtains storage write permission, then either streams the asset
 * straight to WallpaperManager or exports it to a public pictures folder, resolves a MediaStore
 * URI and offers an ACTION_ATTACH_DATA chooser. The wallpaperPending flag ties a direct setStream
 * call to the later broadcast that shows the success toast, and captionsVisible survives
 * recreation through the instance-state bundle.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery193602_Content extends MivorioActivity implements ViewPager.OnPageChangeListener   {

    int currentIndex = -1;
    /**
     * Always true here, so onCreate always tries to jump to the page given by the "index_position"
     * intent extra.
     */
    private boolean restorePosition = true;

    /**
     * Fixed when the activity is constructed; when false the wallpaper menu item is removed, no
     * wallpaper context entry is added, and both wallpaper methods do nothing.
     */
    private boolean wallpaperAvailable = !FeatureFlags.isWallpaperBlocked();
    private boolean shareAvailable = true;

    /**
     * Caption state for a fresh launch; when false the captions menu item is also removed.
     */
    private boolean captionsDefault = true;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between a direct setStream call and either its IOException or the next
     * wallpaper-change broadcast, so changes made elsewhere do not show the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 before requesting permission; onRequestPermissionsResult handles that same value 2
     * as the wallpaper request.
     */
    private int permissionRequestCode;

    private boolean captionsVisible = captionsDefault;

    /**
     * Static, so every instance of this activity shares one helper; ads are enabled according to
     * its answer for the key "none".
     */
    private static MivorioActivity.AdHelper mivorioHelper = new MivorioActivity.AdHelper();

    private ImageCache imageCache = null;
    @Override
    protected final boolean isAdsEnabled() {
        return mivorioHelper.isEnabled(this, "none");
    }

    @Override
    protected final int getThemeResource() {
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme is returned
        // unchanged.
        int theme = super.getThemeResource();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
            theme = R.style.DetailOverrides_PinnedNoImage;

        return theme;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isCaptionsSupported() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery193602_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();

        // A restored bundle wins, defaulting to true if the key is absent; otherwise the launch
        // default applies.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsDefault;

        // Assigned before the adapter is set, because getItem passes this cache to every new photo
        // fragment.
        imageCache = ImageCache.getInstance(this);
        // Register for wallpaper changes
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp gap between pages converted to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition)
        {
            int index_position = -1;
            Bundle extras = this.getIntent().getExtras();
            // -1 means no extra was given, so the pager stays on its first page; false jumps
            // without animation.
            if (extras != null) index_position = extras.getInt("index_position", -1);
            if  (index_position != -1)
            {
                pager.setCurrentItem(index_position, false);
            }
        }

        // The same banner call is repeated in refreshAdBanner so a refresh redraws the content
        // slot.
        AdBanner.show(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAdBanner()
    {
        super.refreshAdBanner();

        AdBanner.show(this, findViewById(R.id.contentAdLayout), AdConfig.AdSlot.CONTENT);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // While dragging, both the current page and the one to its right can be visible; on the
        // last page position + 1 is out of range and updatePhotoFragment ignores it.
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.pendingFragment = null;
        updatePhotoFragment(position, captionsVisible, false);
     }

    /**
     * Build the share intent for a photo
     **/
    private Intent createShareIntent(int currentIndex)
    {
        // Returns null when sharing is off, the position has no file, or any step of the copy or
        // URI lookup throws, since every exception is swallowed.
        if (shareAvailable)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String file = getPhotoPath(currentIndex);
            if (file != "")
            {
                // The copy keeps the asset's extension under a timestamp name, e.g. "sunset.jpg"
                // copied at millis 12345 becomes "12345.jpg" in the files directory.
                String extension = file.substring(file.lastIndexOf("."));
                String tempFileName = "" + System.currentTimeMillis() + extension;
                File outFile = new File(getFilesDir(), tempFileName);
                try (InputStream inStream = this.getAssets().open(file);
                     FileOutputStream fOut = new FileOutputStream(outFile))
                {
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    // Copies in 1 KB chunks until read reports no more bytes.
                    while ((read = inStream.read(bytes, 0, 1024)) > 0) {
                        fOut.write(bytes, 0, read);
                    }

                    // The authority is the package name plus ".provider", so it must match a file
                    // provider registered under that authority or the lookup throws and null is
                    // returned.
                    Uri uri = FileProviderWrapper.getUriForFile(
                            this.getApplicationContext(),
                            this.getPackageName() + ".provider",
                            outFile);

                    // Lets the receiving app open the content URI without holding any storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                    return intent;
                } catch (Exception ignored)
                {
                }
            }
        }

        return null;
    }

    private Intent createShareChooser(int currentIndex)
    {
        if (shareAvailable) {
            Intent shareIntent = createShareIntent(currentIndex);

            if (shareIntent != null) {
                // Callers get null whenever no share intent could be built, so they check before
                // calling startActivity.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    private void updatePhotoFragment(final int position, final boolean visible, boolean forceUpdate)
    {
        // Positions outside 0..count-1 are ignored, which lets callers pass neighbours without
        // bounds checks.
        int count = pagerAdapter.getCount();

        if ((position >= 0) && (position < count))
        {
            // instantiateItem returns the fragment already held for this position or creates one
            // through getItem, and in both cases records it in fragmentRefs.
            final PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (pvf != null)
                pvf.setCaptionsVisible(visible, forceUpdate);
        }
    }

    /**
     * Photo fragment pager adapter
     **/
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to its most recently instantiated fragment; the references are weak
         * so destroyed pages can be collected, and the captions toggle uses this map to reach
         * pages that are not on screen.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final int getCount()
        {
            // Page count follows the files array alone, so the titles and captions arrays must
            // have at least as many entries or getItem will index past their end.
            return getResources().getStringArray(R.array.Gallery193602_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources resources = getResources();

            if (resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery193602_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery193602_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery193602_photo_captions);

                if ((files != null) && (titles != null) && (captions != null))
                {
                    // Uses the same asset folder prefix as getPhotoPath, and reads captionsVisible
                    // at creation so a newly built page starts in the current caption state.
                    return PhotoViewerFragment.newInstance
                            (
                                    "Gallery193602/gallery_0/"    + files[position],
                                    titles[position],
                                    captions[position],
                                    captionsVisible,
                                    imageCache
                            );
                } else
                    return null;
            } else
                return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // Only the reference is cleared; the map entry stays, so later lookups see a null
            // fragment rather than a missing key.
            WeakReference<Fragment> ref = fragmentRefs.get(position);

            if (ref != null)
                ref.clear();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);

            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // An earlier reference for the same position is cleared before being replaced by
                // the new fragment.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // Items from the menu resource are pruned to match the flags: captions only when on by
            // default, wallpaper only when available.
            if (!captionsDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperAvailable)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareAvailable)
        {
            // Share is added in code rather than from the menu resource and always shows as an
            // action-bar icon.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (menuItem != null)
            {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;

            case R.id.share:
                // Shares whichever page is currently displayed.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());

                if (shareIntent != null)
                    startActivity(shareIntent);

                return true;

            case R.id.captions:
                // Only the visible page is forced to redraw now; other live pages just record the
                // new state so they show it when paged to.
                captionsVisible = !captionsVisible;
                // Force update on the current item
                int currentIndex = pager.getCurrentItem();
                updatePhotoFragment(currentIndex, captionsVisible, true);
                // Just update the visibility state on the rest (don't force update)
                // This will ensure that when the user pages through the images, captions will be displayed in the correct state
                int count = pagerAdapter.getCount();
                for (int index=0; index<count; index++)
                {
                    // A position with no entry or a cleared reference yields null and is skipped.
                    Fragment fragment = pagerAdapter.fragmentRefs.get(index) != null ? pagerAdapter.fragmentRefs.get(index).get() : null;
                    PhotoViewerFragment pvf = ((PhotoViewerFragment) fragment);
                    if ((index != currentIndex) && (pvf != null))
                    {
                        pvf.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Handle Set as wallpaper clicked **/
    private void setAsWallpaper()
    {
        // Write permission is needed because the chooser path exports the photo to public external
        // storage; if already granted the current page is set at once, otherwise the result
        // arrives in onRequestPermissionsResult.
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Permission has not been granted... check for rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shares this listener, so only the positive button leads to a
                        // permission request.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            ActivityCompat.requestPermissions(Gallery193602_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                });
            }
            else
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        else
            setWallpaperForPosition(pager.getCurrentItem());
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener)
    {
        // One listener serves both buttons, so it has to check which button was pressed.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(final int permissionRequestCode, String[] permissions, int[] grantResults)
    {
        switch (permissionRequestCode)
        {
            case 2: // Wallpaper
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    setWallpaperForPosition(pager.getCurrentItem());

                break;
            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Both entries use item id 0, so onContextItemSelected tells them apart by group id: 1 for
        // wallpaper, 3 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAvailable)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareAvailable)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = pager.getCurrentItem();

        if (position != -1)
        {
            // Each recognised group returns true even when its feature is off; unknown groups go
            // to the superclass.
            switch (item.getGroupId())
            {
                case 1: // Wallpaper
                    if (wallpaperAvailable)
                        setAsWallpaper();

                    break;

                case 2: // Save

                    break;

                case 3: // Share
                    if (shareAvailable)
                    {
                        Intent shareIntent = createShareChooser(position);

                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }

                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }
        else
            return super.onContextItemSelected(item);
    }

    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper change while a direct set is pending is taken as its success: the
            // toast shows once and the flag is cleared.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private void setWallpaperForPosition(int position)
    {
        if (wallpaperAvailable)
        {
            // The direct setStream path is used only below API 9 when the chooser is not used.
            // Every other case goes through an exported file and a chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.useChooser())
            {
                String file = getPhotoPath(position);
                if (file != "")
                {
                    try
                    {
                        // Set before setStream so the broadcast that follows a successful call
                        // finds it true; the IOException path clears it again.
                        wallpaperPending = true;
                        try (InputStream inStream = getResources().getAssets().open(file))
                        {
                            // The following call will raise a WALLPAPER_CHANGED broadcast on success
                            WallpaperManager.getInstance(Gallery193602_Content.this).setStream(inStream);
                        }
                    } catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else
                setWallpaperViaChooser(position);
        }
    }

    private void setWallpaperViaChooser(int position)
    {
        if (wallpaperAvailable)
        {
            String file = getPhotoPath(position);
            if (file != "")
            {
                Uri path = exportPhotoUri(position, wallpaperAvailable);

                // Other apps are given a MediaStore content URI rather than the file URI.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(path.getPath()));
                if (mediaStoreUri != null)
                {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaStoreUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the content URI; the chooser
                    // runs in a new task.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // No activity can handle this
                        if (WallpaperFallback.hasFallback())
                        {
                            // When no app can take the chooser intent, WallpaperFallback is tried
                            // first, and only without it is the asset streamed straight to
                            // WallpaperManager.
                            WallpaperFallback.runFallback(this);
                        }
                        else
                        {
                            // Fall back to setting the wallpaper directly
                            try
                            {
                                if (file != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        try (InputStream inStream = getResources().getAssets().open(file))
                                        {
                                            // The following call will raise a WALLPAPER_CHANGED broadcast on success
                                            WallpaperManager.getInstance(Gallery193602_Content.this).setStream(inStream);
                                        }
                                    } catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content URI from the _ID, e.g. id 42 gives the external images URI ending in "/42". Without
     * a match an existing file is inserted as a new row and the insert URI is returned; otherwise
     * null. The cursor is closed on every path.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        Uri filePathUri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            filePathUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            filePathUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null)
            cursor.close();

        return filePathUri;
    }

    private String getPhotoPath(int position)
    {
        // Yields an empty path for positions outside the array, e.g. position 0 with files[0]
        // "a.jpg" gives "Gallery193602/gallery_0/a.jpg", relative to the assets root.
        String file = "";

        String[] files = getResources().getStringArray(R.array.Gallery193602_photo_files);

        if ((position >= 0) && (position < files.length))
        {
            if (files[position] != "")
                file = "Gallery193602/gallery_0/"   + files[position];
        }

        return file;
    }


    @SuppressWarnings("deprecation")
    private Uri exportPhotoUri(int position, boolean isWallpaper)
    {
        File saveFile = null;
        Uri saveFileUri = null;

        String file = getPhotoPath(position);
        if (file != "")
        {
            Uri path = Uri.parse(file);
            if (path != null)
            {
                // The last segment of the asset path is the bare file name, e.g. "a.jpg".
                String fileName = path.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports are renamed to "wallpaper" with the original extension, e.g.
                // "a.png" becomes "wallpaper.png"; other exports keep their own name.
                if (isWallpaper)
                {
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if ((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // Where does the photo get saved to?
                File dir;
                // API 8 and above use the public pictures directory; older versions build the same
                // layout under the external storage root, and the subfolder is created if missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pink Wallpaper");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pink Wallpaper");

                if (!dir.exists())
                    dir.mkdirs();

                String destPath = dir.getAbsolutePath();
                if (destPath != null)
                {
                    destPath = buildUniqueFilePath(destPath, fileName, extension);
                }

                if (destPath != null)
                {
                    saveFileUri = Uri.parse(destPath);
                    if (saveFileUri != null)
                        saveFile = new File(saveFileUri.getPath());
                }

                if (saveFile != null)
                {
                    try
                    {
                        // Copy the asset into the file
                        copyAssetToFile(getResources().getAssets().openFd(file), saveFile);

                        // Tell the media scanner about the new file so that it is immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveFileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // No partial file is left behind to be offered as the wallpaper.
                        saveFile.delete();
                    }
                }
            }
        }

        return saveFileUri;
    }

    private static String buildUniqueFilePath(String dir, String fileName, String extension)
    {
        String file = fileName + extension;
        File outFile = new File(dir, file);
        int index = 1;

        while (outFile.exists())
        {
            file = fileName + index + extension;
            outFile = new File(dir, file);
            index++;
        }

        return "file://" + dir + File.separator + file;
    }

    /**
     * Copies through buffered streams in 8 KB reads until end of stream; copy and close failures
     * are printed and rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            int length;
            inStream = new BufferedInputStream(assetFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((length = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, length);
            }
        }
        catch (IOException e) { e.printStackTrace(); throw e; }
        finally
        {
            try
            {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState read
        // back.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // onCreate has already read this key; it is read again here with the same default of true.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected final String getScreenName()
    {
        return "Photo";
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
