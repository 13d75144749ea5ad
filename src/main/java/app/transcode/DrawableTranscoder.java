/*
 * Plays two roles, depending on what its three Object fields hold. As a transcoder it picks a path
 * from the Drawable's runtime type. As a provider each field is a Factory, and their results build
 * an IconDrawable. Every field is cast where it is used, so a field of the wrong type fails with
 * ClassCastException only in the method that reads it.
 */
package app.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.icon.IconDrawable;

import app.factory.Factory;

import app.options.Options;

import app.resource.Resource;

import app.provider.Provider;

import app.bitmap.DrawableBitmapConverter;

import app.pool.BitmapPool;

import app.drawable.CustomDrawable;

public final class DrawableTranscoder implements ResourceTranscoder, Provider
{
    /**
     * transcode casts this field to a BitmapPool, while get casts it to a Factory that supplies
     * the Context.
     */
    public final Object bitmapPool;

	// transcodes Bitmap resources taken from BitmapDrawables
    public final Object bitmapTranscoder;

	// transcodes CustomDrawable resources
    public final Object drawableTranscoder;

    public DrawableTranscoder(final Object bitmapPool, final Object bitmapTranscoder, final Object drawableTranscoder)
    {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.drawableTranscoder = drawableTranscoder;
    }

	@Override
    public final Resource transcode(final Resource resource, final Options options)
    {
        Drawable drawable = (Drawable) resource.get();
        if ((drawable instanceof BitmapDrawable))
        {
            final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // The raw bitmap is first wrapped by DrawableBitmapConverter using the pool, so
            // bitmapTranscoder receives a Bitmap resource rather than the drawable.
            return (((ResourceTranscoder) this.bitmapTranscoder).transcode(DrawableBitmapConverter.create(bitmap, (BitmapPool) this.bitmapPool), options));
        }
        if ((drawable instanceof CustomDrawable))
        {
            // A CustomDrawable is handed on as the original, unchanged resource.
            return ((ResourceTranscoder)this.drawableTranscoder).transcode(resource, options);
        }
        // Any other Drawable subtype yields null.
        return null;
    }

    @Override
    public final Object get()
    {
        // The argument order differs from the field order: bitmapPool supplies the Context,
        // drawableTranscoder the Integer and bitmapTranscoder the String.
        return new IconDrawable((Context) ((Factory)this.bitmapPool).get(), (Integer) ((Factory)this.drawableTranscoder).get(), (String) ((Factory)this.bitmapTranscoder).get());
    }
}
