package com.mivorio.dev811354.app926171;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Prefers ARGB_8888, four bytes per pixel, when Glide decodes images.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a
{
    public GlideConfiguration()
    {
        super();
    }

    @Override
    public final void a(GlideBuilder builder)
    {
        // Force decoding to ARGB_8888
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
