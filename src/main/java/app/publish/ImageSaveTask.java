/*
 * Saves an image given as a path string through a shared ImageProcessor. It clears the processor's
 * image and error, sends content strings through processImage with the app's ContentResolver and
 * other strings through processFile, and passes the integer result to reportError. It then hands
 * that result and the processor's image to the callback, if one was given.
 */
package app.publish;

import android.graphics.Bitmap;
import android.net.Uri;

import app.analytics.FileUtils;
import app.state.AppState;

public final class ImageSaveTask implements Runnable {
    public final ImageProcessor saver;
    public final String sourcePath;
    public final String fileName;
    public final Bitmap.CompressFormat format;
    public final ImageProcessor.ImageCallback callback;

    public ImageSaveTask(ImageProcessor imageProcessor, String sourcePath, String fileName, Bitmap.CompressFormat compressFormat, ImageProcessor.ImageCallback imageCallback) {
        this.saver = imageProcessor;
        this.sourcePath = sourcePath;
        this.fileName = fileName;
        this.format = compressFormat;
        this.callback = imageCallback;
    }

    @Override
    public final void run() {
        ImageProcessor imageProcessor = this.saver;
        // Cleared first so a failed run cannot pass an earlier run's image to the callback.
        imageProcessor.image = null;
        imageProcessor.errorMessage = "";
        new FileUtils();
        int processImage = FileUtils.isContentString(sourcePath) ? imageProcessor.processImage(Uri.parse(sourcePath), fileName, format, AppState.instance.appContext.getContentResolver()) : imageProcessor.processFile(sourcePath, fileName, format);
        ImageProcessor.reportError(saver, processImage);
        ImageProcessor.ImageCallback imageCallback = callback;
        if (imageCallback != null) {
            imageCallback.onImageSaved(processImage, saver.image);
        }
    }
}
