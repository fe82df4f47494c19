package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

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
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets background decoding finish and its results reach the views. */
	static void settle(View root) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void launcherShowsThumbnailGrid() throws Exception
	{
		Activity activity = launch();
		assertTrue(activity instanceof Gallery193602);
		assertEquals("Gallery", activity.getTitle().toString());

		RecyclerView recycler = activity.findViewById(R.id.recycler);
		settle(recycler);
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(4, recycler.getChildCount());
		ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
		assertEquals(80, thumbnail.getLayoutParams().width);
		assertNull(thumbnail.getTag());
		assertEquals(80, thumbnail.getDrawable().getIntrinsicWidth());

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream(new File("target/first-screen.png")))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
