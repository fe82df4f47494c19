/*
 * Base for dashboard screens, with subclasses choosing whether the action bar is hidden and
 * whether a content ad is shown. When the bar is visible, onCreate finds this class's position
 * among the dashboard class names. It then places the banner if the subclass wants one and tells
 * AdBanner the activity exists. The options menu adds a share action and hands other items to
 * AppIndex and then to the superclass.
 */
package com.mivorio.dev811354.app926171;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
	/**
	 * Position of this screen among the dashboard names, left at -1 when the bar is hidden or the
	 * class is not listed.
	 */
	int selectedIndex = -1;
	private ImageView headerImage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (hidesActionBar())
		{
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null)
			{
				actionBar.hide();
			}
		}
		else if (selectedIndex == -1)
		{
			String[] dashboardNames = getDashboardClassNames();

			String myName = this.getClass().getName();
			int found = -1;

			// Entries are matched as the package name, a dot, then the entry, against this class's
			// full name.
			String namePrefix = this.getPackageName() + ".";

			for (int i = 0; i < dashboardNames.length; ++i)
			{
				if (myName.equals(namePrefix + dashboardNames[i]))
				{
					found = i;
					break;
				}
			}

			selectedIndex = found;
		}

		if (hasContentAd())
		{
			// The banner is placed in the view with id contentAdLayout in this activity's layout.
			AdBanner.addToLayout(this, findViewById(R.id.contentAdLayout));
		}

		AdBanner.notifyActivityCreated();
	}

	protected abstract boolean hidesActionBar();
	protected abstract boolean hasContentAd();

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (headerImage != null)
		{
			headerImage.setImageDrawable(null);
			headerImage.setBackgroundDrawable(null);
			headerImage = null;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	//region Options Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();

		if (inflater != null)
		{
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		MenuItem mi;

		// Share is added in code after inflation and always shown as an action icon.
		mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (mi != null)
		{
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mi.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item)
	{
		int itemId = item.getItemId();

		if (itemId == R.id.share)
		{
			startActivity(FeatureFlags.createShareIntent(this));
			return true;
		}

		// The item counts as handled if AppIndex or the superclass accepts it, and AppIndex is
		// asked first.
		if (!AppIndex.handleOptionsItem(this, item) && !super.onOptionsItemSelected(item))
		{
			return false;
		}

		return true;
	}
	//endregion
}
