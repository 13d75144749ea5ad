/*
 * Wraps the stream's parsed SVG as a Glide resource, so Glide can decode SVG sources through it;
 * parse errors reach Glide as IOException.
 */
package app.analytics;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide decoder that parses an SVG document from a stream (registered by RiplGlideAppModule).
 */
public final class SvgStreamDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(InputStream source, Options options) {
        // Accepts every stream without peeking, so a non-SVG stream is rejected only when decode
        // fails to parse it.
        return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            // Width and height are ignored; the document keeps its own size.
            return new SimpleResource<>(SVG.getFromInputStream(source));
        } catch (SVGParseException e) {
            // decode may throw only IOException, so the parse error is wrapped with it as the
            // cause.
            throw new IOException("Cannot load SVG from stream", e);
        }
    }
}
