/*
 * Turns an SVG that Glide has already decoded into a PictureDrawable, so Glide can show it like
 * any other drawable.
 */
package app.ripl.helpers;

import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * Glide transcoder that renders a decoded SVG into a PictureDrawable (registered by RiplGlideAppModule).
 */
public final class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        // The options are not read, so the result depends only on the decoded SVG.
        SVG svg = toTranscode.get();
        // renderToPicture records the SVG's drawing into a Picture. SimpleResource only wraps the
        // drawable and frees nothing when it is recycled.
        return new SimpleResource<>(new PictureDrawable(svg.renderToPicture()));
    }
}
