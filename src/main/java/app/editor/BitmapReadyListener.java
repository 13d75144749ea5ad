/*
 * Stores a saved image as the thumbnail of the design's export payload. It then reports success by
 * passing Boolean.TRUE to the value callback it was given.
 */
package app.editor;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.listeners.InputShareCallback;
import app.publish.ImageProcessor;

public final class BitmapReadyListener implements ImageProcessor.ImageCallback {
    public final EditorState design;
    public final ValueCallback callback;

    public BitmapReadyListener(EditorState exportProps, InputShareCallback saveCallback) {
        this.design = exportProps;
        this.callback = saveCallback;
    }

    @Override // app.publish.ImageProcessor.ImageCallback
    public final void onImageSaved(int i, Bitmap savedImage) {
        design.exportPayload.thumbnail.saveBitmap(savedImage);
        // The callback fires only after the thumbnail has been saved, and the int argument is
        // ignored.
        callback.onReceiveValue(Boolean.TRUE);
    }
}
