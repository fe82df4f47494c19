/*
 * Glide module that sets Glide's decode format to prefer ARGB_8888, four bytes per pixel with
 * alpha, and registers no extra components; Glide calls applyOptions while building its instance.
 */
package com.mivorio.dev811354.app926171;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    public GlideConfiguration()
    {
        super();
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Force decoding to ARGB_8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
