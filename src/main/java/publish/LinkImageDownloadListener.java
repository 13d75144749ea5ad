package publish;

import app.editor.EditorState;
import app.engagement.EngagementList;
import app.publish.ConfigLoader;
import app.publish.FileDownloader;
import app.social.VideoAttachment;

/**
 * Adds a downloaded link preview image to the mix's media and reports the updated mix. A failed
 * download leaves the mix as it is.
 */
public final class LinkImageDownloadListener implements FileDownloader.DownloadCallback {
    public final EditorState mixModel;
    public final String imageUrl;
    public final ConfigLoader.LoadCallback callback;

    public LinkImageDownloadListener(EditorState mixModel, String imageUrl, ConfigLoader.LoadCallback callback) {
        this.mixModel = mixModel;
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean success, String error, String path, double timeTaken) {
        if (success) {
            EngagementList assetList = mixModel.assetList;
            synchronized (assetList) {
                assetList.items.add(new VideoAttachment(path));
            }
            callback.onLoaded(mixModel, true);
        }
    }
}
