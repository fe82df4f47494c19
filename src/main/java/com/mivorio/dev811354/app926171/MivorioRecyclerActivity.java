package com.mivorio.dev811354.app926171;

import android.os.Bundle;

/**
 * Base of list screens. Their views are made as the screen is created.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * The app's screens, by class name without the package.
	 */
	public String[] getDashboardClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
