/*
 * Content provider that serves bundled assets, using the URI path minus its leading slash as the
 * asset name. query returns one row with the name, an optional size, a fixed JPEG MIME type and a
 * data column. The open methods return AssetManager.openFd descriptors and turn any IOException
 * into FileNotFoundException with a localized message. Insert, update and delete change nothing.
 */
package com.mivorio.dev811354.app926171;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set in onCreate, which the platform calls before the other provider methods.
	 */
	private AssetManager assetManager;

	@Override
	public boolean onCreate()
	{
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		long length = 0;

		// Dropping the first character turns a path such as "/images/a.jpg" into the asset name
		// "images/a.jpg".
		String fileName = uri.getPath().substring(1);

		if (fileName != null)
		{
			try
			{
				// openFd works only for assets stored uncompressed in the package; otherwise it
				// throws, and length stays 0.
				AssetFileDescriptor afd = assetManager.openFd(fileName);

				if (afd != null)
				{
					length = afd.getLength();

					try
					{
						afd.close();
					}
					catch (IOException ignore)
					{
					}
				}
			}
			catch (IOException ignore)
			{
			}
		}

		// When length is 0, whether the asset is missing, unreadable or empty, the SIZE column is
		// left out rather than reported as 0.
		String[] cols = (length == 0) ?
				new String[]
						{
								OpenableColumns.DISPLAY_NAME,
								MediaStore.MediaColumns.MIME_TYPE,
								MediaStore.MediaColumns.DATA
						} :
				new String[]
						{
								OpenableColumns.DISPLAY_NAME,
								OpenableColumns.SIZE,
								MediaStore.MediaColumns.MIME_TYPE,
								MediaStore.MediaColumns.DATA
						};

		MatrixCursor mc = new MatrixCursor(cols);

		if (length == 0)
		{
			// Display name and data both hold the URI's last path segment.
			mc.addRow(new Object[]
					{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}
		else
		{
			mc.addRow(new Object[]
					{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
		}

		return mc;

	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String fileName = uri.getPath().substring(1);

		if (fileName == null)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		try
		{
			// The returned descriptor belongs to the caller, who must close it.
			return assetManager.openFd(fileName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		String fileName = uri.getPath().substring(1);

		if (fileName == null)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		try
		{
			return assetManager.openFd(fileName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		// Every URI is typed as JPEG, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	private static String getErrorMessage(Uri uri)
	{
		// Builds the localized error text with the URI filled into the string resource.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
