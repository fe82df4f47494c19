package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It applies the screen's theme before any view is made; initViews
 * sets the content layout, the title and the up arrow from what the screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(getThemeResource());
		super.onCreate(savedInstanceState);
	}

	protected void initViews()
	{
		setContentLayout();
		setTitle(getActivityTitle());

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
		}
	}

	protected abstract boolean isAdsEnabled();
	public abstract String[] getActivityClassNames();
	protected abstract String getActivityTitle();
	protected abstract void setContentLayout();
	protected abstract String getScreenName();

	/**
	 * The up arrow leads to the parent screen that the manifest names.
	 */
	protected boolean isNavigationEnabled()
	{
		return true;
	}

	protected boolean isCaptionsSupported()
	{
		return false;
	}

	protected int getThemeResource()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void refreshAdBanner()
	{
	}

	public static class AdHelper
	{
		/**
		 * The ad kind names the screen's ads; "none" means the screen shows none.
		 */
		public boolean isEnabled(Activity activity, String adKind)
		{
			return !"none".equals(adKind);
		}
	}
}
