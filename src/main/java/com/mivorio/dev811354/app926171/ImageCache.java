package com.mivorio.dev811354.app926171;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image cache: decoded assets, held by asset path within an eighth of the memory the
 * app may use.
 */
public final class ImageCache
{
	private static ImageCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable)
		{
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageCache(context);
		}

		return instance;
	}

	/**
	 * Returns the cached drawable at once, or null after handing the decoding to the task, which
	 * runs in the background.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ThumbnailLoadTask task)
	{
		BitmapDrawable drawable = cache.get(assetPath);

		if (drawable == null)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		}

		return drawable;
	}

	/**
	 * Decodes the asset and caches it. Null when the asset can't be read or decoded.
	 */
	BitmapDrawable decode(String assetPath)
	{
		try (InputStream in = context.getAssets().open(assetPath))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);

			if (bitmap == null)
			{
				return null;
			}

			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			cache.put(assetPath, drawable);
			return drawable;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
