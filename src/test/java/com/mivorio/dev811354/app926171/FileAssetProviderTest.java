/*
 * Queries and opens FileAssetProvider URIs through the application's ContentResolver, comparing
 * the returned name, size, type and bytes with the packaged asset, and checks how a path with no
 * asset answers.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider as another app reaches it, through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	/**
	 * The provider's authority; the path after it is the asset's path within the app's assets.
	 */
	private static final String BASE = "content://com.mivorio.dev811354.app926171.provider.FileAssetProvider/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesAnAssetWithItsNameSizeAndType() throws Exception
	{
		Uri uri = Uri.parse(BASE + "Gallery193602/gallery_0/photo_1.jpg");
		byte[] asset = StartTest.asset("Gallery193602/gallery_0/photo_1.jpg");

		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			cursor.moveToFirst();
			assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// SIZE must equal the asset's byte count, and the opened stream must yield those same
			// bytes.
			assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		}
		assertArrayEquals(asset, StartTest.read(resolver.openInputStream(uri)));
		// getType must agree with the cursor's MIME_TYPE column.
		assertEquals("image/jpeg", resolver.getType(uri));
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened()
	{
		Uri uri = Uri.parse(BASE + "Gallery193602/gallery_0/missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// A missing asset yields a row without any SIZE column, rather than a row holding an
			// empty size.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}

		try
		{
			resolver.openInputStream(uri);
			fail();
		}
		catch (FileNotFoundException e)
		{
			// The exact message of the FileNotFoundException is asserted.
			assertEquals("Unable to open file: " + uri, e.getMessage());
		}
	}
}
