package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper: through the "set as" chooser, and, when no app takes
 * ACTION_ATTACH_DATA, through the system's wallpaper picker where there is one. The photo has
 * been saved to the pictures folder by then, so the picker can find it.
 */
final class WallpaperFallback
{
	static boolean useChooser()
	{
		return true;
	}

	static boolean hasFallback()
	{
		return picker().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	static void runFallback(Activity activity)
	{
		activity.startActivity(picker());
	}

	private static Intent picker()
	{
		return new Intent(Intent.ACTION_SET_WALLPAPER);
	}
}
