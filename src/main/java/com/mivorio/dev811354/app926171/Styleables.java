package com.mivorio.dev811354.app926171;

final class Styleables
{
	static final class Styleable
	{
		/**
		 * By index: 0 fit flags, 1 height ratio, 2 ancestor id, 3 width ratio (res/values/attrs.xml).
		 */
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
