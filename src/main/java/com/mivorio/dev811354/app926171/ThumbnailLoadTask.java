package com.mivorio.dev811354.app926171;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset through the ImageCache. The image is set only while the view's tag still
 * holds this path, since a recycled view may have been asked for another one meanwhile; the tag is
 * cleared once it is set.
 */
public class ThumbnailLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable>
{
	// Held weakly so that a pending load does not keep a closed screen's views alive
	private final WeakReference<ImageView> viewRef;
	private final String path;

	public ThumbnailLoadTask(ImageView view, String path)
	{
		this.viewRef = new WeakReference<>(view);
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches)
	{
		return caches[0].decode(path);
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		ImageView view = viewRef.get();

		if (drawable != null && view != null && path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
