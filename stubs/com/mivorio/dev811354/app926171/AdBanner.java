package com.mivorio.dev811354.app926171;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: it shows no ad. Each ad slot
 * that a screen hands it is hidden, so that the screen's content takes its room.
 */
final class AdBanner
{
	static void addToLayout(Activity activity, LinearLayout layout)
	{
		hide(layout);
	}

	static void setup(Activity activity, LinearLayout layout)
	{
		hide(layout);
	}

	static void show(Activity activity, LinearLayout layout, AdConfig.AdSlot slot)
	{
		hide(layout);
	}

	static void notifyActivityCreated()
	{
	}

	static void refresh()
	{
	}

	private static void hide(LinearLayout layout)
	{
		if (layout != null)
		{
			layout.setVisibility(View.GONE);
		}
	}
}
