/*
 * Starts the given intent from the given activity, passing it on unchanged.
 */
package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
final class Navigator
{
	static void start(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
