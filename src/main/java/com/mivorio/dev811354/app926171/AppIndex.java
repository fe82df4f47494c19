package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * The app's list of screens (R.array.activity_000_classes) and the options items that lead
 * between them.
 */
final class AppIndex
{
	/**
	 * The activity's position among the screen names, which are class names without the package,
	 * or -1 when it is not listed.
	 */
	static int getIndex(Activity activity)
	{
		String[] names = activity.getResources().getStringArray(R.array.activity_000_classes);

		for (int i = 0; i < names.length; ++i)
		{
			if (activity.getClass().getName().equals(activity.getPackageName() + "." + names[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * The photos item goes back to the app's start screen. Other items are left to the caller.
	 */
	static boolean handleOptionsItem(Activity activity, MenuItem item)
	{
		if (item.getItemId() != R.id.photos)
		{
			return false;
		}

		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Navigator.start(activity, intent);
		return true;
	}
}
