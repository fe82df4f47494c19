/*
 * Tests the app's custom widgets and Glide setup under Robolectric, each against a plain Activity.
 * measure builds an AspectRatioImageView from attributes, gives it a 200x100 drawable with
 * padding, and measures it with exact specs. The other tests cover how a ColumnGridLayoutManager
 * picks its span count, how a DetachingRecyclerView behaves on detach, how a checkbox preference's
 * title wraps, and which Glide module the manifest declares.
 */
package com.mivorio.dev811354.app926171;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Measures a 200x100 drawable in the given area; returns width and height. */
	private int[] measure(String fit, int width, int height, int parentWidth)
	{
		Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fit, fit);
		// A parentWidth of 0 leaves the ancestor attributes unset. A positive value ties the view
		// to the ancestor with id pager at half that ancestor's width.
		if (parentWidth > 0)
		{
			attrs.addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5");
		}
		AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(200);
		drawable.setIntrinsicHeight(100);
		view.setImageDrawable(drawable);
		// The 10 px padding on each side puts 20 px of each measured dimension outside the image,
		// as the expected values below include.
		view.setPadding(10, 10, 10, 10);

		FrameLayout parent = new FrameLayout(activity);
		parent.setId(R.id.pager);
		parent.setLayoutParams(new ViewGroup.LayoutParams(parentWidth, 1000));
		parent.addView(view);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
	}

	@Test
	public void aspectRatioImageViewFitsItsDrawable()
	{
		// Inside the padding: width 300 gives height 150; height 150 gives width 300.
		assertEquals(170, measure("width", 320, 900, 0)[1]);
		// Fitting by height, 170 - 20 = 150 px of height gives 300 px of width at the drawable's
		// 2:1 ratio, and 320 with padding.
		assertEquals(320, measure("height", 900, 170, 0)[0]);
		// Both: the smaller scale wins.
		int[] both = measure("width|height", 320, 320, 0);
		// Inside the padding the area is 300x300. The width allows a scale of 1.5 and the height a
		// scale of 3, so 1.5 wins: 300x150, or 320x170 with padding.
		assertEquals(320, both[0]);
		assertEquals(170, both[1]);
		// The ancestor caps the width at 1000 * 0.5 - 20 = 480 inside the padding.
		int[] capped = measure("width|height", 800, 800, 1000);
		// The capped 480 px width gives a 240 px height, so the view measures 500x260 with
		// padding.
		assertEquals(500, capped[0]);
		assertEquals(260, capped[1]);
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void columnGridPicksTheColumnsOnceAfterTheFirstLayout()
	{
		RecyclerView recycler = new RecyclerView(activity);
		// The 2 passed here is the span count until the first layout.
		ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
		recycler.setLayoutManager(layoutManager);
		// The mdpi qualifier makes 1 dp equal 1 px, so the 1080dp screen and the 1600 px width are
		// compared in the same units.
		activity.setContentView(recycler, new ViewGroup.LayoutParams(1600, 100));
		assertEquals(2, layoutManager.getSpanCount());

		// Target 1080 / 2 = 540: at 1600 px, 3 columns of 533 come closest.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, layoutManager.getSpanCount());

		// Doubling the width and laying out again leaves the count at 3, because the columns are
		// picked only once.
		recycler.getLayoutParams().width = 3200;
		recycler.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, layoutManager.getSpanCount());

		// Attached again, it starts from the minimum of 2 once more: at 3200 px, 6 columns of 533.
		ViewGroup parent = (ViewGroup) recycler.getParent();
		parent.removeView(recycler);
		parent.addView(recycler);
		// The count is asserted right after addView, without idling the looper.
		assertEquals(6, layoutManager.getSpanCount());
	}

	@Test
	public void detachingRecyclerViewDropsItsAdapter()
	{
		DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
		recycler.setAdapter(new Gallery193602.PhotoAdapter(activity, 80, null));
		activity.setContentView(recycler);
		assertNotNull(recycler.getAdapter());
		((ViewGroup) recycler.getParent()).removeView(recycler);
		// Removing the view from its parent has cleared the adapter.
		assertNull(recycler.getAdapter());
	}

	@Test
	public void checkboxPreferenceTitleWraps()
	{
		TextView title = new TextView(activity);
		title.setId(android.R.id.title);
		// setSingleLine(true) limits the title to one line, so the MAX_VALUE checked below shows
		// that binding lifted the limit.
		title.setSingleLine(true);
		FrameLayout item = new FrameLayout(activity);
		item.addView(title);
		new CustomCheckboxPreference(activity).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));
		assertEquals(Integer.MAX_VALUE, title.getMaxLines());
	}

	@Test
	public void glideFindsTheConfigurationInTheManifest() throws Exception
	{
		// ManifestParser builds the GlideModules declared in the manifest's meta-data, and exactly
		// one is expected.
		List<GlideModule> modules = new ManifestParser(activity).parse();
		assertEquals(1, modules.size());
		GlideBuilder builder = new GlideBuilder(activity);
		modules.get(0).applyOptions(activity, builder);
		// decodeFormat is a private field, so it is read by reflection. getDeclaredField throws
		// NoSuchFieldException if Glide names the field differently.
		Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
		format.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
	}
}
