package com.fenlalio.android.utils;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import app.analytics.SvgStreamDecoder;
import app.ripl.helpers.AppHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import e5.a_2;

import java.io.InputStream;

import m5.f_2;

public class RiplGlideAppModule extends a_2 {
	@Override
	public final void b(Context context, Glide glide, Registry registry) {
		// Registers AppHelpers as the transcoder into PictureDrawable.
		registry.register(f_2.class, PictureDrawable.class, new AppHelpers());
		// Appends SvgStreamDecoder for InputStream sources in Glide's "legacy_append" bucket.
		registry.c(new SvgStreamDecoder(), InputStream.class, f_2.class, "legacy_append");
	}
}
