/*
 * Saves an image given as a Uri through a shared ImageProcessor. It clears the processor's image
 * and error, then chooses by Uri type. Content URIs go through processImage with the app's
 * ContentResolver, and any other Uri is treated as a file and passed by its path to processFile.
 * The integer result goes to reportError and then, with the processor's image, to the callback if
 * one was given.
 */
package app.publish;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import app.analytics.FileUtils;
import app.state.AppState;

public final class UriImageSaveTask implements Runnable {
    public final ImageProcessor saver;
    public final Uri sourceUri;
    public final String fileName;
    public final Bitmap.CompressFormat format;
    public final ImageProcessor.ImageCallback callback;

    public UriImageSaveTask(ImageProcessor imageProcessor, Uri uri, String fileName, Bitmap.CompressFormat compressFormat, ImageProcessor.ImageCallback imageCallback) {
        this.saver = imageProcessor;
        this.sourceUri = uri;
        this.fileName = fileName;
        this.format = compressFormat;
        this.callback = imageCallback;
    }

    @Override
    public final void run() {
        ImageProcessor imageProcessor = this.saver;
        // Reset first so the callback only ever sees this run's image.
        imageProcessor.image = null;
        imageProcessor.errorMessage = "";
        Uri uri = sourceUri;
        String name = fileName;
        Bitmap.CompressFormat compressFormat = format;
        new FileUtils();
        int result;
        if (FileUtils.isContentUri(uri)) {
            uri.toString();
            ContentResolver contentResolver = AppState.instance.appContext.getContentResolver();
            result = imageProcessor.processImage(uri, name, compressFormat, contentResolver);
        } else {
            uri.getPath();
            // Non-content URIs rely on getPath, so file URIs and plain paths both work here.
            result = imageProcessor.processFile(uri.getPath(), name, compressFormat);
        }
        ImageProcessor.reportError(saver, result);
        ImageProcessor.ImageCallback imageCallback = callback;
        // The callback is optional; when it is null the result is only reported through
        // reportError.
        if (imageCallback != null) {
            imageCallback.onImageSaved(result, saver.image);
        }
    }
}
