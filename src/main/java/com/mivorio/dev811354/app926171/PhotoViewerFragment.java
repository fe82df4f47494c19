package com.mivorio.dev811354.app926171;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache)
	{
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);

		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer, container, false);

		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
		captionView = view.findViewById(R.id.photo_caption);
		captionView.setText(args.getString(CAPTION));
		captionView.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		ImageView photo = view.findViewById(R.id.photo);
		// A long press on the photo opens the screen's context menu.
		registerForContextMenu(photo);

		// A fragment that the pager restores was not made by newInstance.
		if (imageCache == null)
		{
			imageCache = ImageCache.getInstance(getContext());
		}

		String path = args.getString(ASSET_PATH);
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.loadDrawable(path, new ThumbnailLoadTask(photo, path));

		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}

		return view;
	}

	/**
	 * Keeps the state for when the view is made. An unforced call changes the caption only when the
	 * state changes; a forced one applies it again.
	 */
	public void setCaptionsVisible(boolean visible, boolean forceUpdate)
	{
		Bundle args = getArguments();

		if (!forceUpdate && args.getBoolean(CAPTIONS_VISIBLE) == visible)
		{
			return;
		}

		args.putBoolean(CAPTIONS_VISIBLE, visible);

		if (captionView != null)
		{
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
