package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
	/**
	 * A page's fragment waiting to be shown; cleared once a page is selected.
	 */
	Fragment pendingFragment;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
