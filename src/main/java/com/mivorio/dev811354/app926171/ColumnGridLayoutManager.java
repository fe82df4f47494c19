/*
 * Grid layout manager that raises its column count to suit the RecyclerView's width. setSpanCount
 * stores a minimum. On attach, computeSpanCount picks a count at or above that minimum and applies
 * it only to the superclass. If the view has no width yet, a one-shot layout listener repeats the
 * calculation after layout. The RecyclerView is held weakly and only between attach and detach.
 */
package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    // Defaults to null with weak reference so that it does not prevent GC
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
	/**
	 * Minimum column count from the last setSpanCount call, and the starting point of every
	 * computation.
	 */
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	public void setSpanCount(int spanCount)
	{
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view)
	{
		super.onAttachedToWindow(view);

		recyclerRef = new WeakReference<>(view);

		// The computed count goes to the superclass alone, so the stored minimum stays as set.
		super.setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);

		recyclerRef = new WeakReference<>(null);
	}

	protected final class SpanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanLayoutListener(RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout()
		{
			// The listener removes itself before recomputing, so each registration fires once;
			// below API 16 only the older removal method exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else
			{
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			// Find out how many columns we can have
			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
		}
	}

	protected final int computeSpanCount(int minCols)
	{
		RecyclerView recycler = recyclerRef.get();

		if (recycler == null)
		{
			return minCols;
		}

		if (recycler.getWidth() == 0)
		{
			// A width of 0 means the view has not been laid out yet, so the minimum is used now
			// and the count is recomputed after the next layout.
			recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SpanLayoutListener(recycler));
			return minCols;
		}

		Context context = recycler.getContext();

		if (DeviceUtils.isColumnSizingEnabled(context))
		{
			// Pick the column count whose column width is closest to the target size
			final int targetSize = DeviceUtils.getReferenceWidth(context) / minCols;

			int currentDiff;
			int lastDiff = Integer.MAX_VALUE;

			int layoutWidth = recycler.getWidth();
			int bestCount = minCols;
			int bestDiff = Integer.MAX_VALUE;
			// At most nine counts are tried, starting at the minimum.
			int maxCols = minCols + 9;

			for (int i = minCols; i < maxCols; ++i)
			{
				currentDiff = Math.abs((layoutWidth / i) - targetSize);
				if (currentDiff < bestDiff)
				{
					bestCount = i;
					bestDiff = currentDiff;
				}
				else
				{
					// Column width falls as the count rises, so a rising gap ends the search, e.g.
					// width 2000 and target 400: 3 gives 266, 4 gives 100, 5 gives 0, 6 gives 67,
					// so 5 is returned.
					if (currentDiff > lastDiff)
					{
						return bestCount;
					}
				}

				lastDiff = currentDiff;
			}

			return bestCount;
		}

		return minCols;
	}
}
