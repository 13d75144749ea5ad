/*
 * Registers SVG support with Glide: InputStream data can be decoded into an SVG, and the SVG can
 * then be transcoded into a PictureDrawable for display.
 */
package com.fenlalio.android.utils;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import app.analytics.SvgStreamDecoder;
import app.ripl.helpers.SvgDrawableTranscoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

public class RiplGlideAppModule extends AppGlideModule {
	@Override
	public final void registerComponents(Context context, Glide glide, Registry registry) {
		// Registers SvgDrawableTranscoder as the transcoder into PictureDrawable.
		registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
		// Appending places this decoder after any InputStream decoders already in the
		// legacy_append bucket, so Glide tries those first.
		registry.append("legacy_append", InputStream.class, SVG.class, new SvgStreamDecoder());
	}
}
