/*
 * Turns a Bitmap resource into a byte array by compressing it as JPEG at quality 100, then wraps
 * the bytes in a ByteArrayResource.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.buffer2.ByteArrayResource;

import app.options.Options;

import app.resource.Resource;

public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]>
{
    public final int quality;
    public final Bitmap.CompressFormat format;

    public BitmapToBytesTranscoder()
    {
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> bitmapResource, Options options)
    {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        bitmapResource.get()
                .compress(format, quality, bitmapStream);
        // The source resource is recycled only after compress has written every byte to the
        // stream, because the bitmap is not needed after that point.
        bitmapResource.recycle();

        return new ByteArrayResource(bitmapStream.toByteArray());
    }
}
