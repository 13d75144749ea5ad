/*
 * Runs when a photo download finishes. On success it adds the file to the editor's asset list as a
 * VideoAttachment carrying the caption, and records a download analytics event with the duration
 * and file size. On failure it skips both, and in either case the load callback, if set, gets the
 * editor and the success flag.
 */
package app.publish;

import java.io.File;

import app.editor.EditorState;
import app.engagement.EngagementList;
import app.listeners.InputActivityCallback;
import app.social.VideoAttachment;
import app.state.AppState;

public final class PhotoSaveListener implements FileDownloader.DownloadCallback {
    public final EditorState editor;
    public final String caption;
    public final ConfigLoader.LoadCallback callback;

    /**
     * The InputActivityCallback is stored as a LoadCallback, so it must implement that interface.
     */
    public PhotoSaveListener(EditorState editor, String caption, InputActivityCallback callback) {
        this.editor = editor;
        this.caption = caption;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean success, String sourcePath, String filePath, double duration) {
        if (success) {
            VideoAttachment fileAttachment = new VideoAttachment(filePath, null, caption, null, null, null);
            EngagementList engagementList = editor.assetList;
            // Locks the list itself so this add is serialized with other code that synchronizes on
            // it.
            synchronized (engagementList) {
                engagementList.items.add(fileAttachment);
            }
            File file = new File(filePath);
            // File.length() returns 0 when the file cannot be read, so the event then reports a
            // zero size.
            AppState.instance.getPostModel().trackMediaDownloadSucceeded("Photo", duration, file.length());
        }
        ConfigLoader.LoadCallback callback = this.callback;
        if (callback != null) {
            callback.onLoaded(editor, success);
        }
    }
}
