/*
 * Sizes an image view to match its drawable's aspect ratio, optionally capped by a fraction of a
 * chosen ancestor's size. The constructor reads the fit bits, the ancestor id and the two ratios
 * from XML once. onMeasure first subtracts padding from the offered space. When an ancestor is
 * named and a ratio is not 1, it shrinks that space to the ancestor's scaled size. It then passes
 * super.onMeasure exact specs derived from the drawable's intrinsic size.
 */
package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean matchWidth;
	private final boolean matchHeight;
	/**
	 * Holds -1 when the attribute is absent, which turns the ancestor lookup off.
	 */
	private final int parentId;
	/**
	 * Share of the ancestor's width allowed, default 1.0; when both ratios are 1.0 the ancestor is
	 * never consulted, even if parentId is set.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressWarnings("SameParameterValue")
	public AspectRatioImageView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defaultStyle, 0);

		// Attribute indices within the AspectRatioImageView styleable
		matchWidth = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 1) == 1;
		// Flags share the fit attribute as bits: 1 fits width, 2 fits height, and 3 does both.
		matchHeight = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 2) == 2;
		parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();

		// Uses the spec's size whatever its mode, so an UNSPECIFIED spec of 0 leaves a negative
		// area once padding is subtracted.
		double widthSafeArea = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double heightSafeArea = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		// Check if we should look for a parent
		if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
		{
			// Walks up the ancestors to the first one whose id matches; if none matches, the safe
			// areas stay as measured.
			View v = (View) this.getParent();
			while (v != null)
			{
				if (v.getId() == parentId)
				{
					ViewGroup.LayoutParams params = v.getLayoutParams();

					if (params != null)
					{

						// A fixed layout width wins; a match_parent, wrap_content or 0 width falls
						// back to the last measured width, e.g. measured 1000, ratio 0.5, padding
						// 20 gives 480.
						double maxWidth = (params.width > 0
								? params.width * widthRatio - horizontalPadding
								: v.getMeasuredWidth() * widthRatio - horizontalPadding);

						double maxHeight = (params.height > 0
								? params.height * heightRatio - verticalPadding
								: v.getMeasuredHeight() * heightRatio - verticalPadding);

						// Limits can only shrink the area, never enlarge it, and a non-positive
						// limit is ignored.
						if (maxWidth > 0 && widthSafeArea > maxWidth)
						{
							widthSafeArea = maxWidth;
						}

						if (maxHeight > 0 && heightSafeArea > maxHeight)
						{
							heightSafeArea = maxHeight;
						}
					}

					break;
				}

				v = (View) v.getParent();
			}
		}

		Drawable drawable = getDrawable();

		if (drawable != null)
		{
			if (matchWidth && matchHeight)
			{
				double drawableWidth = drawable.getIntrinsicWidth();
				double drawableHeight = drawable.getIntrinsicHeight();

				if (drawableWidth > 0 && drawableHeight > 0)
				{
					// Takes the smaller scale so the drawable fits both ways, e.g. area 400x300
					// and drawable 200x100 give scales 2 and 3, so 2 and a 400x200 image; Math.abs
					// turns a negative area into a positive scale.
					double scale = Math.min(Math.abs(widthSafeArea / drawableWidth), Math.abs(heightSafeArea / drawableHeight));

					// Adding .5 before the int cast rounds positive sizes to the nearest pixel.
					int width = horizontalPadding + (int) (drawableWidth * scale + .5);
					int height = verticalPadding + (int) (drawableHeight * scale + .5);

					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				}
				else
				{
					// Can't compute size
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchWidth)
			{
				double drawableWidth = drawable.getIntrinsicWidth();

				if (drawableWidth > 0)
				{
					// Width stays as offered and height follows the ratio, e.g. area width 300
					// with a 200x100 drawable gives 150 plus vertical padding.
					int height = verticalPadding + (int) (widthSafeArea * drawable.getIntrinsicHeight() / drawableWidth + .5);

					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				}
				else
				{
					// Unable to compute size, perhaps it just hasn't loaded yet.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchHeight)
			{
				double drawableHeight = drawable.getIntrinsicHeight();

				if (drawableHeight > 0)
				{
					// Mirror of the width case: height stays as offered and width is scaled from
					// the drawable's width-to-height ratio.
					int width = horizontalPadding + (int) (heightSafeArea * drawable.getIntrinsicWidth() / drawableHeight + .5);

					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
				else
				{
					// Unable to compute size, perhaps it just hasn't loaded yet.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			// Unable to compute size, perhaps it just hasn't loaded yet.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
