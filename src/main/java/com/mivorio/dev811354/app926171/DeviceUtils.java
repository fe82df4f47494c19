package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.util.DisplayMetrics;

final class DeviceUtils
{
	static boolean isColumnSizingEnabled(Context context)
	{
		return context.getResources().getBoolean(R.bool.column_sizing_enabled);
	}

	/**
	 * The screen's width in portrait, in pixels: its shorter side.
	 */
	static int getReferenceWidth(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
