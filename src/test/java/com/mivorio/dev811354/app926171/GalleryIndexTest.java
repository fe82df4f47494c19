/*
 * Launches the gallery's start screen and works its photo grid as a user would. A tap must open
 * the viewer at that photo. Share hands the asset out through FileAssetProvider. Set as wallpaper
 * asks for storage permission, after a rationale dialog when one is due. It then saves a copy
 * under Pictures, has it scanned and inserted into the media store, and offers a set-as chooser.
 * The static helpers serve PhotoViewerTest too.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest
{
	/**
	 * The permission set that the screen requests and that the tests hand back in
	 * onRequestPermissionsResult.
	 */
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	static File saved(String name)
	{
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pink Wallpaper"), name);
	}

	private Application app;
	private Gallery193602 activity;
	private RecyclerView recycler;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Replaced before launch so the screen's media store inserts land in the resolver's
		// record.
		plainMediaStore();
		activity = (Gallery193602) StartTest.launch();
		recycler = activity.findViewById(R.id.recycler);
	}

	/** Robolectric's own media provider takes no _data on insert; without it the resolver records inserts. */
	static void plainMediaStore()
	{
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	private ContextMenuBuilder contextMenu(int cell)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Builds the menu as a long press would; getChildAt counts visible children, so while the
		// list sits at its top, as after launch, cell 0 is photo_1, cell 1 photo_2 and so on.
		recycler.getChildAt(cell).createContextMenu(menu);
		return menu;
	}

	/** Checks the saved copy, the media scan and the "set as" chooser that the wallpaper flow ends in. */
	static void assertSavedAndOffered(Application app, Intent chooser, String name, String asset) throws Exception
	{
		File saved = saved(name);
		assertArrayEquals(StartTest.asset(asset), StartTest.read(new FileInputStream(saved)));
		// The scan must be the last broadcast sent, and must point at the saved file as a file
		// URI.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + saved.getAbsolutePath(), scan.getDataString());

		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The set-as target is a media store row under the external images URI, and the last
		// recorded insert carries the copy's path as DATA.
		assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		assertEquals(saved.getAbsolutePath(), resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues().get(MediaStore.Images.Media.DATA));
	}

	@Test
	public void tapOpensViewerAtThatPhoto()
	{
		recycler.getChildAt(2).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery193602_Content.class.getName(), started.getComponent().getClassName());
		// The tapped cell's position travels as index_position, with CLEAR_TOP set.
		assertEquals(2, started.getIntExtra("index_position", -1));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Building the viewer from that very intent shows the extra is honoured: the pager opens
		// at page 2.
		Gallery193602_Content viewer = Robolectric.buildActivity(Gallery193602_Content.class, started).setup().get();
		assertEquals(2, viewer.pager.getCurrentItem());
	}

	@Test
	public void longPressShareOffersAssetThroughProvider()
	{
		ContextMenuBuilder menu = contextMenu(1);
		assertEquals("Photo", menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		assertEquals("Share", menu.getItem(1).getTitle().toString());

		assertTrue(activity.onContextItemSelected(menu.getItem(1)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// Cell 1 maps to photo_2; the URI is the provider authority followed by the asset path.
		assertEquals(Uri.parse("content://com.mivorio.dev811354.app926171.provider.FileAssetProvider/Gallery193602/gallery_0/photo_2.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void longPressWallpaperAsksPermissionThenSavesAndOffersSetAs() throws Exception
	{
		MenuItem wallpaper = contextMenu(0).getItem(0);
		activity.onContextItemSelected(wallpaper);
		// Without the permission the item first requests it, with request code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Pops whatever the request started, so the null check after the denial sees only what
		// follows it.
		shadowOf(activity).getNextStartedActivity();

		activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		// A denial saves nothing and starts nothing.
		assertFalse(saved("").exists() && saved("").list().length > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The grant is recorded on the application too, so checks made after the callback agree
		// with the result.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		// The first copy takes wallpaper.jpg and holds cell 0's photo_1.
		assertSavedAndOffered(app, shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "Gallery193602/gallery_0/photo_1.jpg");

		// Granted now, so the next one is saved at once, under the next free name.
		activity.onContextItemSelected(contextMenu(2).getItem(0));
		// wallpaper.jpg exists by now, so cell 2's photo_3 becomes wallpaper1.jpg.
		assertSavedAndOffered(app, shadowOf(activity).getNextStartedActivity(), "wallpaper1.jpg", "Gallery193602/gallery_0/photo_3.jpg");
	}

	@Test
	public void rationaleDialogRequestsPermissionOnlyFromItsPositiveButton()
	{
		// With a rationale due, the item shows a dialog instead of requesting.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onContextItemSelected(contextMenu(0).getItem(0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs anything the click posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		activity.onContextItemSelected(contextMenu(0).getItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutSetAsAppTheWallpaperIsSetDirectlyAndOnlyItsChangeIsToasted()
	{
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checks on, starting an intent that nothing resolves fails; with no set-as
		// app or picker registered, the wallpaper is set directly.
		shadowOf(app).checkActivities(true);
		activity.onContextItemSelected(contextMenu(3).getItem(0));
		// Cell 3 is photo_4, 300 px wide, now the system wallpaper.
		assertEquals(300, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

		// A second change broadcast adds no toast, so only the first change is announced.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
