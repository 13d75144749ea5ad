package app.analytics;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * Scales a bitmap drawn at the preview size up (or down) to the output size, keeping its
     * aspect ratio. The bitmap is returned as-is when the sizes match or are not set.
     */
    public static Bitmap scaleBitmap(int previewSize, int outputSize, Bitmap bitmap) {
        if (bitmap == null || previewSize <= 0 || outputSize <= 0 || previewSize == outputSize) {
            return bitmap;
        }
        float scale = (float) outputSize / (float) previewSize;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
