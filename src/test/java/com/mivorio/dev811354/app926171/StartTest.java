/*
 * Launches the app the way its launcher would, under Robolectric, and checks that the gallery's
 * title and four-column thumbnail grid appear. It waits for each thumbnail's image to finish
 * loading, then draws the whole window into a bitmap and writes it as a PNG. launch finds the
 * activity through the package manager's launch intent, and waitFor polls a condition while
 * running the main looper's queued work. read and asset load raw bytes from a stream or an app
 * asset.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and saves the first screen as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/** Starts the activity that the manifest names for MAIN/LAUNCHER. */
	static Activity launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name from the intent's component. asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before the test reads them.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the background work that it waits for has shown its result. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Gives up after 250 rounds of 20 ms, about 5 seconds. Sleeping lets background threads
		// make progress, and idle() runs the callbacks they post to the main thread.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked again after the loop, so a timeout fails the test rather than
		// passing silently.
		assertTrue(done.getAsBoolean());
	}

	static byte[] read(InputStream in) throws IOException
	{
		// Try-with-resources closes the caller's stream even if the copy throws.
		try (InputStream stream = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toByteArray();
		}
	}

	static byte[] asset(String path) throws IOException
	{
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	@Test
	public void launcherShowsThumbnailGrid() throws Exception
	{
		Activity activity = launch();
		assertTrue(activity instanceof Gallery193602);
		assertEquals("Gallery", activity.getTitle().toString());

		RecyclerView recycler = activity.findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(4, recycler.getChildCount());
		for (int i = 0; i < 4; i++)
		{
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(80, thumbnail.getLayoutParams().width);
			// The test treats a null tag as the sign that a thumbnail's load has finished, and
			// waits for each thumbnail in turn.
			waitFor(() -> thumbnail.getTag() == null);
			// The loaded image's intrinsic width matches the 80 px layout width checked above.
			assertEquals(80, thumbnail.getDrawable().getIntrinsicWidth());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG covers the whole window.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException if target/ does not exist.
		try (FileOutputStream out = new FileOutputStream(new File("target/first-screen.png")))
		{
			// PNG is lossless, so the quality value of 100 is ignored.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
