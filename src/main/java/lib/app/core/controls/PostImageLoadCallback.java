package lib.app.core.controls;

import android.net.Uri;

import com.fenlalio.android.controls.ActionExamplePostItem;

import java.io.File;

import app.media.MediaCache;

/**
 * Shows a post's downloaded image in the example post item that asked for it.
 */
public final class PostImageLoadCallback implements MediaCache.MediaLoadCallback {
    public final ActionExamplePostItem item;

    public PostImageLoadCallback(ActionExamplePostItem item) {
        this.item = item;
    }

    @Override
    public final void onLoaded(String path) {
        item.postImageView.setImageURI(Uri.fromFile(new File(path)));
    }
}
