/*
 * Opens the photo viewer at a chosen index and inspects its pages through the pager adapter's
 * fragment references. The tests cover each page's title, caption and decoded photo, and the
 * captions toggle across live pages and recreation. They also cover sharing from both menus, the
 * wallpaper flow with its permission request, the system picker used when no set-as app exists,
 * and the removal of wallpaper items where setting one is not allowed. Saved copies are checked
 * with GalleryIndexTest's helpers.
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	private Application app;
	private ActivityController<Gallery193602_Content> controller;
	private Gallery193602_Content viewer;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Replaced so the wallpaper flow's media store insert is recorded for
		// assertSavedAndOffered.
		GalleryIndexTest.plainMediaStore();
	}

	private void open(int index)
	{
		Intent intent = new Intent(app, Gallery193602_Content.class).putExtra("index_position", index);
		controller = Robolectric.buildActivity(Gallery193602_Content.class, intent).setup();
		viewer = controller.get();
	}

	private View page(int position)
	{
		// Reads the fragment through its weak reference, so the page must still be held by the
		// pager; at index 1 the default one-page margin keeps pages 0 to 2.
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private Menu optionsMenu()
	{
		Menu menu = new MenuBuilder(viewer);
		viewer.onCreateOptionsMenu(menu);
		return menu;
	}

	private ContextMenuBuilder photoContextMenu()
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
		// The photo view is registered for the context menu when its page is made.
		page(viewer.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
		return menu;
	}

	private void assertPage(int position, String title, String caption, int photoWidth) throws Exception
	{
		View page = page(position);
		assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals(caption, ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		AspectRatioImageView photo = page.findViewById(R.id.photo);
		// The tag is cleared only once a drawable is set, from the cache at once or later by the
		// load task, so waiting on it avoids reading an empty image.
		StartTest.waitFor(() -> photo.getTag() == null);
		// The intrinsic width of the decoded bitmap, for example 240 for Sea on page 1 and 300 for
		// Sunset on page 3.
		assertEquals(photoWidth, photo.getDrawable().getIntrinsicWidth());
	}

	private int captionVisibility(int position)
	{
		return page(position).findViewById(R.id.photo_caption).getVisibility();
	}

	@Test
	public void pagesShowTheirPhotoTitleAndCaption() throws Exception
	{
		open(1);
		assertEquals(1, viewer.pager.getCurrentItem());
		assertPage(1, "Sea", "The sea on a calm day.", 240);

		viewer.pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(3, "Sunset", "The sun going down.", 300);
	}

	@Test
	public void captionsToggleOnLivePagesAndSurviveRecreation()
	{
		open(1);
		// Turning captions off hides them on every page already made, not only the current one.
		viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.captions));
		for (int position = 0; position <= 2; position++)
		{
			assertEquals(View.GONE, captionVisibility(position));
		}

		// Recreation builds a new activity whose pages must still start hidden, including page 3,
		// which is made only afterwards.
		controller.recreate();
		viewer = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(1));
		viewer.pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(3));

		// Turning captions back on reaches the current page and its neighbour alike.
		viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.captions));
		assertEquals(View.VISIBLE, captionVisibility(3));
		assertEquals(View.VISIBLE, captionVisibility(2));
	}

	@Test
	public void shareSendsACopyThroughTheFileProvider() throws Exception
	{
		open(2);
		Menu menu = optionsMenu();
		assertEquals(R.id.share, menu.getItem(menu.size() - 1).getItemId());
		// Sharing from the options menu and then from the photo's context menu queues two
		// choosers, read in turn below.
		viewer.onOptionsItemSelected(menu.findItem(R.id.share));
		ContextMenuBuilder contextMenu = photoContextMenu();
		assertEquals("Share", contextMenu.getItem(1).getTitle().toString());
		viewer.onContextItemSelected(contextMenu.getItem(1));

		for (int i = 0; i < 2; i++)
		{
			Intent chooser = shadowOf(viewer).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The stream comes from the app's file provider, not FileAssetProvider, and holds
			// photo_3, the photo at index 2.
			assertEquals("com.mivorio.dev811354.app926171.provider", stream.getAuthority());
			assertArrayEquals(StartTest.asset("Gallery193602/gallery_0/photo_3.jpg"), StartTest.read(app.getContentResolver().openInputStream(stream)));
		}
	}

	@Test
	public void wallpaperAsksPermissionThenSavesAndOffersSetAs() throws Exception
	{
		open(3);
		viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// Pops what the request started so the null check after the denial looks at a clean queue.
		shadowOf(viewer).getNextStartedActivity();

		viewer.onRequestPermissionsResult(2, GalleryIndexTest.STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(GalleryIndexTest.saved("wallpaper.jpg").exists());
		assertNull(shadowOf(viewer).getNextStartedActivity());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		viewer.onRequestPermissionsResult(2, GalleryIndexTest.STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
		// Page 3 holds photo_4; the first copy is wallpaper.jpg.
		GalleryIndexTest.assertSavedAndOffered(app, shadowOf(viewer).getNextStartedActivity(), "wallpaper.jpg", "Gallery193602/gallery_0/photo_4.jpg");

		// Now granted, the context menu's wallpaper item saves at once, as wallpaper1.jpg.
		viewer.onContextItemSelected(photoContextMenu().getItem(0));
		GalleryIndexTest.assertSavedAndOffered(app, shadowOf(viewer).getNextStartedActivity(), "wallpaper1.jpg", "Gallery193602/gallery_0/photo_4.jpg");
	}

	@Test
	public void withoutSetAsAppTheSystemPickerOpens()
	{
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checks on, unresolved intents fail; the picker registered below answers
		// ACTION_SET_WALLPAPER in the default category, which implicit starts require.
		shadowOf(app).checkActivities(true);
		ComponentName picker = new ComponentName("com.example.wallpapers", "Picker");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		open(0);

		viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
		// The picker takes over, so the viewer sets no wallpaper itself.
		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void wallpaperItemsAreGoneWhereSettingItIsNotAllowed()
	{
		// Disallowing wallpaper makes both menus drop their wallpaper item.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		open(0);
		assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
		ContextMenuBuilder contextMenu = photoContextMenu();
		assertEquals(1, contextMenu.size());
		assertEquals("Share", contextMenu.getItem(0).getTitle().toString());
	}
}
