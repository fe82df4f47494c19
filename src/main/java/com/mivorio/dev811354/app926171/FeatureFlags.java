package com.mivorio.dev811354.app926171;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

final class FeatureFlags
{
	/**
	 * True when this device has no wallpaper or this user may not set it.
	 */
	static boolean isWallpaperBlocked()
	{
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * A chooser that shares a few words about the app.
	 */
	static Intent createShareIntent(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text));
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
