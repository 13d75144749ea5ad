/*
 * Keeps the current design's thumbnail bitmap in memory, backed by a file in the design directory.
 * getBitmap loads the file lazily and caches the result, while saveBitmap replaces the cached
 * bitmap and writes it to the file as PNG. Both share the bitmap field, so a saved bitmap is
 * returned without reading the file.
 */
package social.oauth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.analytics.FileUtils;
import app.editor.PostDraft;
import app.state.AppState;
import app.storage.DesignDirectory;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ThumbnailCache {

    public Bitmap bitmap;

    /**
     * Reads the file only when nothing is cached, a post draft exists, its type is not "status",
     * and the file exists. Otherwise it returns the cached value, possibly null, and a later call
     * tries again.
     */
    public final Bitmap getBitmap() {
        if (this.bitmap == null) {
            PostDraft postDraft = AppState.instance.mixState;
            if (postDraft != null && !"status".equals(postDraft.postType)) {
                new FileUtils();
                Uri thumbnailUri = DesignDirectory.getThumbnailUri();
                new FileUtils();
                if (FileUtils.uriExists(thumbnailUri)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes with full 8-bit channels including alpha.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    new FileUtils();
                    this.bitmap = BitmapFactory.decodeFile(DesignDirectory.getThumbnailUri().toString(), options);
                }
            }
        }
        return this.bitmap;
    }

    /**
     * The cache takes the new value first, so it holds the bitmap even if writing fails. A null
     * bitmap clears the cache and leaves the file untouched.
     */
    public final void saveBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                new FileUtils();
                fileOutputStream = new FileOutputStream(DesignDirectory.getThumbnailUri().toString());
                // PNG is lossless, so Android ignores the quality argument of 100.
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released whether compress succeeded or threw.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }
}
