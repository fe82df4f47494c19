/*
 * Runs a small dashboard subclass under Robolectric, with its action bar and content ad switched
 * per run. One test selects each options item and checks what it starts; the other checks bar
 * visibility, the resolved screen index and the content ad layout for both settings.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen of the app is a dashboard yet, so a small one stands in.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest
{
	/**
	 * Public and static so Robolectric can build it by reflection without an outer instance.
	 */
	public static class Screen extends DashboardActivity
	{
		/**
		 * Static because Robolectric builds the screen itself; start sets these before each build.
		 */
		static boolean hideBar;
		static boolean contentAd;

		@Override protected boolean hidesActionBar() { return hideBar; }
		@Override protected boolean hasContentAd() { return contentAd; }
		@Override protected boolean isAdsEnabled() { return contentAd; }
		@Override public String[] getActivityClassNames() { return getDashboardClassNames(); }
		@Override protected String getActivityTitle() { return "Dashboard"; }
		@Override protected void setContentLayout() { setContentView(R.layout.photo_index_main); }
		@Override protected String getScreenName() { return "Dashboard"; }
		/**
		 * The second entry has the form getClass().getName() takes after the package, so the
		 * screen finds itself at position 1.
		 */
		@Override public String[] getDashboardClassNames() { return new String[] {"Gallery193602", "DashboardActivityTest$Screen"}; }
	}

	private Screen start(boolean hideBar, boolean contentAd)
	{
		Screen.hideBar = hideBar;
		Screen.contentAd = contentAd;
		return Robolectric.buildActivity(Screen.class).setup().get();
	}

	@Test
	public void menuSharesTheAppAndLeadsBackToThePhotos()
	{
		Screen screen = start(false, false);
		Menu menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals(R.id.photos, menu.getItem(0).getItemId());
		assertEquals(R.id.share, menu.getItem(1).getItemId());

		assertTrue(screen.onOptionsItemSelected(menu.getItem(1)));
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		assertTrue(screen.onOptionsItemSelected(menu.getItem(0)));
		Intent photos = shadowOf(screen).getNextStartedActivity();
		// The photos item relaunches the package's launch screen, Gallery193602, with CLEAR_TOP
		// set.
		assertEquals(Gallery193602.class.getName(), photos.getComponent().getClassName());
		assertTrue((photos.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertFalse(screen.onOptionsItemSelected(menu.add(Menu.NONE, 1, Menu.NONE, "other")));
	}

	@Test
	public void shownBarResolvesTheScreenIndexAndContentAdTakesItsSlot()
	{
		Screen screen = start(false, true);
		assertTrue(screen.getSupportActionBar().isShowing());
		// With the bar shown the expected index is 1, this screen's position in
		// getDashboardClassNames.
		assertEquals(1, screen.selectedIndex);
		// With a content ad the content ad layout is expected GONE, and VISIBLE without one.
		assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());

		screen = start(true, false);
		assertFalse(screen.getSupportActionBar().isShowing());
		// With the bar hidden no index is resolved, which reads as -1.
		assertEquals(-1, screen.selectedIndex);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contentAdLayout).getVisibility());
	}
}
