/*
 * Decodes a picked image from a file path or a content Uri, downsampled so no side exceeds
 * MAX_DIMENSION, and saves it compressed to a destination path. Both entry points read the bounds
 * first, pick a power-of-two sample size, decode and pass the bitmap to save. A failure returns a
 * result code and leaves a description in errorMessage, which reportError logs.
 */
package app.publish;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked image (a file path or a content Uri), writes it to the given path in the given
 * format and keeps the decoded bitmap in image. Result codes: 0 saved, 1 source unreadable,
 * 2 destination not written.
 */
public class ImageProcessor {
    public static final int RESULT_OK = 0;
    public static final int RESULT_READ_FAILED = 1;
    public static final int RESULT_WRITE_FAILED = 2;
    /**
     * Larger sources are halved until both sides fit within this bound.
     */
    public static final int MAX_DIMENSION = 2048;

    public interface ImageCallback {
        void onImageSaved(int resultCode, Bitmap image);
    }

    public Bitmap image;
    public String errorMessage = "";

    public int processFile(String sourcePath, String destinationPath, Bitmap.CompressFormat format) {
        // A missing file fails before any decoding, as a read failure.
        if (sourcePath == null || !new File(sourcePath).exists()) {
            errorMessage = "Image file not found: " + sourcePath;
            return RESULT_READ_FAILED;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The bounds-only pass reads just the dimensions, without allocating pixels, so the sample
        // size is known before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return save(BitmapFactory.decodeFile(sourcePath, options), destinationPath, format);
    }

    public int processImage(Uri uri, String destinationPath, Bitmap.CompressFormat format, ContentResolver contentResolver) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Each pass opens its own stream, since the bounds pass has already consumed the first
            // one.
            try (InputStream in = contentResolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap bitmap;
            try (InputStream in = contentResolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return save(bitmap, destinationPath, format);
        } catch (IOException | RuntimeException e) {
            // Open and decode errors, runtime exceptions included, count as read failures; save
            // catches its own write errors and returns its code directly.
            errorMessage = "Unable to read image " + uri + ": " + e.getMessage();
            return RESULT_READ_FAILED;
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        // For 5000x3000 the sample goes 1, then 2 (2500 is still over), then 4 (1250x750 fits),
        // giving 4. Unknown bounds of -1 give 1.
        while (width / sample > MAX_DIMENSION || height / sample > MAX_DIMENSION) {
            sample *= 2;
        }
        return sample;
    }

    private int save(Bitmap bitmap, String destinationPath, Bitmap.CompressFormat format) {
        // A null bitmap means the data could not be decoded, so it counts as a read failure.
        if (bitmap == null) {
            errorMessage = "Unable to decode image";
            return RESULT_READ_FAILED;
        }
        File destination = new File(destinationPath);
        File parent = destination.getParentFile();
        // If the directory still cannot be created, opening the stream below throws and gives a
        // write failure.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(destination)) {
            // Quality 90 applies to lossy formats; PNG ignores it.
            if (!bitmap.compress(format, 90, out)) {
                errorMessage = "Unable to encode image to " + destinationPath;
                return RESULT_WRITE_FAILED;
            }
        } catch (IOException e) {
            errorMessage = "Unable to write image to " + destinationPath + ": " + e.getMessage();
            return RESULT_WRITE_FAILED;
        }
        // image is set only after a successful write, so a failed call keeps the previous bitmap.
        image = bitmap;
        return RESULT_OK;
    }

    public static void reportError(ImageProcessor processor, int resultCode) {
        // Only failures are logged, with the message the failing step stored.
        if (resultCode != RESULT_OK) {
            Log.e("ImageProcessor", "Image processing failed (" + resultCode + "): " + processor.errorMessage);
        }
    }
}
