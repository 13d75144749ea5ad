/*
 * Holds the state of one post share: the draft, the listener told about results, an uploader built
 * from the recording session, and flags for an upload in progress and for failure.
 */
package app.designs;

import app.editor.PostDraft;
import app.posting.PostShareUploader;
import app.publish.RecordingSession;

public final class ShareSession {
    public static final int DEFAULT_FLAG = 0;

    public PostDraft draft;
    public ShareSessionListener listener;
    public PostShareUploader uploader;
    public boolean uploading;
    public boolean failed;

    public ShareSession(RecordingSession recordingSession) {
        this.uploader = new PostShareUploader(recordingSession);
    }

    public interface ShareSessionListener {
    }
}
